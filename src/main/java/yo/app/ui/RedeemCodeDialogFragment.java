/*
 * Dialog fragment that shows the redeem-code layout with OK and Cancel and, on OK, stores the
 * trimmed entered code. Callers read it with getCode after the dialog closes; after Cancel it
 * stays null.
 */
package yo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import rs.lib.locale.RsLocale;

import yo.app.R;

public class RedeemCodeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	public final static String TAG = "RedeemCodeDialogFragment";
	private String myCode;
	EditText myEditText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Build the dialog and set up the button click handlers
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contents = inflater.inflate(R.layout.redeem_code_layout, null);
		builder.setView(contents);
		builder.setPositiveButton(RsLocale.get("OK"), this);
		builder.setNegativeButton(RsLocale.get("Cancel"), this);
		// Not cancelable, so back or an outside tap can't close it; only the two buttons dismiss
		// it.
		builder.setCancelable(false);

		myEditText = (EditText)contents.findViewById(R.id.editText);

		AlertDialog dialog = builder.create();
		dialog.setTitle(RsLocale.get("Redeem code"));
		
		// The focus listener gets both this fragment and the dialog it belongs to.
		myEditText.setOnFocusChangeListener(new RedeemCodeFocusListener(this, dialog));
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Trimming turns a code made only of spaces into an empty string, not null.
			myCode = myEditText.getText().toString().trim();
		}
		dismiss();
	}

	public String getCode() {
		return myCode;
	}
}
