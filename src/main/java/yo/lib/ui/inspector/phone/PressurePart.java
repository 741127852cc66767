/*
 * Shows the pressure as a text followed by a trend arrow in a horizontal flow with its items
 * vertically centred. update formats the value through UnitManager and, when a trend is known,
 * turns the arrow by findArrowAngle and tints it. findArrowAngle maps the trend's magnitude to one
 * of three tilts and its sign to the tilt's side.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.unit.UnitManager;

import yo.lib.YoLibrary;
import yo.lib.model.weather.model.Pressure;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.ArrowControl;

public class PressurePart extends PhoneInspectorPart {

    /**
     * Thresholds on the absolute trend (about 0.233 and 0.667); the two angles are the tilts in
     * degrees for the bands above them.
     */
    public static float RISING = 0.7f / 3;
    public static float RISING_RAPIDLY = 2f / 3;
    public static float ANGLE_RISING = 25;
    public static float ANGLE_RISING_RAPIDLY = 70;
    
	public RsFlowContainer view;
	private ArrowControl myArrow;
	private BitmapText myTxt;
	
	public PressurePart(PhoneInspector host) {
		super(host);
		
		HorizontalLayout l = new HorizontalLayout();
		l.setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);
		
		view = new RsFlowContainer(l);
		view.name = "pressure";
		
		Sprite pic = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
		myTxt = host.createSimpleTextField("[pressure]");
		view.addChild(myTxt);
		myArrow = new ArrowControl(pic);
		myArrow.setPivotX(-5 * DeviceProfile.dpiScale);
		myArrow.setPivotY(-5 * DeviceProfile.dpiScale);
		view.addChild(myArrow);
	}
	
	public void update() {
		Weather weather = myHost.getMomentModel().weather;
		Pressure p = weather.pressure;
		
		String txt = RsLocale.get("Pressure") + ": ";
		boolean arrowVisible = false;
		int color = 0xffffff;
		float k = 1;
		if (p.error != null || !weather.have || weather.isExpired()) {
			txt += "?";
		}
		else {
			float value = p.getValue();
			txt += UnitManager.geti().formatAspect("pressure", value, true);
			
			float trend = p.trend;
			if (!Float.isNaN(trend)) {
				float angle = findArrowAngle(trend);
				arrowVisible = true;
				color = 0xf52d07;
				// Only a trend above RISING_RAPIDLY keeps the colour 0xf52d07 with k of 0.7; any
				// smaller trend resets the colour to white with k 1.
				if (Math.abs(trend) > RISING_RAPIDLY) k = 0.7f;
				else {
					color = 0xffffff;
				}
				myArrow.setDirection((float)(Math.PI * angle / 180));
			}
		}
			
		myTxt.setText(txt);
		myArrow.setVisible(arrowVisible);
		// The stage's shared scratch array is filled with the transform and then applied to the
		// arrow image.
		float[] v = Stage.getThreadInstance().tmpCtv;
		CtvUtil.colorTransform(v, color, k);
		myArrow.getImage().setColorTransform(v);
		view.invalidate();
	}
	
	public static float findArrowAngle(float trend) {
		float angle;
		if (Float.isNaN(trend)) {
			D.severe("PressureArrow, trend is Float.NaN, trend=" + trend);
			angle = Float.NaN;
		}
		else {
			float absTrend = Math.abs(trend);

			angle = 0;
			// Trace: trend 0.5 exceeds RISING, giving 25, negated to -25 because it is rising,
			// then -115 after the -90 shift; trend -1 gives 70 then -20; trend 0.1 gives -90.
			if (absTrend > RISING_RAPIDLY) angle = ANGLE_RISING_RAPIDLY;
			else if (absTrend > RISING) angle = ANGLE_RISING;

			if (trend > 0) angle = -angle;

			angle -= 90;
		}
		
		return angle;
	}

}
