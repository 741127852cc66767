package yo.app;

import yo.lib.ui.screen.wait.WaitScreen;

/**
 * The preload's wait screen has faded out (GL thread).
 */
class AppController$7 implements WaitScreen.FinishCallback
{
	final AppController controller;

	AppController$7(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
	public void onFinish(boolean isComplete)
	{
		if (controller.myIsDisposed) return;
		controller.afterFadeIn();
	}
}
