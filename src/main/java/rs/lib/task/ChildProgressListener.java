/*
 * Recomputes the composite's progress when a child reports progress. It moves to the composite's
 * thread through the thread controller when the event arrives on another thread.
 */
package rs.lib.task;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ChildProgressListener implements EventListener {
    final CompositeTask composite;

    ChildProgressListener (CompositeTask composite) {
      this.composite = composite;
    } 
    
    public void onEvent (Event e) {
      Runnable update = new ChildProgressUpdate(this);
      if (composite.myThread != Thread.currentThread()) composite.myThreadController.queueEvent(update);
      else update.run();
    }
  }
