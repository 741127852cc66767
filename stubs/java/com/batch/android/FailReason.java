// Stand-in for the Batch SDK's com.batch.android.FailReason: why a redeem or a restore failed.
package com.batch.android;

public enum FailReason {
	NETWORK_ERROR
}
