/*
 * On each tick of the composite's debug timer, logs the composite and each pooled child with
 * whether it has finished, without changing anything.
 */
package rs.lib.task;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DebugTrackListener implements EventListener {
    final CompositeTask composite;

    DebugTrackListener (CompositeTask composite) {
      this.composite = composite;
    }
    
    public void onEvent (Event e) {
      D.p("CompositeTask: " + composite + ", pool...");
      int n = composite.myPool.size();
      for (int i = 0; i < n; i++) {
        Task ct = (Task)composite.myPool.get(i);
        D.p("child=" + ct + ", finished=" + ct.isFinished());
      }
    }
  }
