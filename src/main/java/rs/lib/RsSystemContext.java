/*
 * Keeps one process-wide instance holding the Android context, a Handler on its main looper, a
 * main-thread controller built on that handler and the current time format. initialize must run
 * before geti, which throws otherwise; a second initialize reports a severe error and keeps the
 * first instance. Building the instance also runs DeviceProfile.init, so screen properties are
 * filled once initialize returns.
 */
package rs.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.MainThreadController;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;

/**
 * Keeps reference to different settings and properties
 * 
 */
public class RsSystemContext {
	public static final String EVENT_TIME_FORMAT = "timeFormat";
	private static RsSystemContext ourInstance;
	private Context myContext;
	private Handler myHandler;
	public IThreadController mainThreadController;
	private TimeFormat myTimeFormat;
	public Signal onTimeFormatChange = new Signal();

	public static void initialize(Context context) {
		if(ourInstance!=null) {
			D.severe("RsSystemContext() called for the second time");
			return;
		}

		ourInstance = new RsSystemContext(context);
	}

	private RsSystemContext(Context context) {
		myContext = context;
		myHandler = new Handler(context.getMainLooper());
		DeviceProfile.init(context);

		myTimeFormat = TimeUtil.autoDetectSystemTimeFormat(myContext);
		// Needs the handler assigned above, so the Handler must be created before this controller.
		mainThreadController = new MainThreadController(getHandler());
	}

	public void setTimeFormat(TimeFormat timeFormat) {
		myTimeFormat = timeFormat;
		// Dispatches after the assignment, so listeners calling getTimeFormat already see the new
		// value; the event passed is null.
		onTimeFormatChange.dispatch(null);
	}

	public TimeFormat getTimeFormat() {
		return myTimeFormat;
	}

	public static RsSystemContext geti() {
		if(ourInstance==null)
			throw new RuntimeException("RsSystemContext is not initizlized. Call RsSystemContext.initialize(Context) in main Activity.onCreate()");

		return ourInstance;
	}

	public Handler getHandler() {
		return myHandler;
	}


	public AssetManager getAssetManager() {
		return myContext.getAssets();
	}


	public Context getContext() {
		return myContext;
	}


	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)RsSystemContext.geti().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as not connected.
		if(networkInfo==null)
			return false;

		return networkInfo.isConnected();
	}
}
