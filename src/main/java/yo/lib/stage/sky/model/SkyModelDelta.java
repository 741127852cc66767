package yo.lib.stage.sky.model;

import yo.lib.stage.model.YoStageModelDelta;

/**
 * What changed in the sky model since the last validation.
 */
public class SkyModelDelta {
	public boolean size = false;
	public boolean location = false;
	public boolean mist = false;
	/**
	 * The stage change that this delta follows, null when only the sky's geometry changed
	 */
	public YoStageModelDelta stageDelta;

	@Override
	public String toString() {
		return "size=" + size + ", location=" + location + ", mist=" + mist + ", stageDelta=" + stageDelta;
	}
}
