// Stand-in for the Batch SDK's com.batch.android.Offer: what a redeemed code unlocks. The Batch stand-in never
// makes one.
package com.batch.android;

import java.util.List;

public class Offer {
	private final List<Feature> myFeatures;

	public Offer(List<Feature> features) {
		myFeatures = features;
	}

	public List<Feature> getFeatures() {
		return myFeatures;
	}
}
