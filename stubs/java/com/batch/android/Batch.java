// Stand-in for the Batch SDK's com.batch.android.Batch (promo codes and restore of unlocked features). Batch's
// server cannot be reached from here, so every redeem and every restore fails with NETWORK_ERROR, answered on the
// main thread: nothing is ever unlocked through it.
package com.batch.android;

import android.os.Handler;
import android.os.Looper;

public class Batch {

	public static class Unlock {

		public static void redeemCode(final String code, final BatchCodeListener listener) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onRedeemCodeFailed(code, FailReason.NETWORK_ERROR, new CodeErrorInfo());
				}
			});
		}

		public static void restore(final BatchRestoreListener listener) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onRestoreFailed(FailReason.NETWORK_ERROR);
				}
			});
		}
	}
}
