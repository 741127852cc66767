/*
 * Root stage box that owns the stage model, a sky model, a landscape container, a sun glow and,
 * after init(), a cover box. selectLandscape swaps the shown landscape, using a stub for null or
 * when attach throws. doLayout fits the landscape to the viewport, centres it vertically and fits
 * the cover box to its visible part. Scroll and parallax values are kept here and pushed to the
 * landscape and sun glow when they change or layout runs. Horse and cow clip sets are built lazily
 * from atlas tasks collected in init() and cached per role index.
 */
package yo.lib.stage;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.Range;
import rs.lib.display.MovieClipSetSource;
import rs.lib.display.RsBox;
import rs.lib.event.Slot;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;
import rs.lib.sound.RsSoundManager;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;

import yo.lib.animals.horse.Horse;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.cover.CoverBox;
import yo.lib.stage.landscape.ILandscapeHost;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.StubLandscape;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.ClassicSky;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.space.SunGlowBox;

/**
 * YoStage is a base stage with core parts such as sky and landscape.
 * You can set different landscapes to appear on screen.
 */
public final class YoStage extends StagePartBox implements ILandscapeHost {

	/**
	 * Cached so they can be re-applied after the landscape is replaced or laid out again.
	 */
	private Point myParallaxRotation = new Point(0, 0);
	private float myScrollXRatio = 0.5f;
	private ClassicSky myClassicSky;
	private Landscape myLandscape;
	/**
	 * Created lazily and reused. selectLandscape only detaches it, never disposes it.
	 */
	private StubLandscape myStubLandscape;
	private RsBox myLandscapeContainer;
	private SunGlowBox mySunGlowBox;
	private CoverBox myCoverBox;
	private SkyModel mySkyModel;

	
	/**
	 * One slot per Horse role, filled in init(). A slot stays null when there is no task or the
	 * task failed.
	 */
	private TextureAtlasLoadTask[] myHorseAtlasTasks = new TextureAtlasLoadTask[Horse.ROLE_COUNT];
	/**
	 * Built clip sets, indexed like the tasks and filled on the first successful request.
	 */
	MovieClipSetSource[] myHorseSources = new MovieClipSetSource[Horse.ROLE_COUNT];

	
	/**
	 * Creates the stage with its model, landscape container and sun glow.
	 * 
	 * @param momentModel
	 * @param renderer
	 * @param landscapeLocalTexturesRange
	 * @param soundManager
	 */
	public YoStage(MomentModel momentModel,
			PixiRenderer renderer, Range landscapeLocalTexturesRange, RsSoundManager soundManager) {
		super( new YoStageModel(momentModel, renderer, landscapeLocalTexturesRange, soundManager));
		mySkyModel = new SkyModel(myModel);
		if (mySkyModel != null)
			mySkyModel.useHackScreenGap = false;
		
		myLandscapeContainer = new RsBox();

		// Children go in this order: landscape container, sun glow, then the cover box in init().
		addChild(myLandscapeContainer);
		
		mySunGlowBox = new SunGlowBox(myModel);
		mySunGlowBox.setSkyModel(mySkyModel);
		addChild(mySunGlowBox);
	}
	
	/**
	 * Must run after construction. requestHorseSource relies on the atlas tasks registered here.
	 */
	public void init() {
		myCoverBox = new CoverBox(myModel);
		addChild(myCoverBox);
		
		getClassicSky().init();		
		
		getSunGlowBox().init();
		
		for (int i = 0; i < Horse.ROLE_COUNT; i++) {
			TextureAtlasLoadTask task = myModel.getCoreTextures().horseAtlasTasks[i];
			if (task == null)
				continue;
			// A failed task is logged and its slot left empty.
			if (task.getError() != null) {
				D.severe("Horse load error...\n" + task.getError());
				continue;
			}
			
			setHorseAtlasTask(i, task);
		}
		
	}
	
	/**
	 * Dispose stage resources
	 */
	@Override
	protected void doDisposeBox() {
		
		removeChild(myLandscapeContainer);
		if (myLandscape != null) {
			myLandscape.dispose();
			myLandscape = null;
		}
		removeChild(mySunGlowBox);
		mySunGlowBox.dispose();
		mySunGlowBox = null;
		
		// Null when init() never ran.
		if (myCoverBox != null) {
			removeChild(myCoverBox);
			myCoverBox.dispose();
			myCoverBox = null;
		}
		
		mySkyModel.dispose();
		
		myModel.dispose();
		myModel = null;
	}
	
	/**
	 * Passes the play state to the stage model and the landscape.
	 * 
	 * @param value
	 */
	@Override
	protected void doContentPlay(boolean value) {
		myModel.setPlay(value);
		if (myLandscape != null)
			myLandscape.setPlay(value);
	}

	@Override
	protected void doContentVisible(boolean value) {
		// doLayout does nothing while hidden, so becoming visible forces a new layout at the
		// current size.
		if (value) {
			invalidate();
		}
	}
	
