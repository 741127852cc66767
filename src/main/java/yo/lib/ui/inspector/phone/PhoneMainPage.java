/*
 * Builds the phone inspector's main page: a top strip of height myMainBoxHeight holds the time
 * label at the left, the temperature centred and the wind box at the right, and a details box
 * below holds two rows. While on stage the page listens to the moment model and to unit system
 * changes. Each relevant change runs update, which rewrites every part's text and invalidates the
 * page so doLayout can place the views by their new sizes. The temperature and detail texts show a
 * "?" form when their value has an error or the weather is absent or expired.
 */
package yo.lib.ui.inspector.phone;

import java.util.ArrayList;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.weather.SkyDescriptionLocale;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.model.yodata.YoString;

public class PhoneMainPage extends PhoneInspectorPage {
	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Only deltas flagged as all or weather trigger a refresh; other moment model changes
			// leave the page as it is.
			MomentModelDelta delta = (MomentModelDelta)((DeltaEvent)e).delta;
			if (delta.all || delta.weather) {
				update();
			}
		}
	};
	private EventListener onUnitSystemChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// The refresh is queued on the thread controller instead of running inside the unit
			// system's event call.
			getThreadController().queueEvent(new Runnable() {
				
				@Override
				public void run() {
					update();
				}
			});
		}
		
	};
	/**
	 * Each entry is a DisplayObject array forming one details row; list order is top-to-bottom
	 * order, element 0 is left-aligned and the rest are right-aligned by doLayout.
	 */
	private ArrayList myDetailedWeatherRows;
	/**
	 * Height of the top strip: the wind view gets this height and the details rows start below it.
	 */
	private float myMainBoxHeight;
	private TimePart myTimePart;
	private TemperaturePart myTemperaturePart;
	private WindPart myWindPart;
	private RsControl myDetailsBox;
	private BitmapText mySkyDescriptionTxt;
	private BitmapText myFeelsLikeTxt;
	private PressurePart myPressurePart;
	private BitmapText myHumidityTxt;

	public PhoneMainPage(PhoneInspector host) {
		super(host);
		this.name = "mainPage";
		
		myDetailedWeatherRows = new ArrayList();
		myMainBoxHeight = 80 * DeviceProfile.dpiScale;

		myTimePart = new TimePart(myHost, host.getMomentModel().moment);
		addChild(myTimePart.view);

		myTemperaturePart = new TemperaturePart(myHost);
		addChild(myTemperaturePart.view);
		
		myWindPart = new WindPart(myHost);
		addChild(myWindPart.view);
		
		myDetailsBox = new RsControl();
		myDetailsBox.name = "detailsBox";
		addChild(myDetailsBox);
		
		mySkyDescriptionTxt = DisplayUtil.createSimpleTextField(PhoneInspector.FONT_NAME);
		mySkyDescriptionTxt.setWidth(350 * DeviceProfile.dpiScale);
		myDetailsBox.addChild(mySkyDescriptionTxt);
		
		myFeelsLikeTxt = DisplayUtil.createSimpleTextField(PhoneInspector.FONT_NAME);
		myDetailsBox.addChild(myFeelsLikeTxt);
		
		myPressurePart = new PressurePart(myHost);
		myDetailsBox.addChild(myPressurePart.view);
		
		myHumidityTxt = DisplayUtil.createSimpleTextField(PhoneInspector.FONT_NAME);
		myDetailsBox.addChild(myHumidityTxt);
		
		myDetailedWeatherRows.clear();
		// The sky description, first item of the first row, supplies the row height that doLayout
		// uses for every row.
		myDetailedWeatherRows.add(new DisplayObject[] {mySkyDescriptionTxt, myHumidityTxt});
		myDetailedWeatherRows.add(new DisplayObject[] {myFeelsLikeTxt, myPressurePart.view});


		invalidate();
	}
	
	@Override 
	protected void doStageAdded() {
		// Listeners are added only while on stage, and update runs at once so the page shows the
		// current model without waiting for a change event.
		myHost.getMomentModel().onChange.add(onMomentModelChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		update();
	}
	
	@Override 
	protected void doStageRemoved() {
		myHost.getMomentModel().onChange.remove(onMomentModelChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
	}
	
	/**
	 * Texts are set before invalidate so the next layout pass measures the new widths, which the
	 * centred and right-aligned views depend on.
	 */
	final void update() {
		myTemperaturePart.update();
		myWindPart.update();
		
		updateSkyDescription();
		updateFeelsLike();
		myPressurePart.update();
		updateHumidity();
		invalidate();
	}
	
	private void updateSkyDescription() {
		Weather w = myHost.getMomentModel().weather;
		YoString sd = w.sky.description;
		
		String txt;
		// An error on the description, absent weather or expired weather shows the localized label
		// followed by ":?".
		if (sd.error != null || !w.have || w.isExpired()) {
			txt = RsLocale.get("Description") + ":?";
		}
		else {
			txt = SkyDescriptionLocale.get(sd.getValue());
			
			Precipitation p = w.sky.precipitation;
			float pp = p.probability;
			// A probability is appended only when the precipitation mode is not "no" and the
			// probability is a number; 0.35 becomes " (35%)".
			if (!RsUtil.equal(p.mode, "no") && !Float.isNaN(pp)) {
				String pts = Math.round(pp * 100) + "%";
				txt += " (" + pts + ")";
			}
			
		}
		
		mySkyDescriptionTxt.setText(txt);
	}
	
	private void updateFeelsLike() 
	{
		Weather weather = myHost.getMomentModel().weather;
		String txt = RsLocale.get("Feels like") + ": ";
		YoNumber ft = weather.feelsLikeTemperature;
		if (ft.error != null || !weather.have || weather.isExpired()) {
			txt += "?";
		}
		else {
			// A degree sign is appended here, not the unit postfix that TemperaturePart uses.
			String t = UnitManager.geti().formatAspect("temperature", ft.getValue(), false);
			txt += t + "\u00b0";
		}

		myFeelsLikeTxt.setText(txt);
	}
	
	private void updateHumidity()
	{
		Weather weather = myHost.getMomentModel().weather;
		String txt = RsLocale.get("Humidity") + ": ";
		YoNumber h = weather.humidity;
		if (h.error != null || !weather.have || weather.isExpired()) {
			txt += "?";
		}
		else {
			// Humidity is a fraction: 0.82 rounds to "82%".
			txt += Math.round(h.getValue() * 100) + "%";
		}

		myHumidityTxt.setText(txt);
	}
	
	@Override
	protected void doLayout() {
		// The time label has a fixed scaled size and sits at the top-left corner.
		myTimePart.view.setSize(195 * DeviceProfile.dpiScale, 54 * DeviceProfile.dpiScale);
		myTimePart.view.setX((float)Math.floor(0));
		myTimePart.view.setY((float)Math.floor(0));

		// The temperature is centred horizontally and raised 8 scaled pixels; with a page width of
		// 400 and a text width of 100, x is 150.
		float x = (getWidth() / 2) - myTemperaturePart.view.getWidth() / 2;
		float y = -8 * DeviceProfile.dpiScale;
		myTemperaturePart.view.setX((float)Math.floor(x));
		myTemperaturePart.view.setY((float)Math.floor(y));

		myWindPart.view.setSize(200 * DeviceProfile.dpiScale, myMainBoxHeight);
		// Validating after setSize runs the wind view's own layout before its width is read for
		// right alignment.
		myWindPart.view.validate();
		x = getWidth() - myWindPart.view.getWidth();
		y = 0;
		myWindPart.view.setX((float)Math.floor(x));
		myWindPart.view.setY((float)Math.floor(y));

		float top = myMainBoxHeight;
		float spaceHeight = getHeight() - myMainBoxHeight;
		
		// Rows are laid out only while the details box is attached to a parent.
		if (myDetailsBox.parent != null) {
			float margin = 5 * DeviceProfile.dpiScale;
			float rowCount = myDetailedWeatherRows.size();
			float rowHeight = Float.NaN;
			float rowGap = Float.NaN;
			// Rows are spread evenly over the space below the main box, first item left, the rest right-aligned
			for (int i = 0; i < rowCount; i++) {
				DisplayObject[] items = (DisplayObject[])myDetailedWeatherRows.get(i);
				for (int j = 0; j < items.length; j++) {
					DisplayObject dob = items[j];
					// Controls are validated first so the size used for right alignment and row
					// height is up to date.
					if (dob instanceof RsControl) {
						((RsControl)dob).validate();
					}
					if (j == 0) {
						x = margin;
					}
					else {
						x = getWidth() - DisplayUtil.hackGetWidth(dob) - margin;
					}

					// The height of the first item is used for every row, so rows are assumed to
					// be equally tall. The gap is (spaceHeight - rowHeight*rows)/(rows+1), clamped at 0. With
					// spaceHeight=200, rowHeight=30 and 2 rows, the gap is 46.67, giving y=126.67 and y=203.33
					// below a strip of 80.
					if (Float.isNaN(rowHeight)) {
						rowHeight = DisplayUtil.hackGetHeight(dob);
						rowGap = Math.max(0, spaceHeight - rowHeight * rowCount) / (1 + rowCount);
					}
					y = (i + 1) * rowGap + top + rowHeight * i;
					dob.setX((float)Math.floor(x));
					dob.setY((float)Math.floor(y));
				}
			}

		}
	}
	
	public TimePart getTimePart() {
		return myTimePart; 
	}

}
