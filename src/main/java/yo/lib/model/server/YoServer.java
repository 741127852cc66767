package yo.lib.model.server;

import rs.lib.IndexedArray;

/**
 * Holds the weather server address and request parameters.
 */
public class YoServer {
	private static final String TEST_SERVER_URL = "http://sb1.server.example";

	private static YoServer ourInstance = null;
	private static String YO_SERVER_PATH = "/cgi-bin/wimo/server/index.pl";
	public int version = 0;
	
	/**
	 * May be called only once; a second call throws Error. geti() returns null until this is
	 * called. The public constructor alone does not set the instance.
	 */
	public static YoServer instantiate(String url) {
		if (ourInstance != null) throw new Error("Singleton and can only be accessed through Singleton.getInstance()");
		ourInstance = new YoServer(url);
		return ourInstance;
	}

	private String myServerUrl;
	public String locationServerUrl;
	private IndexedArray myParams;
	
	/**
	 * @param url server url.
	 * If this is null, the test server url is used.
	 */
	public YoServer(String url) {
		if (url == null) {
			url = TEST_SERVER_URL;
		}
		myServerUrl = url;
		
		myParams = new IndexedArray();
	}
	
	public String getServerUrl() {
		return myServerUrl;
	}
	
	public String getServerScriptUrl() {
		// The path is appended with no separator, so the server url must not end with a slash.
		return myServerUrl + YO_SERVER_PATH;
	}
	
	public IndexedArray getParams() {
		return myParams;
	}
	
	/**
	 * Returns the only instance of this class
	 */
	public static YoServer geti() {
		return ourInstance;
	}
	
}
