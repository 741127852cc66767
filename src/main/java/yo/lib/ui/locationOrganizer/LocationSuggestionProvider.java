/*
 * Answers search-box suggestion queries by calling a remote autocomplete service. query() takes
 * the typed text from the last URI path segment and builds a request URL from it. It then fetches
 * and parses a JSON array over HTTP and returns a MatrixCursor with one suggestion row per
 * element. A failure yields a cursor holding a single error row instead of an exception. The
 * server URL and language are instance state, set through the setters or filled from YoServer on
 * the first query.
 */
package yo.lib.ui.locationOrganizer;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.util.StringUtil;

import yo.lib.R;
import yo.lib.model.server.YoServer;

/**
 * Suggestion source for search. Only query() does work; the other operations return nothing.
 * Without setServerUrl(), query() asks the location server of the app's YoServer, and returns null
 * when there is none.
 */
public class LocationSuggestionProvider extends ContentProvider 
{
	private String myServerUrl;
	private String myLanguage;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		// The text is lowercased with the default locale and URL-encoded as UTF-8 before it goes
		// into the term parameter.
		String locationName = uri.getLastPathSegment().toLowerCase(Locale.getDefault());
		String encodedName = null;
		try {
			encodedName = URLEncoder.encode(locationName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			D.severe(e1);
			return null;
		}

		MatrixCursor cursor = null;
		// The instance that the system makes for the search box is set up here.
		if (myServerUrl == null && YoServer.geti() != null) {
			setServerUrl(YoServer.geti().locationServerUrl);
			setLanguage(RsLocale.getLocaleLang(RsLocale.getLocale()));
		}
		if (myServerUrl == null) {
			D.severeStackTrace("serverUrl is null");
			return cursor;
		}

		boolean haveHiero = StringUtil.haveHieroglyph(locationName);
		boolean haveExotic = StringUtil.haveExoticChars(locationName);

		// A value of -1 means no min_term_length parameter is sent; names with hieroglyphs send 1,
		// so a single such character is searched.
		int minTermLength = -1;
		if (haveHiero) {
			minTermLength = 1;
		}
		
		// Example: the term tokyo, with the language set to en and no exotic characters, gives
		// ...autocomplete?term=tokyo&max_response_count=10&lang=en.
		String url = myServerUrl + "/cgi-bin/location_suggestion_search/index.pl/autocomplete?term=" + encodedName;
		url += "&max_response_count=10";
		if (minTermLength != -1) url += "&min_term_length=" + minTermLength;
		if (haveExotic) url += "&respond_english_names";
		if (myLanguage != null) url += "&lang=" + myLanguage;

		Exception error = null;
		JSONArray responseArray = null;

		boolean connected = false;
		InputStream is = null;
		ByteArrayOutputStream output = null;
		try {
			// Without a connection no request is made; error is set and connected stays false,
			// which later selects the "Network not available" text.
			connected = RsSystemContext.geti().isConnected();
			if (!connected) {
				error = new RuntimeException("No connection");
			}
			else {
				URLConnection conn = (new URL(url)).openConnection();
				HttpURLConnection httpConn = (HttpURLConnection)conn;
				// Waits at most 2 s to connect and 5 s between reads, so a slow server ends in an
				// IOException, which is handled below.
				httpConn.setReadTimeout(5000);
				httpConn.setConnectTimeout(2000);
				httpConn.connect();
				is = new BufferedInputStream(httpConn.getInputStream());
				output = new ByteArrayOutputStream();
				copy(is, output);

				byte[] buffer = output.toByteArray();
				try {
					String resp = new String(buffer, "UTF-8");
					// A body that is not a JSON array is recorded as the error rather than thrown.
					responseArray = new JSONArray(resp);
				} catch (Exception e) {
					error = e;
				}
			}
		}
		catch (IOException e) {
			error = e;
		}
		finally {
			// Both streams are closed whether or not the read succeeded; failures to close are
			// only printed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}	

		String[] cursorFields = new String[] { BaseColumns._ID, 
				SearchManager.SUGGEST_COLUMN_TEXT_1, 
				SearchManager.SUGGEST_COLUMN_INTENT_DATA,
				SearchManager.SUGGEST_COLUMN_ICON_1};

		cursor = new MatrixCursor(cursorFields);
		if (error == null) {
			// Each row gets geoname_id as _ID, value as the shown text, and the whole element as
			// JSON intent data. The loop stops at the first malformed element, keeping the rows
			// already added.
			int n = responseArray.length();
			for (int i = 0; i < n; i++) {
				try {
					JSONObject item = (JSONObject)responseArray.get(i);
					cursor.addRow(new Object[] {item.getString("geoname_id"), item.getString("value"),
							JsonUtil.format(item), R.drawable.ic_empty});
				}
				catch(JSONException e) {
					D.severe(e);
					break;
				}
			}
		}
		else {
			D.severe(error);
			String text = RsLocale.get("Network error");
			if (!connected) {
				text = RsLocale.get("Network not available");
			}

			// A single row with id "0" and intent data "error" carries the message, so the search
			// box shows the failure.
			cursor.addRow(new Object[] {"0", text, "error", R.drawable.ic_action_about});
		}

		return cursor;
	}

	private void copy(InputStream in, OutputStream out) throws IOException 
	{
		// Copies in 4096-byte chunks until read() returns -1 at the end of the stream.
		byte[] b = new byte[4096];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	public void setServerUrl(String serverUrl) {
		myServerUrl = serverUrl;
	}

	public void setLanguage(String lang) {
		myLanguage = lang;
	}
}
