/*
 * Holds the wind read from three child nodes, each with its own number and error. Copying,
 * clearing and reading walk all three children, keeping their flags in step with the numbers.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;
import yo.lib.model.yodata.YoNumber;

/**
 * Wind from the nodes "speed" (m/s, attribute "calm"), "gusts" and "direction" (degrees,
 * attribute "variable").
 */
public class Wind extends YoDataEntity {
	public Speed speed = new Speed();
	public YoNumber gustsSpeed = new YoNumber();
	public Direction direction = new Direction();

	public static class Speed extends YoNumber {
		public boolean calm;
	}

	public static class Direction extends YoNumber {
		public boolean variable;

		/**
		 * Takes the short way round the circle, so 350 toward 10 passes 0.
		 */
		@Override
		public void interpolate(YoNumber to, float a) {
			if (Float.isNaN(value) || Float.isNaN(to.value)) return;
			// Gives the signed shortest turn in -180..180: 350 to 10 gives 20, and 10 to 350 gives
			// -20.
			float delta = ((to.value - value) % 360 + 540) % 360 - 180;
			// Wraps into 0..360, so 350 moved halfway toward 10 gives 0.
			value = ((value + delta * a) % 360 + 360) % 360;
		}
	}

	public Wind() {
	}

	public void setContent(Wind w) {
		setEntity(w);
		speed.setNumber(w.speed);
		speed.calm = w.speed.calm;
		gustsSpeed.setNumber(w.gustsSpeed);
		direction.setNumber(w.direction);
		direction.variable = w.direction.variable;
	}

	@Override
	public void clear() {
		super.clear();
		speed.clear();
		speed.calm = false;
		gustsSpeed.clear();
		direction.clear();
		direction.variable = false;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// A missing child node clears that part on its own, so a wind with no gusts still keeps
		// its speed.
		JSONObject speedNode = JsonUtil.getJson(d, "speed");
		speed.reflectJson(speedNode);
		// calm is read from the speed node, not from the wind node.
		speed.calm = JsonUtil.getBoolean(speedNode, "calm", false);
		gustsSpeed.reflectJson(JsonUtil.getJson(d, "gusts"));
		JSONObject directionNode = JsonUtil.getJson(d, "direction");
		direction.reflectJson(directionNode);
		direction.variable = JsonUtil.getBoolean(directionNode, "variable", false);
	}

	@Override
	public String toString() {
		return "speed=" + speed + (speed.calm ? " calm" : "") + "\ngusts=" + gustsSpeed + "\ndirection=" + direction
			+ (direction.variable ? " variable" : "") + super.toString();
	}
}
