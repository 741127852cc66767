package rs.lib.display;

import rs.lib.controls.RsControl;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;

/**
 * Size of display objects that have one (controls, sprites, texts); 0 for others.
 */
public class DisplayUtil {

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
}
