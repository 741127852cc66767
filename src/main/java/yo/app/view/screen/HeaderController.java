/*
 * Creates the header and connects its buttons to app actions. The options button queues an
 * OpenDrawerRunnable onto the main thread to open the navigation drawer. The landscapes button
 * either toggles day-swipe capture in video-capture mode or queues the landscape organizer. A
 * LocationButtonController supplies the header's title.
 */
package yo.app.view.screen;

import android.annotation.SuppressLint;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.App;
import yo.app.view.AppViewController;

@SuppressLint("RtlHardcoded")
public class HeaderController {

	App myApp;
	private Header myView;
	private LocationButtonController myLocationButtonController;

	private EventListener onOptionsAction = new EventListener(){

		@Override
		public void onEvent(Event event) {
			RsSystemContext sc = RsSystemContext.geti();
			sc.mainThreadController.queueEvent(new OpenDrawerRunnable(HeaderController.this));
		}
	};
	private EventListener onLandscapeAction = new EventListener(){

		@Override
		public void onEvent(Event event) {
			// In video-capture mode the landscapes button is used to toggle day-swipe capture, and
			// the organizer is not opened.
			if (D.VIDEO_CAPTURE) {
				myApp.getController().switchDaySwipeCaptureEnabled();
				return;
			}
            // The view controller is read when the event fires and captured for the queued task.
            final AppViewController viewController = myApp.getController().getViewController();
			RsSystemContext sc = RsSystemContext.geti();
            sc.mainThreadController.queueEvent(new Runnable() {
                @Override
                public void run() {
                                    viewController.openLandscapeOrganizer();
                }
            });
		}
	};

	public HeaderController(App app) {
		this.myApp = app;
	}

	public Header createView() {
		Header view = new Header();
		myView = view;
		myLocationButtonController = new LocationButtonController(myApp, view);
		// The location button's view becomes the header title. Header accepts a title only once,
		// so createView is meant to run once per header.
		view.setTitle(myLocationButtonController.view);
		view.optionsButton.onAction.add(onOptionsAction);
		view.landscapesButton.onAction.add(onLandscapeAction);
		return view;
    }

	public void dispose() {
        if (myLocationButtonController != null) myLocationButtonController.dispose();
	}
	
	public RsControl getView() {
		return myView;
	}
}
