package yo.app.view.ads;

import android.view.View;

/**
 * Applies a show/hide decision captured on the GL thread. Hiding does nothing when no banner
 * exists.
 */
class BannerController$9 implements Runnable {
	final BannerController this$0;
	final boolean val$showBanner;
	
	BannerController$9(final BannerController this$0, final boolean val$showBanner) {
		this.this$0 = this$0;
		this.val$showBanner = val$showBanner;
	}
	
	@Override
	public void run() {
			if (val$showBanner) {
				this$0.myBanner.setVisibility(View.VISIBLE);
			}
			else if (this$0.myBanner != null) {
				this$0.myBanner.setVisibility(View.GONE);
			}
		}
}
