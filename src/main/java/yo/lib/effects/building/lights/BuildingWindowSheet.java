package yo.lib.effects.building.lights;

import java.util.ArrayList;
import java.util.Random;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;

/**
 * The lit windows of buildings, one quad each, and each room's evening: when it lights up and when
 * it goes dark, in local hours. complete() draws the rooms' hours once all the windows are added.
 */
public class BuildingWindowSheet extends DisplayObjectContainer {
	public int currentRoomCount = 0;
	private ArrayList<Quad> myWindows = new ArrayList<Quad>();
	private ArrayList<Integer> myColors = new ArrayList<Integer>();
	private float[] myOnHours;
	private float[] myOffHours;

	public void addWindow(int color, float x, float y, float w, float h) {
		Quad window = new Quad();
		window.setSize(w, h);
		window.setX(x);
		window.setY(y);
		addChild(window);
		myWindows.add(window);
		myColors.add(color);
	}

	/**
	 * Each room lights between 16:00 and 20:00 and goes dark between 21:00 and 03:00, drawn from the
	 * seed.
	 */
	public void complete(long seed) {
		Random random = new Random(seed);
		int n = myWindows.size();
		myOnHours = new float[n];
		myOffHours = new float[n];
		for (int i = 0; i < n; i++) {
			myOnHours[i] = 16 + random.nextFloat() * 4;
			myOffHours[i] = 21 + random.nextFloat() * 6;
		}
	}

	public void complete() {
		complete(0);
	}

	/**
	 * Shows the rooms lit at that local hour (0..24); a lit room's evening runs past midnight.
	 */
	public void update(float hour) {
		if (myOnHours == null) return;
		if (hour < 12) hour += 24;
		for (int i = 0; i < myWindows.size(); i++) {
			myWindows.get(i).setVisible(hour >= myOnHours[i] && hour < myOffHours[i]);
		}
	}

	/**
	 * Colours each window by the vector: its colour times the light, plus the cover.
	 */
	public void updateColorTransform(float[] v) {
		for (int i = 0; i < myWindows.size(); i++) {
			int c = myColors.get(i);
			int rgb = 0;
			for (int k = 0; k < 3; k++) {
				int shift = 16 - k * 8;
				float value = ((c >> shift) & 0xff) * v[k] + 255 * v[4 + k];
				rgb |= Math.min(255, Math.max(0, Math.round(value))) << shift;
			}
			int alpha = Math.min(255, Math.round(255 * v[3]));
			myWindows.get(i).setColor(alpha << 24 | rgb);
		}
	}
}
