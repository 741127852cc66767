/*
 * Turns a child's error into an "error" event from the composite: it records the child's error,
 * and the event's callback relays the answer to the child. If a listener requests a hold, the
 * child is held too.
 */
package rs.lib.task;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ChildErrorListener implements EventListener {
    final CompositeTask composite;

    ChildErrorListener (CompositeTask composite) {
      this.composite = composite;
    }
    
    public void onEvent(Event e) {
      TaskEvent t = (TaskEvent)e;
      Task task = t.getTask();
      composite.myError = task.getError();
      TaskEvent event = new TaskEvent("error", composite);
      event.errorCallback = new ChildErrorCallback(this, t);
      composite.onErrorSignal.dispatch(event);
      if (event.isHoldRequest()) {
        t.hold();
      }
    }
  }
