/*
 * A control holding the wind speed text, a state text and a direction arrow, laid out against its
 * right edge at a top offset of 10 scaled pixels.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;

import yo.lib.YoLibrary;
import yo.lib.ui.ArrowControl;

public class WindView extends RsControl {
	public BitmapText speedTxt;
	public BitmapText stateTxt;
	public ArrowControl arrow;
	
	public WindView() {
		speedTxt = DisplayUtil.createSimpleTextField("medium");
		addChild(speedTxt);
		
		BitmapText txt = DisplayUtil.createSimpleTextField(PhoneInspector.FONT_NAME);
		txt.align = 0;
		stateTxt = txt;
		addChild(txt);
		
		Sprite pic = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
		arrow = new ArrowControl(pic);
		// Starting direction until WindPart.update turns it.
		arrow.setDirection((float)(Math.PI / 6));
		addChild(arrow);
	}
	
	@Override
	protected void doLayout() {
		float spacing = 10 * DeviceProfile.dpiScale;
		BitmapText txt = speedTxt;
		float x, y;
		float top = 10 * DeviceProfile.dpiScale;
		
		if (arrow.isVisible()) {
			x = getWidth() - arrow.getWidth() - 0;
			y = top;
			arrow.setX((float)Math.floor(x));
			arrow.setY((float)Math.floor(y));
		}
		
		if (txt.isVisible()) {
			// The speed text sits left of the arrow with a 10-scaled-pixel gap; with width 200,
			// arrow width 20 and text width 50 at scale 1, the arrow is at x=180 and the text at
			// x=120.
			x = arrow.getX() - txt.getWidth() - spacing;
			y = top;
			txt.setX((float)Math.floor(x));
			txt.setY((float)Math.floor(y));
		}
		
		txt = stateTxt;
		if (txt.isVisible()) {
			x = getWidth() - txt.getWidth();
			y = top;
			txt.setX((float)Math.floor(x));
			txt.setY((float)Math.floor(y));
		}
		
	}
}
