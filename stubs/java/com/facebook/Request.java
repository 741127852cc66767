// Stand-in for the Facebook SDK's com.facebook.Request (a Graph API call). It holds the call; RequestAsyncTask
// answers it.
package com.facebook;

import android.os.Bundle;

public class Request {
	final String myGraphPath;
	final HttpMethod myMethod;
	final Callback myCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback,
		String version) {
		myGraphPath = graphPath;
		myMethod = httpMethod;
		myCallback = callback;
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
