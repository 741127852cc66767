/*
 * Animates foreground flowers as wind-driven sticks. Every child of every box under the content
 * display object is wrapped in a VerticalStick, whose force comes from a DynamicWindModel's speed.
 * Wind-model change events and weather changes in the stage model recompute that force and refresh
 * all sticks, while light-only changes just recolour them. The display object follows the
 * landscape parallax scaled by the land's scale. The content is placed at the landscape's bottom,
 * centred and at texture scale. Content detach disposes every stick.
 */
package yo.lib.stage.landscape.parts;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.physics.PhysicsUtil;
import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Stage;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class FlowerForegroundPart extends SeasonBook {
	private static final float DISTANCE = 10;
	
	/**
	 * Each wind-speed change recomputes the force and pushes it, together with play state and
	 * colour, to every stick.
	 */
	private EventListener onWindSpeedChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			update();
		}
	};
	
	float myWindForce = 0;
	
	private float myParallaxDistance = 100;
	
	ArrayList mySticks = new ArrayList();
	
	private ArrayList myGroupXs = new ArrayList();
	
	private DynamicWindModel myWindModel = new DynamicWindModel();

	public FlowerForegroundPart(String name) {
		super(name);
	}
	
	@Override
	protected void doDispose() {
		super.doDispose();
		myWindModel.dispose();
		myWindModel = null;
	}


	@Override
	protected void doAttach() {
		// The wind model is set up before super.doAttach, so its speed is available to anything
		// the base attach triggers.
		myWindModel.setStageModel(stageModel);
		myWindModel.onChange.add(onWindSpeedChange);
		myWindModel.setPlay(isPlay());
		super.doAttach();
		reflectParallax();
	}


	@Override
	protected void doDetach() {
		myWindModel.onChange.remove(onWindSpeedChange);
		super.doDetach();
	}


	@Override
	protected void doContentAttach() {
		attachSticks();
		update();
		layout();
	}
	
	@Override
	protected void doContentDetach() {
		detachSticks();
		myGroupXs.clear();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		super.doStageModelChange(delta);
		if(delta.all || delta.weather) {
			update();
		}
		else if(delta.light) {
			updateLight();
		}
	}

	@Override
	protected void doReflectParallax() {
		// The parallax offset is scaled by the land's x scale for both axes. For example, p = (20,
		// 5) with k = 0.5 places the part at (10, 2.5).
		float k = myLandscape.getLand().getDob().getScaleX();
		Point p = getLandscape().projectParallax(myParallaxDistance);
		DisplayObject dob = getDob();
		dob.setX(p.x * k);
		dob.setY(p.y * k);
	}


	@Override
	protected void doPlay(boolean value) {
		super.doPlay(value);
		myWindModel.setPlay(value);
	}

	@Override
	protected void doLayout() {
		if(getContentDob() != null){
			layoutSticks();
		}
	}

	private void layoutSticks() {
		Landscape landscape = getLandscape();
		float w = landscape.getLand().getWidth();
		// Centres the land-wide content horizontally. A landscape width of 800, land width 1000
		// and texture scale 0.5 give 400 - 250 = 150.
		getContentDob().setX((landscape.getWidth() / 2 - w * landscape.getTextureScale() / 2));
		getContentDob().setY(landscape.getHeight());
		float scale = landscape.getTextureScale();
		getContentDob().setScaleX(scale);
		getContentDob().setScaleY(scale);
	}
	
	private void update(){
		myWindForce = computeWindForce();
		updateSticks();
	}

	private void updateSticks() {
		boolean play = isPlay();
		float[] tmpCtv = Stage.getThreadInstance().tmpCtv;
		// One colour transform at the fixed distance of 10 serves every stick.
		stageModel.findColorTransform(tmpCtv, DISTANCE);
		int l = mySticks.size();
		for(int i = 0; i < l; i++) {
			VerticalStick s = (VerticalStick)mySticks.get(i);
			s.setPlay(play);
			// While not playing, each stick is reset as well as stopped.
			if(!play){
				s.reset();
			}
			s.setForce(myWindForce);
			CtvUtil.fill(s.getSprite(), tmpCtv);
		}
	}
	
	private void updateLight() {
		float[] tmpCtv = Stage.getThreadInstance().tmpCtv;
		stageModel.findColorTransform(tmpCtv, DISTANCE);
		int l = mySticks.size();
		for(int i = 0; i < l; i++) {
			VerticalStick s = (VerticalStick)mySticks.get(i);
			CtvUtil.fill(s.getSprite(), tmpCtv);
		}
	}

	private void attachSticks() {
		List contents = getContentDob().children;
		int cl = contents.size();
		for(int i = 0; i < cl; i++){
			DisplayObjectContainer box = (DisplayObjectContainer)contents.get(i);
			int l = box.children.size();
			for(int j = 0; j < l; j++){
				DisplayObject dob = box.getChildAt(j);
				// A null child is logged and skipped, so it gets no stick.
				if(dob == null){
					D.severe("FlowerForegroundPart.attachSticks()");
				}else{
					VerticalStick s = createStick(dob);
					mySticks.add(s);
				}				
			}
		}
	}
	
	private VerticalStick createStick(DisplayObject dob) {
		VerticalStick s = new VerticalStick(dob);
		s.setName(dob.name);
		// Tension is randomised per stick in the range 4..12, so sticks react differently to the
		// same force.
		s.setTensionK((float)(4 + Math.random() * 8));
		s.setSpeedDragFactor(0.9f);
		return s;
	}

	private void detachSticks() {
		int l = mySticks.size();
		for(int i = 0; i < l; i++) {
			VerticalStick s = (VerticalStick)mySticks.get(i);
			s.dispose();
		}
		mySticks.clear();
	}
	
	final float computeWindForce() {
		float windSpeed = myWindModel.getSpeed();
		// A NaN wind speed gives zero force.
		float result = Float.isNaN(windSpeed)?0:PhysicsUtil.computeWindForce(windSpeed, 1.5f);
		return result;
	}
	
	final float getStickForce() {
		return myWindForce;
	}
	

	@Override
	public void setParallaxDistance(float value) {
		// The value is only stored and takes effect at the next parallax reflection.
		myParallaxDistance = value;
	}


}
