/*
 * Runs the code-redeem flow on the App context. start shows a dialog with an empty text field, and
 * its OK listener is given this controller and that field. asyncRedeemCode sends a code to Batch
 * Unlock with a listener that also holds this controller, and displayResult shows a success or
 * failure message. Both the input dialog and the result dialog get dismiss listeners tied to this
 * controller.
 */
package yo.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.app.App;
import yo.app.R;

public class RedeemController {
	App myApp;
	private BatchCodeListener myBatchCodeListener;

	public RedeemController(App app) {
		myBatchCodeListener = new RedeemBatchCodeListener(this);
		myApp = app;
	}

	@SuppressLint("InflateParams")
	public void start() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myApp);

		LayoutInflater inflater = LayoutInflater.from(myApp);
		View contents = inflater.inflate(R.layout.redeem_code_layout, null);
		builder.setView(contents);

		EditText editText = (EditText)contents.findViewById(R.id.editText);
		editText.setText("");

		builder.setPositiveButton(RsLocale.get("OK"), new RedeemCodeClickListener(this, editText));
		// Cancel has no click listener and just closes the dialog; the dismiss listener set below
		// still fires.
		builder.setNegativeButton(RsLocale.get("Cancel"), null);

		AlertDialog dialog = builder.create();
		dialog.setTitle(RsLocale.get("Redeem code"));
		dialog.setOnDismissListener(new RedeemDismissListener(this));
		dialog.show();
	}

	final void asyncRedeemCode(String code) {
		D.p("asyncRedeemCode(), code: \"" + code + "\"");
		Batch.Unlock.redeemCode(code, myBatchCodeListener);
	}

	/**
	 * true shows the full-version text plus the note that ads are removed; false shows "Unexpected
	 * code".
	 */
	final void displayResult(boolean result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
		builder.setMessage(result ? RsLocale.get("Full Version privilege granted.") + "\n"
			+ RsLocale.get("Advertising removed, no limitations.") : RsLocale.get("Unexpected code"));

		builder.setTitle("YoWindow");
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new RedeemResultDismissListener(this));
		dialog.show();
	}

}
