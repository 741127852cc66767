/*
 * Holds fixed location ids and names. When the class initializes, it builds two built-in
 * LocationInfo entries, New York and Saint Petersburg, from hand-made XML elements.
 * LocationInfoCollection puts both into its map on construction, so these infos exist before any
 * server data is loaded.
 */
package yo.lib.model.location;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import rs.lib.D;

public class LocationConstants {
	public static final String ID_NEW_YORK = "5128581";
	public static final String ID_GN_CANADA = "6251999";
	public static final String ID_GN_US = "6252001";
	public static final String ID_LA = "5368361"; 
	public static final String ID_PARIS = "2988507";
	public static final String ID_SYDNEY = "2147714";
	public static final String ID_GN_RUSSIA = "2017370"; 
	public static final String ID_SPB = "498817"; 
	public static final String ID_STATE_CALIFORNIA = "5332921";
	public static final String ID_OSLO = "3143244";
	public static final String ID_STATE_NEW_YORK = "5128638";
	public static final String ID_GN_GRECE = "390903";
	/**
	 * Unlike the numeric ids above, these two constants are plain names.
	 */
	public static final String ID_US = "United States";
	public static final String ID_RUSSIA = "Russia";
	public static final String ALL_REGIONS = "#allRegions";
	public static final String ALL_CONTINENTS = "#allContinents";
	public static final String ID_AUTO = "auto";
	public static LocationInfo NEW_YORK_INFO;
	public static LocationInfo SPB_INFO;
	static {
		// A DOM builder that ignores comments and element whitespace creates one fresh document
		// per built-in entry.
		DocumentBuilder builder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		 try {
			 builder = factory.newDocumentBuilder();
		 } catch (ParserConfigurationException error) {
			 D.severe("WeatherCache(), error creating myDom: " + error.getMessage());
		 }

		 // Each element has the attributes of a server location node and is read by
		 // ServerLocationInfo. Its id carries the gn: prefix, which LocationInfoCollection.put
		 // strips to key the map.
		 Document doc = builder.newDocument();
         Element rootNode = doc.createElement("location");
         rootNode.setAttribute("id", "gn:5128581");
         rootNode.setAttribute("e_digest", "1ddb13819a28025a4dec39acf66bf5f4_-5:00");
         rootNode.setAttribute("icao", "KNYC");
         // Season map entries take the form month.day:season and are separated by slashes.
         rootNode.setAttribute("seasonMap", "02.25:naked/04.02:spring/05.02:summer/10.17:autumn/11.22:naked/12.17:winter");
         rootNode.setAttribute("timeZone","-5:00");
         rootNode.setAttribute("lon","-74.01");
         rootNode.setAttribute("lat","40.71");
         // The path runs from ID_GN_US through ID_STATE_NEW_YORK to ID_NEW_YORK.
         // LocationInfo.getCountryId takes the part before the first slash, so isUsa is true for
         // this entry.
         rootNode.setAttribute("path", "6252001/5128638/5128581");
         rootNode.setAttribute("name", "New York City");		 
         doc.appendChild(rootNode); 
		 
		 NEW_YORK_INFO = new LocationInfo(new ServerLocationInfo(rootNode));

		 doc = builder.newDocument();
         rootNode = doc.createElement("location");
         rootNode.setAttribute("id", "gn:498817");
         rootNode.setAttribute("e_digest", "b58df474f230e7dc0a43a7417e5ba0d5_4:00");
         rootNode.setAttribute("icao", "ULLI");
         rootNode.setAttribute("seasonMap", "03.01:naked/05.01:spring/06.01:summer/10.01:autumn/10.29:naked/12.01:winter");
         rootNode.setAttribute("timeZone","4:00");
         rootNode.setAttribute("lon","30.26");
         rootNode.setAttribute("lat","59.89");
         // The first path segment equals ID_GN_RUSSIA, so isUsa is false for this entry.
         rootNode.setAttribute("path", "2017370/536203/498817");
         rootNode.setAttribute("name", "Saint Petersburg");		 
         doc.appendChild(rootNode); 
		 
		 SPB_INFO = new LocationInfo(new ServerLocationInfo(rootNode));

	}
}
