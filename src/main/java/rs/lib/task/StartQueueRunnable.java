/*
 * Starts a composite's copied pool one task per call, skipping watchers, running and finished
 * tasks. It posts itself again through the current thread's deferrer until the copy is empty or
 * the composite finishes.
 */
package rs.lib.task;

import rs.lib.thread.RsThreadManager;

class StartQueueRunnable implements Runnable {
    final CompositeTask composite;

    StartQueueRunnable (CompositeTask composite) {
      this.composite = composite;
    }
    
    public void run () {
      if (composite.myStartQueue.size() == 0) return;
      Task t = (Task)composite.myStartQueue.remove(0);
      if (!composite.myIsWatcher && !t.isRunning() && !t.isFinished()) {
        composite.startPoolTask(t);
      }
      // Once the last task is taken, validatePool runs so that queued work can advance or an empty
      // composite can finish.
      if (composite.myStartQueue.size() == 0) {
        composite.validatePool();
      } else if (!composite.myIsFinished) RsThreadManager.getCurrentThreadController().getDeferrer().invokeLater(composite.processStartQueue);
    }
  }
