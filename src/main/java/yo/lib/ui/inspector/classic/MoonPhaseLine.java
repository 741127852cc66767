/*
 * Shows the moon phase of the moment model's day as a whole percentage; it never changes its
 * visibility and has no error branch.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.InspectorViewOptions;

public class MoonPhaseLine extends TabletInspectorLine {
	
	private BitmapText myTxt = DisplayUtil.createSimpleTextField("medium");

	public MoonPhaseLine (InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);
		
		myTxt.align = 0;
		view = myTxt;
	}
	
	@Override
	public void update() {
		String name = RsLocale.get("Moon Phase");
		String moonPhaseStr;
		
		float moonPhase = myMomentModel.day.getMoonPhase();
		
		// The phase is scaled to percent and rounded, so 0.504 gives "Moon Phase: 50%".
		int percent = Math.round(moonPhase * 100);
		String percentStr = percent + "%";
		
		moonPhaseStr = percentStr;
		String text = name + ": " + moonPhaseStr;
		myTxt.setText(text);
	}
}
