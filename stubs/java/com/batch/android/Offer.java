// Stand-in for the Batch SDK's com.batch.android.Offer: what a redeemed code unlocks. Only Batch makes one, and the
// Batch stand-in never does.
package com.batch.android;

import java.util.List;

public abstract class Offer {

	public abstract List<Feature> getFeatures();
}
