package yo.app;

import rs.lib.D;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;

/**
 * Runs when a landscape load ends, whether it succeeded or was cancelled.
 */
class AppController$11 implements Task.OnFinishListener
{

	final AppController controller;

	AppController$11(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
    public void onFinish(TaskEvent taskevent)
    {
        if(controller.myViewController.getInterstitialController() != null)
            controller.myViewController.getInterstitialController().setShowTime(false);
        LandscapeLoadTask landscapeloadtask = (LandscapeLoadTask)taskevent.getTask();
        // Cleared first so the next atomicSelectLandscape() compares against the shown landscape.
        controller.myLandscapeLoadTask = null;
        if(landscapeloadtask.isCancelled())
        {
            return;
        } else
        {
            Landscape landscape = landscapeloadtask.landscape;
            YoStage yostage = controller.myApp.getView().screen.yostage;
            if(yostage == null)
            {
                D.severe("AppController.onLandscapeSelectionLoadFinish(), yostage is null, that means AppView disposed, skipped");
                return;
            } else
            {
                // Deferred GL-thread changes are flushed right after the switch so the new
                // landscape takes effect.
                yostage.selectLandscape(landscape);
                controller.myApp.glThreadController.getDeferrer().apply();
                return;
            }
        }
    }
}
