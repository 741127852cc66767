/*
 * Opens the site when a touch is released over the site label. It queues an OpenYoWindowSiteTask
 * on the main thread controller instead of acting inside the motion event.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class YoWindowLabelMotionListener implements EventListener {
   final CopyrightBar copyrightBar;

   YoWindowLabelMotionListener(CopyrightBar bar) {
      this.copyrightBar = bar;
   }

   public void onEvent(Event e) {
      RsMotionEvent me = (RsMotionEvent)e;
      if (me.isUp() && this.copyrightBar.myYoWindowLabel.isHit()) {
         RsSystemContext.geti().mainThreadController.queueEvent(new OpenYoWindowSiteTask(this));
      }

   }
}
