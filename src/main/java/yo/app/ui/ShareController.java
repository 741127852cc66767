/*
 * Shares a screenshot of the current weather view together with a caption. share runs on the main
 * thread, shows a cancelable progress dialog and queues glShare on the GL thread. glShare renders
 * a frame, reads it back into a Bitmap, saves it as a JPEG in the cache and builds the subject and
 * text from the main moment model. It then queues a main-thread step that closes the dialog and,
 * if a picture was made, sends an ACTION_SEND intent to the Facebook activity, to Twitter or to a
 * chooser. myIsSharing allows one share at a time, and the cancel flag is checked between GL
 * steps.
 */
package yo.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Date;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.locale.RsLocale;
import rs.lib.locale.TimeLocale;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.time.DateRange;
import rs.lib.time.Moment;
import rs.lib.unit.UnitManager;

import yo.app.App;
import yo.app.view.AppView;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.model.yodata.YoString;

public class ShareController {
	/**
	 * Targets for share(id); any value other than the Facebook and Twitter ids goes straight to
	 * the chooser.
	 */
	public static final int ID_ALL = 0;
	public static final int ID_FACEBOOK = 1;
	public static final int ID_TWITTER = 2;

	private App myApp;
	private boolean myIsSharing;
	private AlertDialog myProgressDialog;
	/**
	 * Written by the progress dialog's cancel handler on the main thread and read on the GL
	 * thread, hence volatile.
	 */
	volatile boolean myIsSharingCancelled;
	private int myShareId = -1;
	private String myText;
	private String mySubject;
	private String mySelectedText;

	public ShareController(App app) {
		myApp = app;
	}

	public void dispose() {
	}

