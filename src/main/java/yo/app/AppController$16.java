package yo.app;

import android.telephony.PhoneStateListener;

class AppController$16 extends PhoneStateListener
{

	final AppController controller;

	AppController$16(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	/**
	 * Re-reads the call state, so volume mutes when a call rings or starts and comes back when it
	 * ends.
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		controller.updateSound();
	}
}
