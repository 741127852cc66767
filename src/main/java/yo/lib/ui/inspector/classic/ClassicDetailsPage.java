/*
 * Second swipe page of the classic inspector: a vertical stack of sunrise/sunset, day length, moon
 * phase, visibility, dew point and update time lines, each adding its view to the stack. While on
 * stage it listens to the moment model and to unit changes, and each relevant change reruns
 * update(), which refreshes the lines and invalidates this page and the inspector two levels up so
 * the inspector's height follows the new text.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.ui.inspector.InspectorViewOptions;

public class ClassicDetailsPage extends RsControl {

	private MomentModel myMomentModel;
	private RsFlowContainer myContent;
	private TabletInspectorLine[] myLines;
	
	public ClassicDetailsPage (ClassicInspector host, InspectorViewOptions viewOptions, MomentModel momentModel) {
		myMomentModel = momentModel;
		VerticalLayout layout = new VerticalLayout();
		layout.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_LEFT);
		layout.setGap(7 * DeviceProfile.dpiScale);
		myContent = new RsFlowContainer(layout);
		addChild(myContent);
		
		myLines = new TabletInspectorLine[] {new SunRiseSetLine(viewOptions, momentModel), new DayLengthLine(viewOptions, momentModel),
				new MoonPhaseLine(viewOptions, momentModel), new VisibilityLine(viewOptions, momentModel),
				new DewPointLine(viewOptions, momentModel), new UpdateTimeLine(viewOptions, momentModel)};

		for (int i = 0; i < myLines.length; i++) {
			DisplayObject view = myLines[i].view;
			if (view == null) {
				D.severe("line.view not found");
			} else {
				myContent.addChild(view);
			}
		}
	}
	
	protected void doStageAdded() {
		// Listeners exist only while on stage, and this update() refreshes values that may have
		// gone stale while detached; the constructor itself does no update.
		myMomentModel.onChange.add(onMomentModelChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		update();
	}
	
	protected void doStageRemoved() {
		myMomentModel.onChange.remove(onMomentModelChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
	}
	
	protected void doValidate () {
		layout();
	}
	
	final void update() {
		for (int i = 0; i < myLines.length; i++) {
			TabletInspectorLine line = myLines[i];
			if (line.view.parent == null) continue;
			line.update();
		}
		// parent is the inspector's scrolled container and parent.parent the ClassicInspector,
		// whose doLayout re-measures both pages.
		invalidate();
		((RsControl)parent.parent).invalidate();
	}
	
	private void layout () {
		myContent.validate();
		int h = (int)myContent.getHeight();
		// Width stays as set by the inspector's doLayout; only the height follows the content.
		setSizeInternal(getWidth(), h, false);
	}	
	
	@Override
	public void invalidate () {
		super.invalidate();
		myContent.invalidate();
	}
	
	private EventListener onMomentModelChange = new EventListener() {
		
		public void onEvent (Event e) {
			MomentModelDelta md = (MomentModelDelta)(((DeltaEvent)e).delta);
			// Deltas that set none of all, weather or day leave the lines as they are.
			if (md.all || md.weather || md.day) {
				update();
			}
		}
	};
	
	private EventListener onUnitSystemChange = new EventListener() {
		
		@Override
		public void onEvent (Event event) {
			// The refresh is queued on the control's thread controller instead of running inside
			// the unit manager's dispatch.
			getThreadController().queueEvent(new Runnable() { public void run() {
				update();
			} } );
		}
	};
}
