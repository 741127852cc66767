package yo.app.ui;

import android.content.DialogInterface;

/**
 * The redeem result was dismissed: full screen is applied again.
 */
class RedeemResultDismissListener implements DialogInterface.OnDismissListener {
	final RedeemController controller;

	RedeemResultDismissListener(RedeemController controller) {
		this.controller = controller;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		controller.myApp.getController().updateImmersiveMode();
	}
}
