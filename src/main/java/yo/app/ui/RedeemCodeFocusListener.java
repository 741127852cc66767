/*
 * When the code field gains focus, the dialog's window is asked to keep the soft keyboard visible.
 */
package yo.app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * The code field got the focus: the keyboard shows.
 */
class RedeemCodeFocusListener implements View.OnFocusChangeListener {
	final RedeemCodeDialogFragment fragment;
	final AlertDialog dialog;

	RedeemCodeFocusListener(RedeemCodeDialogFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus leaves the input mode as it was.
		if (hasFocus) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
