// Stand-in for the Batch SDK's com.batch.android.Feature: one unlocked feature, a reference (such as "UNLIMITED")
// and a value. The Batch stand-in never makes one.
package com.batch.android;

public class Feature {
	private final String myReference;
	private final String myValue;

	public Feature(String reference, String value) {
		myReference = reference;
		myValue = value;
	}

	public String getReference() {
		return myReference;
	}

	public String getValue() {
		return myValue;
	}
}
