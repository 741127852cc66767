/*
 * Spins the wind mill's "wheel" child on each stage ticker tick, at a speed set from the 2D wind
 * speed, and tints the whole part for its distance. The constructor adds a static "house" child
 * part.
 */
package yo.lib.landscape.valley;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.model.YoStageModelDelta;

public class WindMill extends LandscapePart {
	
	DisplayObject myWheel;
	
	private EventListener tick = new EventListener() {

		
		public void onEvent(Event event) {
			updateWheel();
			
		}

	};
	private float myDistance = 0;
	float myWheelRotationSpeed = 0;
	
	public WindMill(String name, float distance) {
		super(name);
		myDistance = distance;
		add(new StaticObjectPart("house", distance));
	}

	protected void doAttach() {
		this.stageModel.ticker.onTick.add(this.tick);
		this.myWheel = this.getContentDob().getChildByName("wheel");
		update();
	}
	
	protected void doDetach() {
		this.stageModel.ticker.onTick.remove(this.tick);
		this.myWheel = null;
	}
	
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.weather) update();
		else if (delta.light) updateLight();
	}
	
	private void update() {
		float wind = this.stageModel.getWindSpeed2d();
		// Speed is wind squared times π/180, with the wind's sign restored; a wind of 3 or -3
		// gives ±9 × π/180 ≈ ±0.157 added to the rotation each tick.
		this.myWheelRotationSpeed = (float)(wind * wind * Math.PI / 180);
		if (wind < 0) myWheelRotationSpeed = -myWheelRotationSpeed;
		updateLight();
	}
	
	private void updateLight() {
		this.stageModel.findColorTransform(v, this.myDistance);
		// The colour transform is applied to the part's whole display object, so the wheel is
		// tinted as well.
		CtvUtil.fill(this.getDob(), this.v);
	}

	private void updateWheel() {
		myWheel.setRotation( myWheel.getRotation() + this.myWheelRotationSpeed);
	}
	
	
	private float[] v = CtvUtil.createVector();
}
