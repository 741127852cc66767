package yo.app.ui;

import android.content.DialogInterface;

/**
 * The code dialog was dismissed: full screen is applied again.
 */
class RedeemDismissListener implements DialogInterface.OnDismissListener {
	final RedeemController controller;

	RedeemDismissListener(RedeemController controller) {
		this.controller = controller;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		controller.myApp.getController().updateImmersiveMode();
	}
}
