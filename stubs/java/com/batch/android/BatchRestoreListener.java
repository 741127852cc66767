// Stand-in for the Batch SDK's com.batch.android.BatchRestoreListener: the answer to Batch.Unlock.restore.
package com.batch.android;

import java.util.List;

public interface BatchRestoreListener {

	void onRestoreSucceed(List<Feature> features);

	void onRestoreFailed(FailReason reason);
}
