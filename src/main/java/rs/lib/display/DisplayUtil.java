package rs.lib.display;

import android.graphics.Paint;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;

/**
 * Texts, sizes of display objects that have one (controls, sprites, texts, scale images; 0 for
 * others), and points mapped between an object's coordinates and the stage's.
 */
public class DisplayUtil {

	/**
	 * A white text in the named font: "small", "medium" (also for other names), "temperature" or
	 * "mini-time", sized in dp.
	 */
	public static BitmapText createSimpleTextField(String fontName) {
		float size = 18;
		if ("small".equals(fontName)) {
			size = 14;
		} else if ("temperature".equals(fontName)) {
			size = 40;
		} else if ("mini-time".equals(fontName)) {
			size = 12;
		}
		Paint paint = new Paint();
		paint.setTextSize(size * DeviceProfile.dpiScale);
		return new BitmapText(paint);
	}

	public static float hackGetWidth(DisplayObject d) {
		if (d instanceof RsControl) {
			return ((RsControl) d).getWidth();
		}
		if (d instanceof Sprite) {
			return ((Sprite) d).getWidth();
		}
		if (d instanceof BitmapText) {
			return ((BitmapText) d).getWidth();
		}
		return 0;
	}

	public static float hackGetHeight(DisplayObject d) {
		if (d instanceof RsControl) {
			return ((RsControl) d).getHeight();
		}
		if (d instanceof Sprite) {
			return ((Sprite) d).getHeight();
		}
		if (d instanceof BitmapText) {
			return ((BitmapText) d).getHeight();
		}
		return 0;
	}

	public static void hackSetSize(DisplayObject d, float w, float h) {
		if (d instanceof RsControl) {
			((RsControl) d).setSize(w, h);
		} else if (d instanceof Sprite) {
			((Sprite) d).setSize(w, h);
		} else if (d instanceof Scale9Image) {
			((Scale9Image) d).setSize(w, h);
		} else if (d instanceof Scale3Image) {
			((Scale3Image) d).setSize(w, h);
		}
	}

	public static Point localToGlobal(DisplayObject d, Point p) {
		return localToGlobal(d, p, new Point());
	}

	public static Point localToGlobal(DisplayObject d, Point p, Point out) {
		float[] m = d.getWorldTransform();
		float x = p.x;
		float y = p.y;
		out.x = m[0] * x + m[1] * y + m[2];
		out.y = m[3] * x + m[4] * y + m[5];
		return out;
	}

	public static Point globalToLocal(DisplayObject d, Point p) {
		float[] m = d.getWorldTransform();
		float id = 1 / (m[0] * m[4] - m[1] * m[3]);
		float x = p.x - m[2];
		float y = p.y - m[5];
		return new Point((m[4] * x - m[1] * y) * id, (m[0] * y - m[3] * x) * id);
	}

	/**
	 * A length along this object's x axis, in stage pixels.
	 */
	public static float distanceLocalToGlobal(DisplayObject d, float distance) {
		float[] m = d.getWorldTransform();
		return distance * (float) Math.sqrt(m[0] * m[0] + m[3] * m[3]);
	}

	/**
	 * Adds the child to the parent when nested and not there yet; removes it when not nested.
	 */
	public static void nest(DisplayObjectContainer parent, DisplayObject child, boolean nested) {
		if (nested && child.parent != parent) {
			parent.addChild(child);
		} else if (!nested && child.parent == parent) {
			parent.removeChild(child);
		}
	}
}
