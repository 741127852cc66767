/*
 * Relays the answer to a composite's error event back to the failing child's callback, and clears
 * the composite's stored error first when the answer is a retry.
 */
package rs.lib.task;

class ChildErrorCallback implements TaskEvent.ErrorCallBack {
      final ChildErrorListener listener;
      final TaskEvent event;

      ChildErrorCallback (ChildErrorListener listener, TaskEvent event) {
        this.listener = listener;
        this.event = event;
      }
      
      public void call (Exception error, boolean retry) {
        if (retry) {
          listener.composite.myError = null;
        }
        this.event.errorCallback.call(error, retry);
      }
    }
