package yo.host.model;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

	@Test
	public void theFullVersionLiftsTheLandscapeLimit() {
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		// as the app's redeem and restore listeners do for a granted "UNLIMITED" feature
		lm.setUnlimitedPurchased(true);
		assertFalse(lm.isLandscapeLimited("com.yowindow.seaside"));
	}
}
