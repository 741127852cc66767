/*
 * Handles Batch's answer for a redeemed code and always passes a yes-or-no outcome to
 * RedeemController.displayResult. On success, the offer's features are searched for "UNLIMITED".
 * If it is found, the licence manager is set to unlimited.
 */
package yo.app.ui;

import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;

import yo.host.Host;

/**
 * Batch's answer to a code: an offer with the "UNLIMITED" feature grants the full version.
 */
class RedeemBatchCodeListener implements BatchCodeListener {
	final RedeemController controller;

	RedeemBatchCodeListener(RedeemController controller) {
		this.controller = controller;
	}

	@Override
	public void onRedeemCodeSuccess(String code, Offer offer) {
		boolean unlimited = false;
		for (Feature feature : offer.getFeatures()) {
			if ("UNLIMITED".equals(feature.getReference())) unlimited = true;
		}
		// An offer without that feature shows the same result as a failed code.
		if (unlimited) Host.geti().getModel().getLicenseManager().setUnlimitedPurchased(true);
		controller.displayResult(unlimited);
	}

	@Override
	public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo info) {
		controller.displayResult(false);
	}
}
