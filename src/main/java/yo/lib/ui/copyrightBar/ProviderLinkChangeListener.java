package yo.lib.ui.copyrightBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Lays the bar out again, which rewrites the provider text. The location may change on another
 * thread, so this is queued on the bar's own.
 */
class ProviderLinkChangeListener implements EventListener {
	final CopyrightBar copyrightBar;

	ProviderLinkChangeListener(CopyrightBar bar) {
		this.copyrightBar = bar;
	}

	public void onEvent(Event e) {
		copyrightBar.getThreadController().queueEvent(new Runnable() {
			public void run() {
				copyrightBar.invalidate();
			}
		});
	}
}
