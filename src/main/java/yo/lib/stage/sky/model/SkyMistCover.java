package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.color.AlphaColor;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.graph.GradientControlPoint;
import rs.lib.graph.GradientUtil;

import yo.lib.stage.model.ILandscapeModel;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * The mist over the sky: an alpha gradient from the top of the sky (seen through TOP_DISTANCE of
 * air) to the horizon (HORIZON_DISTANCE), in the mist colour. Null when the landscape wants no sky
 * mist or there is no mist.
 */
public class SkyMistCover {
	private SkyModel mySky;
	private ArrayList myAlphaGradient;
	private boolean myIsValid = false;

	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event e) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)e).delta;
			if (delta.all || delta.weather || delta.light || delta.air) invalidate();
		}
	};

	public SkyMistCover(SkyModel sky) {
		mySky = sky;
		sky.stageModel.onChange.add(onStageModelChange);
	}

	public void dispose() {
		mySky.stageModel.onChange.remove(onStageModelChange);
		myAlphaGradient = null;
	}

	public void invalidate() {
		myIsValid = false;
	}

	/**
	 * @return GradientControlPoints, ratio 0 at the top and 255 at the horizon; null for no mist
	 */
	public ArrayList getAlphaGradient() {
		if (myIsValid) return myAlphaGradient;
		myIsValid = true;
		myAlphaGradient = null;
		YoStageModel stageModel = mySky.stageModel;
		ILandscapeModel landscape = stageModel.getLandscapeModel();
		float k = stageModel.air.getMistK();
		if (landscape == null || !landscape.wantSkyMist() || k == 0) return null;
		int color = stageModel.air.mistColor;
		ArrayList result = new ArrayList();
		GradientControlPoint top = new GradientControlPoint(color, 0);
		top.alpha = (float)(1 - Math.exp(-k * SkyModel.TOP_DISTANCE));
		result.add(top);
		GradientControlPoint bottom = new GradientControlPoint(color, 255);
		bottom.alpha = (float)(1 - Math.exp(-k * SkyModel.HORIZON_DISTANCE));
		result.add(bottom);
		myAlphaGradient = result;
		return result;
	}

	/**
	 * @return the mist at height y of the sky, null for no mist
	 */
	public AlphaColor getAlphaColorForY(float y, AlphaColor out) {
		ArrayList gradient = getAlphaGradient();
		if (gradient == null) return null;
		float ratio = Math.max(0, Math.min(1, y / mySky.getHeight())) * 255;
		return GradientUtil.getLinearAlphaColor(gradient, ratio, out == null ? new AlphaColor() : out);
	}
}
