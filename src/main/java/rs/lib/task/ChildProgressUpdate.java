/*
 * Runnable that recomputes the composite's progress on the composite's thread.
 */
package rs.lib.task;

class ChildProgressUpdate implements Runnable {
    final ChildProgressListener listener;

    ChildProgressUpdate (ChildProgressListener listener) {
      this.listener = listener;
    }
    
    public void run () {
      this.listener.composite.updateProgress();
    }
  }
