/*
 * Opens the provider's forecast page in an external viewer. The URL is read when the task runs, so
 * a link change after the tap is honored; a null URL is only logged.
 */
package yo.lib.ui.copyrightBar;

import android.content.Intent;
import android.net.Uri;

import rs.lib.D;
import rs.lib.RsSystemContext;

class OpenForecastUrlTask implements Runnable {
   final ForecastLabelMotionListener listener;

   OpenForecastUrlTask(ForecastLabelMotionListener listener) {
      this.listener = listener;
   }

   public void run() {
      String url = this.listener.copyrightBar.myProviderLink.getForecastUrl();
      D.p("url=" + url);
      if (url == null) {
         D.severe("url missing");
      } else {
         Intent viewIntent = new Intent(Intent.ACTION_VIEW);
         // Needed to start an activity from a context that is not an Activity.
         viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         viewIntent.setData(Uri.parse(url));
         RsSystemContext.geti().getContext().startActivity(viewIntent);
      }
   }
}