	/**
	 * Throws unless called on the main thread, and skips a request while a share is running.
	 * Otherwise it clears the cancel flag, opens the progress dialog and hands the work to the GL
	 * thread.
	 */
	public void share(int id) {
		myShareId = id;
		if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
			throw new RuntimeException("Not main thread");
		}
		if (myIsSharing) {
			D.severeStackTrace("Share requested while sharing, skipped");
			return;
		}
		myIsSharing = true;
		myIsSharingCancelled = false;
		openProgressAlert();
		myApp.glThreadController.queueEvent(new Runnable() {

			@Override
			public void run() {
				glShare();
			}
		});
	}

	private void openProgressAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
		builder.setMessage(RsLocale.get("Please wait...")).setCancelable(true).setTitle("YoWindow");
		builder.setOnCancelListener(onProgressCancel);
		myProgressDialog = builder.create();
		myProgressDialog.show();
	}

	private DialogInterface.OnCancelListener onProgressCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			D.p("onProgressCancel()");
			myIsSharingCancelled = true;
		}
	};

	/**
	 * Hides the dialog and ends the busy state whatever the outcome, so a new share can start.
	 */
	final void onShareFinish(boolean ok) {
		myProgressDialog.hide();
		myIsSharing = false;
	}

	/**
	 * Runs on the GL thread. If the share was cancelled, paintStageToBitmap returns null and no
	 * intent opens, although the caption is still built.
	 */
	final void glShare() {
		final Bitmap bitmap = paintStageToBitmap();
		final Uri uri = bitmap == null ? null : glSaveBitmap(bitmap);
		mySelectedText = glFormatInfoText();
		// The posted text starts with the caption, and the same caption goes out as selectedText
		// so FacebookShareActivity can select exactly that part.
		myText = mySelectedText + ", #" + RsLocale.get("YoWindow Weather") + " goo.gl/K0GVZY";
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				onShareFinish(bitmap != null);
				if (bitmap != null) {
					openSharingIntent(uri);
				}
			}

		});

	}

	/**
	 * Facebook opens FacebookShareActivity directly. Twitter is targeted by package only when a
	 * launch intent exists for it, which means the app is installed. Both paths record a screen
	 * view in the tracker. Anything else, including a missing Twitter app, falls back to a chooser
	 * titled "Share".
	 */
	final void openSharingIntent(Uri uri) {
		boolean isShareIntentSent = true;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);

		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, myText);
		shareIntent.putExtra("selectedText", mySelectedText);

		if (myShareId == ID_FACEBOOK) {
			shareIntent.setClass(myApp, FacebookShareActivity.class);
			myApp.startActivity(shareIntent);
			Tracker tracker = Host.geti().getTracker();
			tracker.setScreenName("Facebook share intent");
			tracker.send(new HitBuilders.AppViewBuilder().build());
		} else if (myShareId == ID_TWITTER) {
			Intent checkIntent = myApp.getPackageManager().getLaunchIntentForPackage("com.twitter.android");
			if (checkIntent != null) {
				shareIntent.setPackage("com.twitter.android");
				myApp.startActivity(shareIntent);
				Tracker tracker = Host.geti().getTracker();
				tracker.setScreenName("Twitter share intent");
				tracker.send(new HitBuilders.AppViewBuilder().build());
			} else {
				isShareIntentSent = false;
			}
		} else {
			isShareIntentSent = false;
		}
		if (!isShareIntentSent) {
			myApp.startActivity(Intent.createChooser(shareIntent, RsLocale.get("Share")));
		}
	}

	/**
	 * Builds the caption from the locality name. For a non-live moment the name becomes a today or
	 * tomorrow forecast phrase; on another day it becomes a forecast phrase with weekday and date
	 * when the moment lies in the forecast range, and otherwise the name plus month and day. When
	 * weather is available, a new line with temperature and sky description follows. As a side
	 * effect it also sets mySubject.
	 */
	private String glFormatInfoText() {

		MomentModel momentModel = myApp.getModel().getMomentModel();
		Moment moment = momentModel.moment;
		Location location = momentModel.location;
		String localityName = location.getInfo().getName();
		mySubject = RsLocale.get("YoWindow Weather") + ": " + localityName;
		if (!moment.isLive()) {
			if (moment.findIsToday()) {
				localityName = RsLocale.format("Today in {0} (forecast)", localityName);
			} else if (moment.findIsTomorrow()) {
				localityName = RsLocale.format("Tomorrow in {0} (forecast)", localityName);
			} else {
				// Local time gives the weekday and date that are shown; the GMT time is what gets
				// tested against the forecast range, which is in GMT.
				Date localDate = moment.requestLocalTime();
				Date gmtDate = moment.requestGmt();
				String weekdayString = TimeLocale.getLongDayNames().get(localDate.getDay()) + " ("
					+ TimeLocale.getLongMonthNames().get(localDate.getMonth()) + " " + localDate.getDate() + ")";
				boolean isForecast = false;
				DateRange range = location.weather.forecast.getTimeRangeGmt();
				if (range != null) {
					isForecast = range.isInside(gmtDate);
				}
				if (isForecast) {
					localityName = RsLocale.format("Weather forecast for {0} in {1}", weekdayString, localityName);
				} else {
					localityName += ", "
						+ (TimeLocale.getLongMonthNames().get(localDate.getMonth()) + " " + localDate.getDate());
				}
			}
		}
		Weather weather = momentModel.weather;
		if (weather.have) {
			// With no temperature but a sky description, the weather line starts with ", ".
			String infoText = "";
			YoNumber temperatureNumber = weather.temperature;
			if (temperatureNumber.isProvided()) {
				String weatherTemperatureString = UnitManager.geti().formatAspect("temperature",
					temperatureNumber.getValue(), true);
				infoText += weatherTemperatureString;
			}

			YoString description = weather.sky.description;
			if (description.isProvided()) {
				String skyDescription = description.getValue();
				skyDescription = RsLocale.get(skyDescription);
				infoText += ", " + skyDescription;
			}

			localityName += "\n" + infoText;
		}
		return localityName;
	}

	private Bitmap paintStageToBitmap() {
		AppView appView = myApp.getView();
		PixiRenderer renderer = appView.getRenderer();
		Stage stage = appView.getStage();
		int w = stage.getWidth();
		int h = stage.getHeight();
		// Draws a fresh frame into the current GL framebuffer so that glReadPixels below captures
		// the stage at its width and height.
		renderer.onDrawFrame(null);
		if (myIsSharingCancelled) {
			return null;
		}
		// Each buffer holds w*h ints, one RGBA pixel per int.
		IntBuffer b = IntBuffer.allocate(w * h);
		IntBuffer bRevert = IntBuffer.allocate(w * h);
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
		if (myIsSharingCancelled) {
			return null;
		}
		// flip the rows, GL reads pixels bottom-up
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// Row i of the read maps to row h-1-i: with h = 480, row 0 lands in row 479, and
				// each pixel keeps its column j.
				bRevert.put((h - i - 1) * w + j, b.get(i * w + j));
			}
		}

		if (myIsSharingCancelled) return null;

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (myIsSharingCancelled) return null;
		// The RGBA byte order from glReadPixels matches the in-memory layout of an ARGB_8888
		// bitmap, so the ints are copied unchanged.
		bitmap.copyPixelsFromBuffer(bRevert);
		return bitmap;
	}

	/**
	 * The picture goes to the app's external cache (the internal one without external storage),
	 * where the share target reads it; null when it can't be written.
	 */
	private Uri glSaveBitmap(Bitmap bitmap) {
		File dir = myApp.getExternalCacheDir();
		if (dir == null) dir = myApp.getCacheDir();
		// A fixed file name, so each share overwrites the previous picture.
		File file = new File(dir, "share.jpg");
		try {
			exportBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, file.getPath());
		} catch (IOException e) {
			D.severe(e);
			return null;
		}
		return Uri.fromFile(file);
	}

	/**
	 * Compresses the bitmap into the file at path with the given format and quality; an
	 * IOException from the stream goes to the caller.
	 */
	protected void exportBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int q, String path) throws IOException {
		FileOutputStream os = new FileOutputStream(path);
		bitmap.compress(format, q, os);

		os.flush();
		os.close();
	}
}
