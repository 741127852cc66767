/*
 * Base class for one line of the classic inspector. A subclass builds its display object in the
 * constructor, stores it in view, and redraws it from the shared MomentModel in update(), which
 * does nothing here. The colour helpers choose a colour from a data entity's error and source.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.pixi.DisplayObject;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.cwf.Cwf;
import yo.lib.model.yodata.YoDataEntity;
import yo.lib.ui.inspector.InspectorViewOptions;

public class TabletInspectorLine {

	public DisplayObject view;
	protected InspectorViewOptions myViewOptions;
	protected MomentModel myMomentModel;

	public TabletInspectorLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		myViewOptions = viewOptions;
		myMomentModel = momentModel;
	}

	public void update() {

	}

	protected int getParamColor(YoDataEntity param) {
		return getParamColor(param, -1);
	}

	/**
	 * A color of -1 means the default, 0xffffff. An error gives 0xe21d1d unless it is
	 * NOT_PROVIDED, which keeps the default. With no error, a PWS source gives 0x2643 when
	 * highlightPwsParams is on.
	 */
	protected int getParamColor(YoDataEntity entity, int color) {
		if (color == -1)
			color = 0xffffff;
				
		if (entity.error != null) {
			if (entity.error != YoDataEntity.NOT_PROVIDED)
				color = 0xe21d1d;
		} else {
			if (myMomentModel.weather.isExpired()) {
			}
			if (entity.source == Cwf.SOURCE_PWS) {
				if (myViewOptions.highlightPwsParams)
					color = 0x2643;
			}
		}

		return color;
	}

	/**
	 * Expired weather takes precedence over a PWS source. NaN means no highlight.
	 */
	protected float getParamHighlightColor(YoDataEntity param) {
		float highlightColor;
		if (myMomentModel.weather.isExpired())
			highlightColor = 0x813d01;
		else if (param.source == Cwf.SOURCE_PWS)
			highlightColor = 0x2643;
		else
			highlightColor = Float.NaN;
		
		return  highlightColor;
	}

}
