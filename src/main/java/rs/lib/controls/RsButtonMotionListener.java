/*
 * Passes motion events to the button's touch handlers while the button is enabled: down starts a
 * press, up ends it, and other events are ignored.
 */
package rs.lib.controls;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class RsButtonMotionListener implements EventListener
{
	final RsButton button;

	RsButtonMotionListener(RsButton button) {
		this.button = button;
	}

	@Override
	public void onEvent(Event e)
	{
		// The cast assumes every event on onMotion is an RsMotionEvent.
		RsMotionEvent me = (RsMotionEvent) e;
		if (button.myIsEnabled)
		{
			if (me.isDown())
			{
				button.onTouchBegan(me);
			}
			else
			{
				if (me.isUp())
				{
					button.onTouchEnd(me);
				}
			}
		}
	}

}
