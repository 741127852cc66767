/*
 * Runs a child's finish handling on the composite's thread. It runs at once when already on that
 * thread; otherwise it is queued through the composite's thread controller, so the pool is changed
 * only there.
 */
package rs.lib.task;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ChildFinishListener implements EventListener {
    final CompositeTask composite;

    ChildFinishListener (CompositeTask composite) {
      this.composite = composite;
    }  
    
    public void onEvent (Event e) {
      Task task = ((TaskEvent)e).getTask();
            
      Runnable update = new ChildFinishRunnable(this, task);
      if (composite.myThread != Thread.currentThread()) {
        if (!composite.myIsWatcher) {
        }
        composite.myThreadController.queueEvent(update);
      }
      else update.run();
    }        
    
  }
