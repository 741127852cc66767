// Stand-in for the Facebook SDK's com.facebook.Response: the answer to a Request, a graph object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject myGraphObject;
	private final FacebookRequestError myError;

	Response(GraphObject graphObject, FacebookRequestError error) {
		myGraphObject = graphObject;
		myError = error;
	}

	public GraphObject getGraphObject() {
		return myGraphObject;
	}

	public FacebookRequestError getError() {
		return myError;
	}
}
