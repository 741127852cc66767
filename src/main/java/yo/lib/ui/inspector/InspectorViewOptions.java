/*
 * Holds the inspector's display switches plus static helpers that turn a parameter's error string
 * into display text, a color and a hide decision; apply() tells listeners the switches changed by
 * dispatching onChange with a null payload.
 */
package yo.lib.ui.inspector;

import rs.lib.event.Signal;

import yo.lib.model.yodata.YoDataEntity;

public class InspectorViewOptions {
	public static final String LINE_SPACE = "  ";
	public Signal onChange = new Signal();

	public boolean showNotProvidedParams = true;
	public boolean highlightPwsParams = true;

	public void apply () {
		onChange.dispatch(null);
	}
	
	public static String formatErrorText(String name, String error) {
		String result = null;
		if (error == null) {
			result = null;
		}
		else if (error == YoDataEntity.NOT_PROVIDED) {
			result = name + ":" + LINE_SPACE + "?";
		}
		else {
			result = name; 
		}
		return result;
	}

	public static float getErrorColor(String error) {
		float color = 0;
		if (error == YoDataEntity.NOT_PROVIDED) {
			color = 0x5a5a5a;
		}
		else {
			color = 0xe21d1d;
		}
		return color;
	}

	public boolean skip(String error) {
		boolean result = false;
		if (error == YoDataEntity.NOT_PROVIDED && !showNotProvidedParams) result = true;
		return result;
	}
}
