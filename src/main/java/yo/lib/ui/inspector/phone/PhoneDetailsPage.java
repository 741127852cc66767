/*
 * Detail page of the phone inspector, showing sunrise, sunset, day length, moon phase, visibility,
 * dew point and data age in a grid of four rows. While on stage it listens to moment-model
 * changes, which update directly, and to unit-system changes, which queue the update on the thread
 * controller. update rewrites every text and then invalidates, so doLayout repositions items whose
 * widths changed. doLayout puts the first item of a row at the left margin, right-aligns the
 * others and spaces rows evenly over the page height.
 */
package yo.lib.ui.inspector.phone;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsControl;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.util.Timer;

import yo.lib.YoLibrary;
import yo.lib.model.weather.model.Visibility;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;

public class PhoneDetailsPage extends PhoneInspectorPage {
	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			update();
		}
	};
	private EventListener onUnitSystemChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			// Defers the update to the thread controller's queue instead of running it inside the
			// unit manager's dispatch.
			getThreadController().queueEvent(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}
	};

	private BitmapText myUpdateTimeTxt;
	private BitmapText myDewPointTxt;
	private BitmapText myVisibilityTxt;
	private BitmapText myMoonPhaseTxt;
	private BitmapText myDayLengthTxt;
	private IconLabel mySunriseLb;
	private IconLabel mySunsetLb;
	private RsControl myDetailsBox;
	/**
	 * Each entry is a DisplayObject[] holding one grid row, with the left item first. doLayout
	 * walks these arrays.
	 */
	private ArrayList myDetailedWeatherRows;
	private Timer myUpdateTimer;

	public PhoneDetailsPage(PhoneInspector host) {
		super(host);
		myDetailedWeatherRows = new ArrayList();
		myDetailsBox = new RsControl();
		addChild(myDetailsBox);
		String fontName = PhoneInspector.FONT_NAME;
		float gap = 10 * DeviceProfile.dpiScale;
		mySunriseLb = new IconLabel(YoLibrary.getThreadInstance().uiAtlas.createImage("sunrise"), DisplayUtil.createSimpleTextField(fontName));
		mySunriseLb.setGap(gap);
		HorizontalLayout layout = (HorizontalLayout)mySunriseLb.getLayout();
		layout.setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);
		myDetailsBox.addChild(mySunriseLb);
		mySunsetLb = new IconLabel(YoLibrary.getThreadInstance().uiAtlas.createImage("sunset"), DisplayUtil.createSimpleTextField(fontName));
		layout = (HorizontalLayout)mySunsetLb.getLayout();
		layout.setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);
		mySunsetLb.setGap(gap);
		myDetailsBox.addChild(mySunsetLb);
		myDayLengthTxt = DisplayUtil.createSimpleTextField(fontName);
		myDetailsBox.addChild(myDayLengthTxt);
		myMoonPhaseTxt = DisplayUtil.createSimpleTextField(fontName);
		myDetailsBox.addChild(myMoonPhaseTxt);
		myVisibilityTxt = DisplayUtil.createSimpleTextField(fontName);
		myDetailsBox.addChild(myVisibilityTxt);
		myDewPointTxt = DisplayUtil.createSimpleTextField(fontName);
		myDetailsBox.addChild(myDewPointTxt);
		myUpdateTimeTxt = DisplayUtil.createSimpleTextField(fontName);
		myDetailsBox.addChild(myUpdateTimeTxt);

		// Row order sets the vertical order: sun times with day length and moon phase, then
		// visibility and dew point, then update time alone.
		myDetailedWeatherRows.add(new DisplayObject[]{mySunriseLb, myDayLengthTxt});
		myDetailedWeatherRows.add(new DisplayObject[]{mySunsetLb, myMoonPhaseTxt});
		myDetailedWeatherRows.add(new DisplayObject[]{myVisibilityTxt, myDewPointTxt});
		myDetailedWeatherRows.add(new DisplayObject[]{myUpdateTimeTxt});
		invalidate();

		myUpdateTimer = new Timer(1000);
	}

	/**
	 * The page listens to the model and the unit system only while on stage. doStageRemoved must
	 * remove these same listeners.
	 */
	protected void doStageAdded() {
		myHost.getMomentModel().onChange.add(onMomentModelChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		update();
	}

	protected void doStageRemoved() {
		myHost.getMomentModel().onChange.remove(onMomentModelChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
	}

	final void update() {
		updateSunrise();
		updateSunset();
		updateDayLength();
		updateMoonPhase();
		updateVisibility();
		updateDewPoint();
		updateUpdateTime();
		invalidate();
	}

	private void updateSunrise() {
		Date riseTime = myHost.getMomentModel().day.getSunRiseSetTime().getRiseTime();
		// Without a rise time, the label shows the lowercased "Absent" text instead of a time.
		String s = riseTime != null?RsSystemContext.geti().getTimeFormat().format(riseTime, false):RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		mySunriseLb.getTxt().setText(s);
	}

	private void updateSunset() {
		Date setTime = myHost.getMomentModel().day.getSunRiseSetTime().getSetTime();
		String s = setTime != null?RsSystemContext.geti().getTimeFormat().format(setTime, false):RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		mySunsetLb.getTxt().setText(s);
	}

	private void updateDayLength() {
		String s = RsLocale.get("Day Length");
		Date riseTime = myHost.getMomentModel().day.getSunRiseSetTime().getRiseTime();
		Date setTime = myHost.getMomentModel().day.getSunRiseSetTime().getSetTime();
		if (riseTime != null && setTime != null) {
			float minutesIn24Hours = 1440.0F;
			float riseMinutes = riseTime.getHours() * 60 + riseTime.getMinutes();
			float setMinutes = setTime.getHours() * 60 + setTime.getMinutes();
			// Adding 1440 before the modulo handles a set time earlier in the clock than the rise
			// time. Rise 22:00 (1320) and set 06:30 (390) give (1440+390-1320)%1440 = 510 min, or
			// 8.5 h. Seconds are ignored.
			float lengthMinutes = (minutesIn24Hours + setMinutes - riseMinutes) % minutesIn24Hours;
			float lengthHours = lengthMinutes / 60.0F;
			s = s + ": " + TimeUtil.formatTimeInterval(lengthHours);
		} else {
			s = s + ": " + RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		}

		myDayLengthTxt.setText(s);
	}

	private void updateMoonPhase() {
		String s = RsLocale.get("Moon Phase");
		float moonPhase = myHost.getMomentModel().day.getMoonPhase();
		// The phase is scaled by 100 and rounded, so 0.473 shows as 47%.
		s = s + ": " + Math.round(moonPhase * 100.0F) + '%';
		myMoonPhaseTxt.setText(s);
	}

	private void updateVisibility() {
		Weather w = myHost.getMomentModel().weather;
		Visibility value = w.visibility.raw;
		String s = RsLocale.get("Visibility");
		// An error, missing weather or expired weather all show "?".
		if(value.error != null || !w.have || w.isExpired()) {
			s += ": ?";
		} else {
			if(value.isUnlimited()) {
				s += ": " + RsLocale.get("Unlimited");
			} else {
				float visibilityInMeters = value.getValue();
				String valueText = UnitManager.geti().formatAspect("distance", visibilityInMeters, true);
				s += ": " + valueText;
			}
		}
		myVisibilityTxt.setText(s);
	}

	private void updateDewPoint() {
		Weather w = myHost.getMomentModel().weather;
		YoNumber value = w.dewPoint;
		String s = RsLocale.get("Dew point");
		if(value.error != null || !w.have || w.isExpired()) {
			s += ": ?";
		} else {
			float t = value.getValue();
			s += ": " + UnitManager.geti().formatAspect("temperature", t, true);
		}
		myDewPointTxt.setText(s);
	}

	private void updateUpdateTime() {
		// The timer is stopped first, so each update leaves at most one pending delay.
		myUpdateTimer.stop();
		Weather w = myHost.getMomentModel().weather;
		String prefix = "";
		boolean dataAvailable = true;
		// Source "current" gets the observed prefix and "forecast" gets the forecast prefix. Any
		// other source hides the age line.
		if(w.getSource() == "current") {
			prefix = RsLocale.get("Observed");
		} else if(w.getSource() == "forecast") {
			prefix = RsLocale.get("Forecast issued");
		} else {
			dataAvailable = false;
		}
		long age = getWeatherAgeSec();
		if(age == -1) {
			dataAvailable = false;
		}
		myUpdateTimeTxt.setVisible(dataAvailable);
		if(dataAvailable) {
			String text = prefix + ": " + TimeUtil.formatAge(age);
			myUpdateTimeTxt.setText(text);
			// Delay until one second past the next whole minute of age. Age 125 s gives 125%60 =
			// 5, so 60-5+1 = 56 s. Age 120 gives 61 s.
			long restSec = 60 - age%60 + 1;
			myUpdateTimer.setDelay(restSec*1000);
			myUpdateTimer.start();
		}
	}

	private long getWeatherAgeSec() {
		Weather w = myHost.getMomentModel().weather;
		Date updateTime = w.updateTime.value;
		// -1 marks an unknown update time, and updateUpdateTime hides the line for it.
		if(updateTime == null) {
			return -1;
		}
		Date now = TimeUtil.createGmt();
		// Age in whole seconds, floored. An update time in the future is clamped to 0 below.
		long t = (long)Math.floor((now.getTime() - updateTime.getTime())/1000f);
		if(t < 0) {
			t = 0;
		}
		return t;
	}

	protected void doLayout() {
		// Nothing is positioned until the details box is attached.
		if (myDetailsBox.parent != null) {
			float margin = 5 * DeviceProfile.dpiScale;
			float rowHeight = Float.NaN;
			float rowGap = Float.NaN;
			int rowCount = myDetailedWeatherRows.size();
			for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
				DisplayObject[] row = (DisplayObject[]) myDetailedWeatherRows.get(rowIdx);
				for (int colIdx = 0; colIdx < row.length; colIdx++) {
					DisplayObject obj = row[colIdx];
					// Controls are validated before their width is read, so right alignment uses
					// the current size.
					if (obj instanceof RsControl) {
						((RsControl) obj).validate();
					}
					if (colIdx == 0) {
						obj.setX((float) Math.floor(margin));
					} else {
						// Items after the first are right-aligned, ending at the margin from the
						// page's right edge.
						obj.setX((float) Math.floor(getWidth() - DisplayUtil.hackGetWidth(obj) - margin));
					}

					// Row height and gap are taken from the first laid out object
					if (Float.isNaN(rowGap)) {
						// With page height 150, row height 20 and 4 rows, the gap is (150-80)/5 =
						// 14, so rows start at y 14, 48, 82 and 116. A gap of 0 results when rows
						// overflow the height.
						rowHeight = DisplayUtil.hackGetHeight(obj);
						rowGap = Math.max(0.0F, getHeight() - rowHeight * (float) rowCount)/(1f + rowCount);
					}
					obj.setY((float) Math.floor(rowGap * (1 + rowIdx) + rowIdx * rowHeight));
				}
			}
		}
	}
}
