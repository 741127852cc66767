/*
 * Builds the classic sky as a stack of layers, all driven by one SkyModel: gradient sheet, stars,
 * moon, sun, planes inside their own container, overcast, clouds and lightning. Children are added
 * back to front, so each later layer draws over the earlier ones. init hands the shared sky
 * texture atlas to the layers that draw from it and then initializes them, so it needs the atlas
 * to be loaded. Size and scale follow the model whenever a size delta arrives or the content
 * becomes visible, and layout stretches every child to the box.
 */
package yo.lib.stage.sky;

import rs.lib.event.DeltaEvent;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.sky.clouds.CloudsBox;
import yo.lib.stage.sky.clouds.OvercastBox;
import yo.lib.stage.sky.lightening.LighteningBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SkyModelDelta;
import yo.lib.stage.sky.planes.PlaneBox;
import yo.lib.stage.sky.planes.PlaneBoxContainer;
import yo.lib.stage.sky.space.MoonBox;
import yo.lib.stage.sky.space.SunBox;
import yo.lib.stage.sky.star.StarBox;

public class ClassicSky extends SkyPartBox {

	public SkySheetBox sheet;
	public StarBox starBox;
	public MoonBox moonBox;
	public SunBox sunBox;
	public PlaneBox planeBox;
	public OvercastBox overcastBox;
	public CloudsBox cloudsBox;
	public LighteningBox lightening;

	/**
	 * The plane box sits inside a PlaneBoxContainer, so planes are laid out by that container, not
	 * directly by this box.
	 */
	public ClassicSky(SkyModel model) {
		super(model);
		this.name = ClassicSky.class.getSimpleName();
		
		sheet = new SkySheetBox(model);
		addChild(sheet);
		
		starBox = new StarBox(model);
		addChild(starBox);
		
		moonBox = new MoonBox(model);
		addChild(moonBox);
		
		sunBox = new SunBox(model);
		addChild(sunBox);

		PlaneBoxContainer container = new PlaneBoxContainer(model);
		addChild(container);
		
		planeBox = new PlaneBox(model);
		container.addChild(planeBox);


		overcastBox = new OvercastBox(model);
		addChild(overcastBox);
		
		cloudsBox = new CloudsBox(model);
		addChild(cloudsBox);
		
		lightening = new LighteningBox(model);
		addChild(lightening);
	}
	
	/**
	 * Atlases are assigned before any init call so each layer can use its textures while
	 * initializing.
	 */
	public void init() {

		TextureAtlas atlas = getStageModel().getCoreTextures().skyAtlasTask.getAtlas();
		if (sunBox != null) sunBox.setAtlas(atlas);
		if (moonBox != null) moonBox.setAtlas(atlas);
		cloudsBox.horizonClouds.atlas = atlas;
		planeBox.atlas = atlas;
		
		if (sunBox != null) sunBox.init();
		if (moonBox != null) moonBox.init();
		cloudsBox.init();
		overcastBox.init();
	}

	@Override
	protected void doDisposeBox() {
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		SkyModelDelta d = (SkyModelDelta)e.delta;
		if (d.size) {
			// Only size deltas matter here; other sky changes are handled by the child layers
			// themselves.
			setSize(myModel.getWidth(), myModel.getHeight());
			setScale(myModel.getScale());
		}
	}
	
	@Override
	protected void doLayout() {
		layoutExpandChildren();
	}
	
	@Override
	protected void doContentVisible(boolean value) {
		// Size and scale are read again when content is shown, so the box matches the model even
		// if it changed while hidden.
		if (value) {
			setSize(myModel.getWidth(), myModel.getHeight());
			setScale(myModel.getScale());
		}
	}

}
