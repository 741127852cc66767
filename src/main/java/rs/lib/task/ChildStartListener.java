/*
 * Logs a severe stack trace when a child starts without being in the composite's pool; it changes
 * no state.
 */
package rs.lib.task;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ChildStartListener implements EventListener {
    final CompositeTask composite;

    ChildStartListener (CompositeTask composite) {
      this.composite = composite;
    }
    
    public void onEvent (Event e) {
      Task task = ((TaskEvent)e).getTask();
      if (composite.myPool.indexOf(task) == -1) D.severeStackTrace("Task started, but it does not belong to myPool");
    }
  }
