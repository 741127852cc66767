/*
 * Holds a sky description and whether it may be translated, both from one node.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.weather.cwf.Cwf;
import yo.lib.model.yodata.YoString;

/**
 * Sky description text; the "no_translate" attribute keeps it from being localized.
 */
public class SkyDescription extends YoString {
	private boolean myIsNoTranslate;

	public boolean isNoTranslate() {
		return myIsNoTranslate;
	}

	public void setContent(SkyDescription d) {
		setString(d);
		myIsNoTranslate = d.myIsNoTranslate;
	}

	@Override
	public void clear() {
		super.clear();
		myIsNoTranslate = false;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// The flag defaults to false, so the text is localized unless the server says otherwise.
		myIsNoTranslate = JsonUtil.getBoolean(d, Cwf.NO_TRANSLATE, false);
	}
}
