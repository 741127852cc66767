/*
 * Drives a house's body tint and window light in a landscape scene. On attach it builds a
 * LocalTimeMonitor over the stage moment, with a "sleep" event at HouseInfo.sleep and a "wake"
 * event at HouseInfo.wake. Every monitor event re-evaluates the windows. Stage model changes that
 * touch light or astronomy recolour both the body and the windows, and detach unhooks and disposes
 * the monitor.
 */
package yo.lib.landscape.seaside.village;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.util.RsUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class HousePart extends LandscapePart {

	private LocalTimeMonitor mySleepMonitor;
	private EventListener onSleepChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			updateWindowsLight();

		}

	};
	private HouseInfo myInfo;

	public HousePart (String name, HouseInfo info) {
		super(name);
		myInfo = info;
	}
	
	
	protected void doStart() {
		
	}
	
	protected void doAttach() {
		mySleepMonitor = new LocalTimeMonitor(this.stageModel.moment);
		mySleepMonitor.onEvent.add(onSleepChange);
		
		ArrayList list = new ArrayList();
		list.add( new LocalTimeMonitorEvent(this.myInfo.sleep, "sleep"));
		list.add( new LocalTimeMonitorEvent(this.myInfo.wake, "wake"));
		
		// The monitor must be created and given its events before updateLight runs, because
		// updateWindowsLight reads the monitor's state.
		this.mySleepMonitor.setEvents(list);
		this.updateLight();
	}
	
	protected void doDetach() {
		this.mySleepMonitor.onEvent.remove(this.onSleepChange);
		this.mySleepMonitor.dispose();
	}
	
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (
			delta.all || 
			delta.light ||
			(delta.momentModelDelta != null && delta.momentModelDelta.astro) 
		) updateLight();
	}
	
	protected void doPlay(boolean value) {
		
	}

	private void updateLight() {
		this.setDistanceColorTransform(this.getContentDob().getChildByName("body_mc"), 200 );
		this.updateWindowsLight();
	}
	
	final void updateWindowsLight () {
		DisplayObject lightMc = this.getContentDob().getChildByName("light_mc");
		if (lightMc == null) return;

		boolean darkForHuman = this.stageModel.light.isDarkForHuman();
		boolean wake = RsUtil.equal(this.mySleepMonitor.getState(), "wake");
		
		// Windows glow only while it is dark for a human viewer and the monitor reports the "wake"
		// state.
		boolean visible = darkForHuman && wake;
		
		// A "tower" house is further limited to days whose getDay() value is 6 or 0, so on any
		// other day its windows stay hidden.
		if ("tower".equals(this.myInfo.type)) {
			int day = this.stageModel.moment.requestLocalTime().getDay();
			visible = visible && (day == 6 || day == 0);
		}
		
		lightMc.setVisible(visible);
		
		if (visible) {
			this.setDistanceColorTransform(lightMc, 200, "light");
		}
		
	}
}