	@Override
	protected void doLayout() {
		
		// selectLandscape must be called before layout can do anything.
		if (myLandscape == null) {
			D.severe("YoStage.doLayout(), landscape missing");
			return;
		}
	
        if (isContentVisible()) {
			// The viewport and apply() come first so the height is final before centring. Example:
			// stage height 800 and landscape height 1000 give y = 400 - 500 = -100, cropping 100
			// at the top and 100 at the bottom.
			myLandscape.setViewport(myWidth, myHeight);
			myLandscape.apply();
			myLandscape.setY(myHeight / 2 - myLandscape.getHeight() / 2);
			// Runs after apply(), because the reflection step is skipped while the landscape width
			// is 0.
			reflectScrollAndParallaxToLandscape();
			
			Rectangle stageClipRect = new Rectangle(0, 0, myWidth, myHeight);
            Rectangle landscapeRect = new Rectangle(myLandscape.getX(), myLandscape.getY(), myLandscape.getWidth(), myLandscape.getHeight());
            // The cover box gets only the on-screen part. In the example above it is 0 to 800, not
            // -100 to 900.
            Rectangle visibleRect = stageClipRect.intersection(landscapeRect);

            if (myCoverBox != null) {
                myCoverBox.setBounds(visibleRect);
            }
			// clip stage
			this.setClipRect(stageClipRect);
        }
		

	}

	/**
	 * Sets landscape to be displayed. Set <code>null</code> to use
	 * stub landscape (just a featureless background).
	 * 
	 * @param landscape
	 */
	public void selectLandscape (Landscape landscape) {
		if (landscape == null) {
			landscape = getStubLandscape();
		}
		
		// Selecting the current landscape again does nothing and does not re-attach it.
		if (myLandscape != landscape) {
			if (myLandscape != null) {
				this.myLandscapeContainer.removeChild(myLandscape);
				try {
					// The stub is only detached so it can be reused, while other landscapes are
					// also disposed. Errors are logged and swallowed so the swap still goes ahead.
					if (myLandscape == getStubLandscape())
						this.getStubLandscape().detach();
					else {
						myLandscape.detach();
						myLandscape.dispose();
					}
				}
				catch(Exception e) {
					D.severe("YoStage, landscape.detach(), error..." + e + ", stack trace...\n" + RsUtil.formatStackTrace(e));
				}
				
			}
			
			try {
				landscape.attach(this);
			}
			catch(Exception e) {
				D.severe("YoStage, landscape.attach(), error..." + e + ", stack trace...\n" + RsUtil.formatStackTrace(e));
				// defaulting to stub landscape
				landscape = getStubLandscape();
				landscape.attach(this);
			}
			
			// Model, play state and container are updated only for the landscape that actually
			// attached.
			myLandscape = landscape;
			myModel.setLandscapeModel(landscape);
			landscape.setPlay(myIsContentPlay);
			this.myLandscapeContainer.addChild(landscape);
			
			// When hidden, layout waits for doContentVisible to invalidate.
			if (isContentVisible()) {
				invalidate();
				this.apply();
			}
		}

		
	}
	

	@Override
	public YoStageModel getStageModel() {
		return myModel;
	}
	
	@Override
	public ClassicSky getClassicSky() {
		// Created lazily from the shared sky model. init() creates it at the latest.
		if (myClassicSky == null) {
			myClassicSky = new ClassicSky(mySkyModel);
		}
		return myClassicSky;
	}
	
	public SunGlowBox getSunGlowBox() {
		return mySunGlowBox;
	}

	@Override
	public SkyModel getSkyModel() {
		return mySkyModel;
	}
	
	public Landscape getLandscape () {
		return myLandscape;
	}

	public void setHorseAtlasTask(int index, TextureAtlasLoadTask task) {
		myHorseAtlasTasks[index] = task;
	}
	
	@Override
	public MovieClipSetSource getHorseSource(int index) {
		return myHorseSources[index];
	}

	/**
	 * A cached source calls back immediately. A finished task requests its atlas at once.
	 * Otherwise a one-shot slot waits for the task, which is started if it is not already running.
	 */
	@Override
	public void requestHorseSource(int index, MovieClipSetSource.Callback callback) {

		if (myHorseSources[index] != null) {
			callback.onReady(myHorseSources[index]);
		}
		
		else {
			
			TextureAtlasLoadTask task = myHorseAtlasTasks[index];
			
			if (task.isFinished()) {
				requestHorseSource(index, task, callback);
			}
			else {
				Slot loadReady = new Slot() {

					@Override
					public void handle(Object data) {

						requestHorseSource(index, task, callback);
						
						// Removed after the first notification, so each request answers once.
						task.onFinishSignal.remove(this);
						
					}
				};
				
				task.onFinishSignal.add(loadReady);
				
				if (!task.isRunning()) {
					task.start();
				}
			}
			
		}
		
	}

