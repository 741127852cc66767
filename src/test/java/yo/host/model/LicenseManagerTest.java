package yo.host.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;
import com.batch.android.BatchRestoreListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
	private int myChanges;

	@Test
	public void freeEditionLimitsTheDaysAndKeepsAds() {
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		assertEquals(HostModel.Edition.FREE, HostModel.EDITION);
		assertTrue(lm.isFree());
		assertEquals(3, lm.getLimitedDaysCount());
		assertFalse(lm.isNoAdsPurchased());
		assertTrue(lm.isLandscapeLimited("com.yowindow.seaside"));
		assertFalse(lm.isLandscapeLimited("com.yowindow.village"));
	}

	@Test
	public void onlyAGrantedFeatureLiftsTheLimitsAndNotForever() {
		final LicenseManager lm = Host.geti().getModel().getLicenseManager();
		lm.onChange.add(e -> myChanges++);
		// As the app's restore and redeem listeners: a granted "UNLIMITED" feature unlocks.
		Batch.Unlock.restore(new BatchRestoreListener() {
			public void onRestoreSucceed(List<Feature> features) {
				grant(lm, features);
			}

			public void onRestoreFailed(FailReason reason) {
			}
		});
		Batch.Unlock.redeemCode("FREE-FOREVER", new BatchCodeListener() {
			public void onRedeemCodeSuccess(String code, Offer offer) {
				grant(lm, offer.getFeatures());
			}

			public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo info) {
			}
		});
		ShadowLooper.idleMainLooper();
		assertTrue(lm.isFree());
		assertEquals(0, myChanges);

		lm.setUnlimitedPurchased(true);
		assertFalse(lm.isFree());
		assertEquals(-1, lm.getLimitedDaysCount());
		assertFalse(lm.isLandscapeLimited("com.yowindow.seaside"));
		assertEquals(1, myChanges);

		// Nothing keeps it: the next start asks the service again.
		Host.geti().onTerminate();
		Host.geti().onCreate();
		assertTrue(Host.geti().getModel().getLicenseManager().isFree());
	}

	private static void grant(LicenseManager lm, List<Feature> features) {
		for (Feature f : features) {
			if ("UNLIMITED".equals(f.getReference())) lm.setUnlimitedPurchased(true);
		}
	}
}
