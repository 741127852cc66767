/*
 * Opens the app's web site in an external viewer, with a ref query parameter marking the request
 * as coming from Android. The new-task flag lets a context that is not an Activity start it.
 */
package yo.lib.ui.copyrightBar;

import android.content.Intent;
import android.net.Uri;

import rs.lib.RsSystemContext;

class OpenYoWindowSiteTask implements Runnable {
   final YoWindowLabelMotionListener listener;

   OpenYoWindowSiteTask(YoWindowLabelMotionListener listener) {
      this.listener = listener;
   }

   public void run() {
      String target = "http://weatherapp.example?ref=" + "android";
      Intent viewIntent = new Intent(Intent.ACTION_VIEW);
      viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      viewIntent.setData(Uri.parse(target));
      RsSystemContext.geti().getContext().startActivity(viewIntent);
   }
}