	/**
	 * A null atlas is reported but not cached, so a later request tries again.
	 */
	final void requestHorseSource(final int index, TextureAtlasLoadTask task, final MovieClipSetSource.Callback callback) {
		task.requestAtlas(new TextureAtlas.Callback() {
			@Override
			public void onReady(TextureAtlas atlas) {
				if (atlas == null)
					callback.onReady(null);
				else {
					// Several pending requests can finish. The first one builds the source and the
					// rest reuse it.
					if (myHorseSources[index] == null) myHorseSources[index] = createHorseSource(index, atlas);
					callback.onReady(myHorseSources[index]);
				}
			}
		});
	}
	
	/**
	 * Builds one clip per track, naming frames by track name, underscore and zero-padded frame
	 * index. Index 0 uses the horse tracks and index 1 the cow tracks.
	 */
	final MovieClipSetSource createHorseSource(int index, TextureAtlas atlas) {

		MovieClipSetSource source;
		
		if (atlas == null) {
			source = null;
			return source;
		}
		
		
		MovieClip[] clips = null;
		ArrayList<MovieClip> buffer = new ArrayList<MovieClip>();
		
		Horse.TrackInfo[] trackInfos = null;
		if (index == 0)
			trackInfos = Horse.HORSE_TRACKS_INFO;
		else if (index == 1)
			trackInfos = Horse.COW_TRACKS_INFO;
		
		for(int k = 0; k < trackInfos.length; k++) {
			
			Horse.TrackInfo info = trackInfos[k];

			Texture[] textures= new Texture[info.nframes];
			for(int j = 0; j < info.nframes; j++) {
				String name = info.name + "_" + StringUtil.zeroPad(j);
				textures[j] = atlas.createTexture(name);
			}

			MovieClip clip = new MovieClip(textures);
			clip.name = info.name;
			
			// Ratio of the atlas texture's DPI scale to the mdpi scale. It stays 1 when the base
			// texture has no DPI id.
			float scale = 1;
			String dpiId = textures[0].getBaseTexture().dpiId;
			if (dpiId != null) {
				scale = DeviceProfile.getScaleForDpiId(dpiId) / DeviceProfile.getScaleForDpiId("mdpi");
			}

			if (index == 0) {
				// Example at scale 1: pivotX = 57/2/2 = 14.25 and pivotY = 112/2/2 = 28. A "turn"
				// track adds 22/2/2 = 5.5, giving pivotX 19.75.
				clip.setPivotX(57 / 2f * scale / 2f);
				clip.setPivotY(112 / 2f * scale / 2f);
				if (info.name == "turn")
					clip.setPivotX(clip.getPivotX() + 22 / 2f * scale / 2f);
			}
			else if (index == 1) {
				// Divides by 4 instead of 2. At scale 1 that gives 14.75 and 20, and a "turn"
				// track adds 8 to x and subtracts 0.25 from y.
				clip.setPivotX(118 / 2f * scale / 4f);
				clip.setPivotY(160 / 2f * scale / 4f);
				if (info.name == "turn") {
					clip.setPivotX(clip.getPivotX() + 64 / 2f * scale / 4f);
					clip.setPivotY(clip.getPivotY() - 4 / 2f * scale / 4f);
				}
			}
			
			buffer.add(clip);
		}

		clips = buffer.toArray(new MovieClip[buffer.size()]);

		source = new MovieClipSetSource(clips);
		
		return source;
	}
	
	
	/**
	 * Pushes the values on only when they change.
	 */
	public void setParallaxRotation(float x, float y) {
		if (myParallaxRotation.x != x || myParallaxRotation.y != y) {
			myParallaxRotation.x = x;
			myParallaxRotation.y = y;
			reflectScrollAndParallaxToLandscape();
		}
	}
	
	public void setScrollXRatio(float value) {
		if (myScrollXRatio != value) {
			myScrollXRatio = value;
			reflectScrollAndParallaxToLandscape();
		}
	}
	
	private void reflectScrollAndParallaxToLandscape() {
		// Skipped until a landscape exists and has a non-zero width, that is, until layout has
		// run.
		if (myLandscape == null || myLandscape.getWidth() == 0)
			return;
		
		myLandscape.setParallaxRotation(myParallaxRotation.x, myParallaxRotation.y);
		myLandscape.setScrollXRatio(myScrollXRatio);
		
		// keep sun glow at the sky model position
        mySunGlowBox.setX(mySkyModel.getX());
        mySunGlowBox.setY(mySkyModel.getY());
	}
	
	/**
	 * Built lazily on first use, either from a null selection or as the attach fallback.
	 */
	private StubLandscape getStubLandscape() {
		if (myStubLandscape == null) {
			myStubLandscape = new StubLandscape(myModel);
		}
		return myStubLandscape;
	}

	public CoverBox getCoverBox () {
		return myCoverBox;
	}
}
