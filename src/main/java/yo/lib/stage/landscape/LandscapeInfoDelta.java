/*
 * Holds two flags, both false until a caller sets them; toString prints both.
 */
package yo.lib.stage.landscape;

/**
 * What changed in a LandscapeInfo.
 */
public class LandscapeInfoDelta {
	public boolean all = false;
	public boolean horizonLevel = false;

	@Override
	public String toString() {
		return "all=" + all + ", horizonLevel=" + horizonLevel;
	}
}
