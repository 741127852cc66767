/*
 * Task queued by the header's options listener; when run, it opens the app's navigation drawer.
 */
package yo.app.view.screen;

class OpenDrawerRunnable implements Runnable {
    final HeaderController controller;
    
    OpenDrawerRunnable(HeaderController controller) {
        super();
        this.controller = controller;
    }

    public void run() {
        this.controller.myApp.getController().getNavigationDrawerController().open();
    }
}
