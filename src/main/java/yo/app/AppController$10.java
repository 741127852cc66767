package yo.app;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.host.Host;
import yo.host.controller.SelectLocationTask;
import yo.host.model.HostModel;
import yo.host.model.options.Options;

/**
 * Runs when a location selection task ends, whether it succeeded or was cancelled.
 */
class AppController$10 implements Task.OnFinishListener
{

	final AppController controller;

	AppController$10(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
    public void onFinish(TaskEvent taskevent)
    {
        if(controller.myViewController.getInterstitialController() != null)
            controller.myViewController.getInterstitialController().setShowTime(false);
        SelectLocationTask selectlocationtask = (SelectLocationTask)taskevent.getTask();
        // Cleared before the cancel check so a new selection can start either way.
        controller.mySelectLocationTask = null;
        if(selectlocationtask.isCancelled())
        {
            return;
        } else
        {
            String locationId = selectlocationtask.getLocationId();
            HostModel hostmodel = Host.geti().getModel();
            // Only a completed task persists the selection; the options are then invalidated and
            // deferred GL-thread changes are flushed.
            hostmodel.getFavoriteLocations().setSelectedId(locationId);
            hostmodel.getFavoriteLocations().apply();
            Options.geti().invalidate();
            controller.myApp.glThreadController.getDeferrer().apply();
            return;
        }
    }
}
