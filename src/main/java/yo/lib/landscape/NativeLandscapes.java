/*
 * Registry of the built-in landscapes: each Item pairs a Landscape subclass with a JSON
 * description text. createInfo turns one Item into a LandscapeInfo rooted under a given folder.
 * The texts use unquoted keys and numbers written as strings. A text is parsed only when
 * createInfo is called on its Item, so a malformed one shows up as a logged stack trace and a null
 * result, not at class load.
 */
package yo.lib.landscape;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.util.RsUtil;

import yo.lib.landscape.airport.AirportLandscape;
import yo.lib.landscape.oriental.OrientalLandscape;
import yo.lib.landscape.seaside.SeasideLandscape;
import yo.lib.landscape.valley.ValleyLandscape;
import yo.lib.landscape.village.VillageLandscape;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.StubLandscape;

public class NativeLandscapes {

	/*
	 * Predefined landscapes
	 */
	public static final String ID_LANDSCAPE_VALLEY = "com.yowindow.valley";
	public static final String ID_LANDSCAPE_AIRPORT = "com.yowindow.airport";
	public static final String ID_LANDSCAPE_VILLAGE = "com.yowindow.village";
	public static final String ID_LANDSCAPE_SEASIDE = "com.yowindow.seaside";
	public static final String ID_LANDSCAPE_ORIENTAL = "com.yowindow.oriental";
	public static final String ID_LANDSCAPE_SKY = "com.yowindow.sky";


	/**
	 * Returns null when the text is not valid JSON. The class and path are set after readYwlJson
	 * runs, so they take precedence over anything it wrote to those fields.
	 */
	public static LandscapeInfo createInfo (String root, Item item) {

		LandscapeInfo info = new LandscapeInfo();
		JSONObject json = null;
		try {
			json = new JSONObject(item.jsonText);
		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
			return null;
		}

		info.readYwlJson(json);

		info.landscapeClass = item.landscapeClass;

		String id = info.id;
		String indFolder = id;
		// If the id contains NATIVE_ID_PREFIX, the folder drops as many leading characters as the
		// prefix is long, which lines up with the prefix only when the id starts with it. An id
		// made of the prefix followed by valley gives root/valley; any other id is used whole as
		// the folder name.
		int index = id.indexOf(LandscapeInfo.NATIVE_ID_PREFIX);

		if (index != -1) {
			indFolder = id.substring(LandscapeInfo.NATIVE_ID_PREFIX.length());
		}

		info.path = root + "/" + indFolder;

		return info;
	}

	/**
	 * Entries appear in this order. Each screen block carries width, height, horizonLevel and
	 * skyLevelRange as strings. Valley uses 1280 by 720 with horizon 524 and range -540 to 350,
	 * while every other entry is 1280 square. Village alone adds a scale block with
	 * fitVerticalView and an xRange.
	 */
	public static final Item[] ALL = new Item[]{

			new Item(VillageLandscape.class,
					"\t\t\t{name:\"Village\", type:\"plugin\", id:\""+ID_LANDSCAPE_VILLAGE+"\",\n" +
							"data: {\n" +
							"\tscreen: {type:\"phone\", width:\"1280\", height:\"1280\", horizonLevel:\"1046\",\n" +
							"\t\tskyLevelRange: {min:\"-1000\", max:\"800\"},\n" +
							"\t\tscale: {method:\"fitVerticalView\",\n" +
							"\t\t\txRange: {min:\"200\", max=\"1000\"}\n" +
							"\t\t}\n" +
							"\t\t\n" +
							"\t}," +
							"\n\nabout:\"(C) Sample Studio\nArt: Oleg Ivanov\nProgramming: Boris Smirnov\"\n}\n\t\t\t}"),

			new Item(SeasideLandscape.class,
					"\t\t\t{name: \"Seaside\", type: \"plugin\", id: \"" + ID_LANDSCAPE_SEASIDE + "\",\n                data: {\n                    screen: {\n                        width: \"1280\", height: \"1280\", horizonLevel: \"953\",\n                \t\tskyLevelRange : {min: \"0\", max: \"1280\"}\n                    },\n                    about: \"(C) Sample Studio\nArt: Denis Kuznetsov, Oleg Ivanov\nProgramming: Boris Smirnov\"\n                }\n            }"),
			new Item(AirportLandscape.class,
					"\t\t{name: \"Airport\", type: \"plugin\", id: \""+ID_LANDSCAPE_AIRPORT+"\",\n" +
							"    data: {\n" +
							"        screen: {\n" +
							"            width: \"1280\", height: \"1280\", horizonLevel: \"1070\",\n" +
							"    \t\tskyLevelRange : {min: \"0\", max: \"1280\"}\n" +
							"        },\n" +
							"        about: \"(C) Sample Studio\nArt: Irina Volkova, Oleg Ivanov\nProgramming: Boris Smirnov\"\n" +
							"    }\n" +
							"}"),
			new Item(OrientalLandscape.class,
					"\t\t{name: \"Oriental\", type: \"plugin\", id: \""+ID_LANDSCAPE_ORIENTAL+"\",\n" +
							"    data: {\n" +
							"        screen: {\n" +
							"            width: \"1280\", height: \"1280\", horizonLevel: \"1060\",\n" +
							"    \t\tskyLevelRange : {min: \"0\", max: \"1280\"}\n" +
							"        },\n" +
							"        about: \"(C) Sample Studio\nArt: Irina Volkova, Oleg Ivanov\nProgramming: Boris Smirnov\"\n" +
							"    }\n" +
							"}"),
			new Item(ValleyLandscape.class,
					"\t\t{name: \"Valley\", type: \"plugin\", id: \""+ID_LANDSCAPE_VALLEY+"\",\n" +
							"    data: {\n" +
							"        screen: {\n" +
							"            width: \"1280\", height: \"720\", horizonLevel: \"524\",\n" +
							"    \t\tskyLevelRange : {min: \"-540\", max: \"350\"}\n" +
							"        },\n" +
							"        about: \"(C) Sample Studio\nArt: Oleg Ivanov, Denis Kuznetsov\nProgramming: Boris Smirnov\"\n" +
							"    }\n" +
							"}"),

			new Item(StubLandscape.class,
					"\t\t{name: \"Sky\", type: \"plugin\", id: \""+ID_LANDSCAPE_SKY+"\",\n" +
							"    data: {\n" +
							"        screen: {\n" +
							"            width: \"1280\", height: \"1280\", horizonLevel: \"1060\",\n" +
							"    \t\tskyLevelRange : {min: \"213\", max: \"1280\"}\n" +
							"        },\n" +
							"        about: \"(C) Sample Studio\nArt: Oleg Ivanov\nProgramming: Boris Smirnov\"\n" +
							"    }}")
	};

	/**
	 * Holds the raw JSON text and the Landscape subclass. Both fields are public and mutable, and
	 * createInfo copies landscapeClass into the info it builds.
	 */
	public static class Item {
		public String jsonText;
		public Class<? extends Landscape> landscapeClass;

		public Item (Class<? extends Landscape> landscapeClass, String jsonText) {
			this.landscapeClass = landscapeClass;
			this.jsonText = jsonText;
		}
	}
}
