package yo.app;

class AppController$14$1 implements Runnable
{

	final AppController$14 tickListener;

	AppController$14$1(AppController$14 listener)
	{
		this.tickListener = listener;
	}

	/**
	 * Reset-to-live timer tick: returns the moment to live time.
	 */
	public void run()
	{
		tickListener.this$0.goLive();
	}
}
