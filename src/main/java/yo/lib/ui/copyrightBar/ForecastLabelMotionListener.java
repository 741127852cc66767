/*
 * Opens the forecast page when a touch is released over the provider label. It queues an
 * OpenForecastUrlTask on the main thread controller rather than acting inside the motion event.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class ForecastLabelMotionListener implements EventListener {
   final CopyrightBar copyrightBar;

   ForecastLabelMotionListener(CopyrightBar bar) {
      this.copyrightBar = bar;
   }

   public void onEvent(Event e) {
      RsMotionEvent me = (RsMotionEvent)e;
      if (me.isUp() && this.copyrightBar.myProviderLabel.isHit()) {
         RsSystemContext.geti().mainThreadController.queueEvent(new OpenForecastUrlTask(this));
      }

   }
}
