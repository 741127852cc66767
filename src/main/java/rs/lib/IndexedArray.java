package rs.lib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Map that keeps its keys in the order they were first put.
 */
public class IndexedArray {
	private LinkedHashMap<Object, Object> myMap = new LinkedHashMap<Object, Object>();

	public Object getItem(Object key) {
		return myMap.get(key);
	}

	public List<Object> getKeys() {
		return new ArrayList<Object>(myMap.keySet());
	}
}
