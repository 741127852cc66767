/*
 * Removes a finished child from the composite's listeners, data map and pool, and counts it as
 * finished. It then either fails the composite with the child's error or calls validatePool to
 * start queued work or finish. It runs on the composite's thread.
 */
package rs.lib.task;

import java.util.Map;

import rs.lib.D;

class ChildFinishRunnable implements Runnable {
    final ChildFinishListener listener;
    final Task task;

    ChildFinishRunnable (ChildFinishListener listener, Task task) {
      this.listener = listener;
      this.task = task;
    }
    
    public void run () {
      listener.composite.removeActiveTaskListeners(task);
      if (listener.composite.myIsWatcher) listener.composite.removeChild(task);
      int taskUin = task.getUin();
      // The child's data is read before it is removed because it decides skipError below.
      Map taskData = (Map)listener.composite.myTaskDataMap.get(taskUin);
      listener.composite.myTaskDataMap.remove(taskUin);
      int index = listener.composite.myPool.indexOf(task);
      if (index == -1) {
        D.severeStackTrace("CompositeTask.onChildFinish(), task not found in pool, task=" + task.getName() + ", this=" + listener.composite.getName());
        return;
      }
      listener.composite.myPool.remove(index);
      listener.composite.myFinishedTaskCount++;
      // After cancellation the child is still counted, but neither an error nor the next task
      // follows.
      if (listener.composite.myIsCancelled) return;
      // A child added with skipError never fails the composite; its error is ignored and the queue
      // advances.
      if (task.getError() != null && !taskData.containsKey("skipError")) listener.composite.errorFinish(task.getError());
      else {
        listener.composite.validatePool();
      }        
    }
  }
