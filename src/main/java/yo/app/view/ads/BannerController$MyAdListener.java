package yo.app.view.ads;

import com.google.android.gms.ads.AdListener;

/**
 * The banner's ad arrived or failed (main thread): the banner controller reconsiders on the GL
 * thread.
 */
class BannerController$MyAdListener extends AdListener {
	final BannerController controller;

	BannerController$MyAdListener(BannerController controller) {
		this.controller = controller;
	}

	@Override
	public void onAdLoaded() {
		setReceived(true);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		setReceived(false);
	}

	private void setReceived(boolean value) {
		if (controller.myIsDisposed) return;
		controller.myIsBannerReceived = value;
		controller.myApp.glThreadController.queueEvent(new Runnable() {
			public void run() {
				if (!controller.myIsDisposed) controller.update();
			}
		});
	}
}
