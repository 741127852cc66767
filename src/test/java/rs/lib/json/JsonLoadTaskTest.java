/*
 * Serves fixed answers from a local HTTP server: JSON, a 404 and an HTML page. The tests check
 * that a load task parses the first and finishes with an error and no JSON for the others.
 */
package rs.lib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import yo.host.TestHost;

@RunWith(RobolectricTestRunner.class)
public class JsonLoadTaskTest {
	private HttpServer myServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which load reads back from the server
		// address.
		myServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answer("/weather", 200, "{\"temperature\":{\"value\":\"21\"}}");
		answer("/missing", 404, "{}");
		answer("/html", 200, "<html>not json</html>");
		myServer.start();
	}

	@After
	public void stopServer() {
		myServer.stop(0);
	}

	private void answer(String path, final int code, final String body) {
		myServer.createContext(path, new HttpHandler() {
			public void handle(HttpExchange e) throws java.io.IOException {
				// The length header is the byte count of the UTF-8 body.
				byte[] bytes = body.getBytes("UTF-8");
				e.sendResponseHeaders(code, bytes.length);
				OutputStream out = e.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	/**
	 * Starts the task on the main thread and runs the main looper until the task has finished there.
	 */
	private JsonLoadTask load(String path) throws InterruptedException {
		JsonLoadTask task = new JsonLoadTask("http://127.0.0.1:" + myServer.getAddress().getPort() + path);
		task.start();
		// start returns while the load is still in progress, so the task reports running right
		// away.
		assertTrue(task.isRunning());
		TestHost.pumpUntil(task::isFinished);
		return task;
	}

	@Test
	public void loadsJson() throws Exception {
		JsonLoadTask task = load("/weather");
		assertTrue(task.isSuccess());
		// The value is the string "21", as it is quoted in the served JSON.
		assertEquals("21", JsonUtil.getAttribute(JsonUtil.getJson(task.getJson(), "temperature"), "value"));
	}

	@Test
	public void httpErrorAndBadBodyFinishWithError() throws Exception {
		JsonLoadTask task = load("/missing");
		assertFalse(task.isSuccess());
		// The error message carries the HTTP status code.
		assertTrue(task.getError().getMessage().contains("404"));
		assertNull(task.getJson());

		task = load("/html");
		// A 200 answer whose body is not JSON fails while parsing, with a JSONException.
		assertTrue(task.getError() instanceof JSONException);
		assertNull(task.getJson());
	}
}
