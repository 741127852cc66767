package yo.lib.stage.model;

import yo.lib.model.location.moment.MomentModelDelta;

/**
 * What changed in the stage model since the last validation.
 */
public class YoStageModelDelta {
	public boolean all = false;
	public boolean weather = false;
	public boolean light = false;
	public boolean day = false;
	public boolean air = false;
	/**
	 * The moment change that this delta follows, null when the stage model changed on its own
	 */
	public MomentModelDelta momentModelDelta;

	@Override
	public String toString() {
		return "all=" + all + ", weather=" + weather + ", light=" + light + ", day=" + day + ", air=" + air;
	}
}
