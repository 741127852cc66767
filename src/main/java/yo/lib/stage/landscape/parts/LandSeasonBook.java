/*
 * Before the base attach runs, configures the landscape's land part from the landscape info for
 * the current screen type. The size, horizon level and sky level range are each scaled by the DPI
 * and applied only when defined. The land is then applied and this book is registered as its
 * hit-point checker. A range given through setSkyLevelRange takes precedence over the info's
 * range.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.DeviceProfile;
import rs.lib.Range;

import yo.lib.stage.landscape.LandPart;
import yo.lib.stage.landscape.LandscapeInfo;

public class LandSeasonBook extends SeasonBook {
	
	protected Range mySkyLevelRange = null;

	public LandSeasonBook(String name) {
		this(name, null);
	}

	public LandSeasonBook(String name, String id) {
		super(name, id);
	}

	@Override
	protected void doAttach() {
		updateLandPart();
		super.doAttach();
	}

	private void updateLandPart() {
		LandPart land = getLandscape().getLand();
		
		String screenType = DeviceProfile.screenType;
		LandscapeInfo info = getLandscape().info;
		float w = info.getLandWidth(screenType);
		float h = info.getLandHeight(screenType);
		if (!Float.isNaN(w) && !Float.isNaN(h)){
			// The scaled size is truncated: a width of 333 at a scale of 1.5 becomes 499.
			int width = (int)(w * getDpiScale());
			int height = (int)(h * getDpiScale());
			land.setSize(width, height);
		}
		float hor = info.getLandHorizonLevel(screenType);
		if(!Float.isNaN(hor)) {
			land.setSkyHorizonLevel(hor * getDpiScale());
		}
		Range sr = mySkyLevelRange; 
		if(sr == null){
			sr = info.getLandSkyLevelRange(screenType);
		}
		if(sr != null) {
			// The range is scaled into a new Range instead of modifying the stored one.
			sr = new Range(sr.getStart() * getDpiScale(), sr.getEnd() * getDpiScale());
			land.setSkyLevelRange(sr);
		}
		land.apply();
		land.setHitPointChecker(this);
	}

	@Override
	protected void doBeforeDetachSeason() {
		// empty
		
	}

	@Override
	protected void doLayout() {
		// empty
		
	}
	
	public final void setSkyLevelRange(Range value) {
		mySkyLevelRange = value;
	}

}
