/*
 * Receives the outcome of a Batch privilege restore for a RestorePrivilegesController. On success
 * it scans the restored features for the reference UNLIMITED and, if one is found, marks unlimited
 * as purchased in the license manager. Either way it then shows a result dialog whose dismissal
 * goes to a RestorePrivilegesDismissListener.
 */
package yo.app.ui;

import android.app.AlertDialog;

import com.batch.android.BatchRestoreListener;
import com.batch.android.FailReason;
import com.batch.android.Feature;

import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.host.Host;

class RestorePrivilegesListener implements BatchRestoreListener {
	final RestorePrivilegesController controller;

	RestorePrivilegesListener(RestorePrivilegesController controller) {
		this.controller = controller;
	}

	@Override
	public void onRestoreSucceed(List<Feature> features) {
		D.p("BatchRestoreListener.onRestoreSucceed()");
		boolean unlimitedIsOn = false;
		// Only a feature with reference UNLIMITED counts; other features are just listed, and an
		// empty list ends in the Error message.
		if (!features.isEmpty()) {
			for (Feature feature : features) {
				String featureRef = feature.getReference();
				D.p("featureRef=" + featureRef + ", value=" + feature.getValue());
				if ("UNLIMITED".equals(featureRef)) {
					unlimitedIsOn = true;
				}
			}
		} else {
			D.p("Features are empty");
		}

		if (unlimitedIsOn) {
			Host.geti().getModel().getLicenseManager().setUnlimitedPurchased(true);
		}
		displayResult(unlimitedIsOn);
	}

	@Override
	public void onRestoreFailed(FailReason fr) {
		D.p("onRestoreFailed()");
		displayResult(false);
	}

	private void displayResult(boolean unlimitedIsOn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(controller.myApp);
		builder.setMessage(unlimitedIsOn ? RsLocale.get("Full Version privilege granted.") + "\n"
			+ RsLocale.get("Advertising removed, no limitations.") : RsLocale.get("Error"));

		builder.setTitle("YoWindow");
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new RestorePrivilegesDismissListener(this));
		dialog.show();
	}
}
