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

   /**
    * The URL is read again at run time, since the provider may change between tap and run. A
    * missing URL is logged and nothing opens.
    */
   public void run() {
      String url = this.listener.copyrightBar.myProviderLink.getForecastUrl();
      D.p("url=" + url);
      if (url == null) {
         D.severe("url missing");
      } else {
         Intent viewIntent = new Intent("android.intent.action.VIEW");
         viewIntent.setFlags(0x10000000);
         viewIntent.setData(Uri.parse(url));
         RsSystemContext.geti().getContext().startActivity(viewIntent);
      }
   }
}
