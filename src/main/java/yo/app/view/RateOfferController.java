package yo.app.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import rs.lib.RsSystemContext;
import rs.lib.locale.RsLocale;

import yo.app.App;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;

/**
 * Offers to rate the app, from its fifth start on, once the tutorial is done. "Rate" opens the
 * store page and "No, thanks" ends the offers; "Later" asks again at the next start.
 */
public class RateOfferController {
	public static final int LAUNCH_COUNT = 5;
	App myApp;

	private DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			OptionsGeneral.setRateOfferSeen(true);
			Options.geti().apply();
			if (which == DialogInterface.BUTTON_POSITIVE) openRatePage();
		}
	};

	public RateOfferController(App app) {
		myApp = app;
	}

	/**
	 * GL thread; the dialog opens on the main thread.
	 */
	public void start() {
		if (OptionsGeneral.getLaunchCount() < LAUNCH_COUNT || !OptionsGeneral.isTutorialComplete()) return;
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				if (myApp.isDestroyRequested()) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
				builder.setMessage(RsLocale.get("Do you like the app? Please rate it."));
				builder.setPositiveButton(RsLocale.get("Rate"), onClick);
				builder.setNeutralButton(RsLocale.get("Later"), null);
				builder.setNegativeButton(RsLocale.get("No, thanks"), onClick);
				builder.create().show();
			}
		});
	}

	final void openRatePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HostModel.getProductRatePageUrl()));
		try {
			myApp.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			myApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=yo.app")));
		}
	}
}
