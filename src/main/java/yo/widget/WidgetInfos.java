package yo.widget;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rs.lib.json.JsonUtil;

/**
 * The infos of the home-screen widgets by widget id, and the last "Show background" choice (the
 * default of the next configuration screen). Options keeps them under "widgets". Used from the
 * main thread and the widget update service.
 */
public class WidgetInfos {
	private SparseArray<WidgetInfo> myInfos = new SparseArray<WidgetInfo>();
	private boolean myIsShowBackground = true;

	public synchronized WidgetInfo get(int widgetId) {
		return myInfos.get(widgetId);
	}

	public synchronized ArrayList<WidgetInfo> getAll() {
		ArrayList<WidgetInfo> list = new ArrayList<WidgetInfo>();
		for (int i = 0; i < myInfos.size(); i++) {
			list.add(myInfos.valueAt(i));
		}
		return list;
	}

	public synchronized void add(WidgetInfo info) {
		myInfos.put(info.id, info);
	}

	public synchronized void remove(int widgetId) {
		myInfos.remove(widgetId);
	}

	public synchronized boolean isShowBackground() {
		return myIsShowBackground;
	}

	public synchronized void setShowBackground(boolean value) {
		myIsShowBackground = value;
	}

	public synchronized void readJson(JSONObject node) throws JSONException {
		myInfos.clear();
		myIsShowBackground = JsonUtil.getBoolean(node, "showBackground", true);
		JSONArray a = JsonUtil.getArray(node, "widget");
		if (a == null) return;
		for (int i = 0; i < a.length(); i++) {
			add(WidgetInfo.readJson(a.getJSONObject(i)));
		}
	}

	public synchronized void writeJson(JSONObject node) throws JSONException {
		JsonUtil.setAttribute(node, "showBackground", myIsShowBackground);
		JSONArray a = new JSONArray();
		node.put("widget", a);
		for (int i = 0; i < myInfos.size(); i++) {
			JSONObject jo = new JSONObject();
			myInfos.valueAt(i).writeJson(jo);
			a.put(jo);
		}
	}
}
