/*
 * First swipe page of the classic inspector: temperature, sky description, wind, feels-like,
 * humidity and pressure lines stacked in a content container, which is wrapped in an outer
 * vertical container. update() refreshes every attached line and invalidates this page and, once
 * it is placed, the inspector two levels up so the inspector re-measures its height. It also
 * updates once in its constructor, so the lines carry text before the page is first laid out.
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

public class ClassicWeatherPage extends RsControl {

	private ClassicInspector myHost;
	private MomentModel myMomentModel;
	
	private RsFlowContainer myParent;
	private RsFlowContainer myContent;
	private TabletInspectorLine[] myLines;
	
	public ClassicWeatherPage (ClassicInspector host, InspectorViewOptions viewOptions, MomentModel momentModel) {
		myHost = host;
		myMomentModel = momentModel;
		VerticalLayout parentLayout = new VerticalLayout();
		parentLayout.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_LEFT);
		myParent = new RsFlowContainer(parentLayout);
		myParent.name = "parent";
		addChild(myParent);
		
		VerticalLayout layout = new VerticalLayout();
		layout.setGap(5 * DeviceProfile.dpiScale);
		layout.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_LEFT);
		myContent = new RsFlowContainer(layout);
		myContent.setSkipInvisible(false);
		myContent.name = "content";
		myParent.addChild(myContent);
		
		myLines = new TabletInspectorLine[] {new TemperatureLine(viewOptions, momentModel), new SkyDescriptionLine(viewOptions, momentModel),
				new WindLine(viewOptions, momentModel), new FeelsLikeLine(viewOptions, momentModel),
				new HumidityLine(viewOptions, momentModel), new PressureLine(viewOptions, momentModel)};
		for (int i = 0; i < myLines.length; i++) {
			DisplayObject view = myLines[i].view;
			if (view == null) {
				D.severe("line.view not found");
			} else {
				myContent.addChild(view);
			}
		}
		// Runs before the page has a parent, which is why update() checks parent and parent.parent
		// for null.
		update();
	}
	
	/**
	 * As on the details page, values are refreshed on every re-add and then follow model and unit
	 * changes.
	 */
	protected void doStageAdded() {
		myMomentModel.onChange.add(onMomentModelChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		update();
	}
	
	protected void doStageRemoved() {
		myMomentModel.onChange.remove(onMomentModelChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
	}
	
	final void update() {

		for (int i = 0; i < myLines.length; i++) {
			TabletInspectorLine line = myLines[i];
			if (line.view.parent == null) continue;
			line.update();
		}
		invalidate();
		if (parent != null && parent.parent != null) {
			((RsControl)parent.parent).invalidate(); 
		}
		
	}
	
	protected void doValidate () {
		layout();
	}
	
	private void layout () {
		myContent.validate();
		int h = (int)myContent.getHeight();
		// The outer container gets the page width and the content height, and the page takes the
		// same size; content measured at 180.6 high gives 180 after the int cast.
		myParent.setSize(getWidth(), h);
		setSizeInternal(getWidth(), h, false);
	}
	
	
	
	
	private EventListener onMomentModelChange = new EventListener() {
		
		public void onEvent (Event e) {
			// Deltas that set none of all, weather or day leave the lines as they are.
			MomentModelDelta md = (MomentModelDelta)(((DeltaEvent)e).delta);
			if (md.all || md.weather || md.day) {
				update();
			}
		}
	};
	
	private EventListener onUnitSystemChange = new EventListener() {
		
		@Override
		public void onEvent (Event event) {
			// Queued on the thread controller rather than run inside the unit manager's dispatch;
			// the listener is removed again in doStageRemoved.
			getThreadController().queueEvent(new Runnable() { public void run() {
				update();
			} } );
		}
	};
}
