package yo.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.task.Task;

import yo.host.Host;

/**
 * Debug screen of the debug panel's "b" button: the host's preload, the memory in use and the
 * log kept by D, as text over the scene. Made on the GL thread, shown on the main thread.
 */
public class LoadStatusScreen {
	private View myView;

	public View getView() {
		if (myView != null) return myView;
		Context context = RsSystemContext.geti().getContext();
		Task preload = Host.geti().getPreloadTask();
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText("Host preload: " + (preload.isFinished() ? "finished" : "running")
			+ "\nMemory: " + D.getConsumedRamMb() + " MB\nLog:\n" + D.log);
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(Color.BLACK);
		scroll.addView(text);
		myView = scroll;
		return myView;
	}
}
