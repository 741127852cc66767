package yo.app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the code dialog: a code that isn't blank is sent.
 */
class RedeemCodeClickListener implements DialogInterface.OnClickListener {
	final RedeemController controller;
	final EditText editText;

	RedeemCodeClickListener(RedeemController controller, EditText editText) {
		this.controller = controller;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String code = editText.getText().toString().trim();
		if (code.length() != 0) controller.asyncRedeemCode(code);
	}
}
