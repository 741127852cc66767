package yo.app.ui;

import android.content.DialogInterface;

/**
 * The restore result was dismissed: the dialog may have shown the system bars, so full screen is
 * applied again.
 */
class RestorePrivilegesDismissListener implements DialogInterface.OnDismissListener {
	final RestorePrivilegesListener listener;

	RestorePrivilegesDismissListener(RestorePrivilegesListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		listener.controller.myApp.getController().updateImmersiveMode();
	}
}
