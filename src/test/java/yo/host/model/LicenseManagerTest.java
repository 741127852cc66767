package yo.host.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
	public void theFullVersionLiftsTheLimitsOnlyForTheProcess() {
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		lm.onChange.add(e -> myChanges++);
		// as the app's redeem and restore listeners do for a granted "UNLIMITED" feature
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
}
