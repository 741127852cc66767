// Stand-in for the Batch SDK's com.batch.android.Feature: one unlocked feature, a reference (such as "UNLIMITED")
// and a value. Only Batch makes one, and the Batch stand-in never does.
package com.batch.android;

public abstract class Feature {

	public abstract String getReference();

	public abstract String getValue();
}
