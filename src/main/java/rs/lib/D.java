package rs.lib;

import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

/**
 * Tracing, debug switches and critical error reporting.
 * 
 */
public class D {
	private static final String TAG = "YoPrint";

	/**
	 * True when actually debugging
	 */
	public static boolean debug = false;
	/**
	 * True while automated tests run the code.
	 */
	public static boolean isInternalTest = false;
	public static boolean ANIMATE_UI_BETA = true;
	public static boolean NATIVE_ACTION_BAR = false;
	private static Signal ourOnSevere;
	/**
	 * True to throw an exception every time severe() call is made
	 */
	public static boolean throwOnSevere = false;
	/**
	 * Force error on every severe stack trace
	 */
	public static boolean throwOnSevereStackTrace = false;
	public static int SCREEN_WIDTH = -1;
	public static int SCREEN_HEIGHT = -1;
	public static int DPI = -1;
	public static boolean VIDEO_CAPTURE = false;
	public static float slowFactor = 1.0f;
	public static float dragHoursPerInch = 2.5f;
	/**
	 * Whether app is running as beta
	 */
	public static boolean beta;
	/**
	 * Benchmarks anything related to app start up
	 */
	public static boolean BENCH_STARTUP = false;
	/**
	 * Benches very fine details of app start up procedure
	 */
	public static final boolean BENCH_STARTUP_FINE = false;
	/**
	 * Should store print and text errors into a string.
	 */
	public static boolean LOG_TO_STRING = false;
	/**
	 * All prints will be saved into this string.
	 */
	public static String log = "";
	public static boolean BENCH_ALL_TASKS_TIME = false;
	public static boolean BENCH_XML_PARSING = false;
	public static boolean BENCH_JSON_PARSING = false;
	public static boolean TRACE_DOWNLOAD_URLS = false;
	public static boolean TRACE_TEXTURE_MANAGEMENT = false;
	/**
	 * Prints debug info for weather auto updater
	 */
	public static boolean TRACE_WEATHER_AUTO_UPDATE = false;
	/**
	 * Prints debug info for widget
	 */
	public static boolean TRACE_WIDGET = false;

	/**
	 * A legacy overall switch of keeping bitmaps in memory and not disposing them on context pause.
	 */
	public static boolean KEEP_BITMAPS_IN_MEMORY = false;

	/**
	 * Disable automatic weather update requests on app start up for testing purpose
	 */
	public static boolean NO_WEATHER_AUTO_UPDATE = false;

	public static boolean AVOID_GL_CONTEXT_LOSS_WHEN_POSSIBLE = true;

	public static final boolean HACK_BLOCK_GL_SURFACE_PAUSE_AND_RESUME_TO_AVOID_CONTEXT_LOSS = true;

	public static void p(String msg) {
		// Messages over 4000 characters are logged in 4000-character pieces, recursing on the
		// rest. For example, 9000 characters are logged as 4000, 4000 and 1000.
		if(msg.length() > 4000) {
			Log.d(TAG, msg.substring(0, 4000));
			p(msg.substring(4000));
		}
		else {
			Log.d(TAG, msg);
			if(LOG_TO_STRING)
			{
				Date currentTime = new Date();
				// The millisecond part is the raw remainder with no zero padding, so 5 ms shows as
				// ".5" and 250 ms as ".250".
				log+=TimeUtil.formatIsoTime(currentTime) + "." + (currentTime.getTime() % 1000) + " " + msg + "\n";
			}
		}

	}

	public static void rs(String msg) {
		p(msg);
	}

	/**
	 * A place for a debugger breakpoint.
	 */
	public static void debugBreak() {
		p("debugBreak");
	}

	public static void severe(String message) {
		Log.e(TAG, " [SEVERE] " + message);

		if(LOG_TO_STRING)
			log+=message + "\n";

		// This throws after the error is logged and appended, but before the severe signal is
		// dispatched, so listeners are not notified.
		if(throwOnSevere) throw new RuntimeException(message);
		// The event target carries the message text itself, not an object.
		Event event = new Event("severe");
		event.setTarget(message);
		getOnSevereSignal().dispatch(event);
	}

	public static void severe(Exception e) {
		String stack = RsUtil.formatStackTrace(e);
		severe(stack);
	}

	public static void severe(String message, Exception e) {
		String stack = RsUtil.formatStackTrace(e);
		severe(message + "\n" + stack);
	}

	/**
	 * Utility used to trace stack while developing
	 */
	public static void severeStackTrace() {
		severeStackTrace(null);
	}

	public static void severeStackTrace(String message) {
		// This throws before anything is logged. When called without a message, the exception
		// message is null.
		if(throwOnSevereStackTrace) throw new RuntimeException(message);

		if(message!=null)
			severe(message);
		// A fresh exception captures the current call stack. With a message, listeners receive two
		// severe events: the message first, then the trace.
		Exception exception = new Exception();
		String stackTrace = RsUtil.formatStackTrace(exception);
		severe(stackTrace);
	}

	/**
	 * Reports app crash details.
	 */
	public static void crash(String message) {
		severe(message);
	}

	/**
	 * The signal is created on first use, so severe() can dispatch even if nobody has subscribed
	 * yet.
	 */
	public static Signal getOnSevereSignal() {
		if(ourOnSevere==null)
			ourOnSevere = new Signal();
		return ourOnSevere;
	}

	/**
	 * Writes one "key: value" line per entry in map iteration order. An empty map gives an empty
	 * string.
	 */
	public static String formatObject(Map<String, String> object)
	{
		StringBuilder result = new StringBuilder();
		for(Map.Entry<String, String> entry : object.entrySet())
			result.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");

		return result.toString();
	}

	/**
	 * Gets currently consumed RAM size in megabytes (rough approximate figures).
	 */
	public static int getConsumedRamMb() {
		// Uses the heap the runtime has reserved, not the memory in use. For example, 157810688
		// bytes * 100 / 1048576 = 15050, /100 = 150.5, truncated to 150.
		return (int)(Math.floor(Runtime.getRuntime().totalMemory() * 100 / (1024 * 1024)) / 100);
	}


	/**
	 * Amount of extra space in percent to keep off-stage textures on
	 */
	public static final int OFFSTAGE_GAP = 0;

}
