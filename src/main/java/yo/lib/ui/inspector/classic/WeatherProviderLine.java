/*
 * Shows a tappable "Current Weather by …" caption that names the weather provider and opens the
 * provider's page when tapped. update() sets the caption from the weather's providerId and hides
 * the label when there is none. The ProviderLink is tied to the moment's location and supplies the
 * URL at tap time. dispose() undoes the listener and the link set up in the constructor.
 */
package yo.lib.ui.inspector.classic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.RsMotionEvent;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherProviderUtil;
import yo.lib.ui.copyrightBar.ProviderLink;
import yo.lib.ui.inspector.InspectorViewOptions;

public class WeatherProviderLine extends TabletInspectorLine {

	private RsFlowContainer myView;
	ProviderLink myProviderLink = new ProviderLink();
	IconLabel myLabel;

	private EventListener onMoreMotion = new EventListener() {
		@Override
		public void onEvent(Event event) {
			RsMotionEvent me = (RsMotionEvent)event;
			// Only the release of a touch that lands on the label opens the link.
			if (!me.isUp()) return;
			if (myLabel.isHit()) {
				// The intent is built and started inside a runnable queued on
				// mainThreadController, not inside the motion handler itself.
				RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						String url = myProviderLink.getCurrentUrl();
						D.p("url=" + url);
						// A missing URL is only logged, and nothing opens.
						if (url == null) D.severe("url missing");
						else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that
							// isn't an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse(url));
							Context context = RsSystemContext.geti().getContext();
							context.startActivity(intent);
						}
					}
				});
			}
		}
	};


	public WeatherProviderLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		myProviderLink.setLocation(momentModel.location);
		HorizontalLayout l = new HorizontalLayout();
		l.setGap(10 * DeviceProfile.dpiScale);
		myView = new RsFlowContainer(l);
		view = myView;

		BitmapText txt = DisplayUtil.createSimpleTextField("small");
		txt.align = 0;
		// The null icon means the label shows text only.
		IconLabel label = new IconLabel(null, txt);
		myLabel = label;
		myView.addChild(label);
		label.setInteractive(true);
		label.buttonMode = true;
		// A minimum touch height of 88 dpi-scaled units makes the small caption easier to hit.
		label.minTouchHeight = 88 * DeviceProfile.dpiScale;
		label.setAlpha(0.7f);
		label.onMotion.add(onMoreMotion);
	}
	
	/**
	 * Call this when the line is discarded: it removes the motion listener and disposes the
	 * provider link.
	 */
	public void dispose() {
		myLabel.onMotion.remove(onMoreMotion);
		myProviderLink.dispose();
	}

	@Override
	public void update() {
		String providerId = myMomentModel.weather.providerId;
		D.p("providerId=" + providerId);
		String text = formatProviderText(providerId);
		boolean visible = (text != null);
		myLabel.setVisible(visible);
		if (visible) {
			myLabel.setText(text);
		}
	}

	private String formatProviderText(String providerId) {
		// A null providerId yields null, which update() turns into a hidden label.
		return (providerId == null)
			? null
			: RsLocale.format("Current Weather by {1}", WeatherProviderUtil.getNameForId(providerId));
	}

}
