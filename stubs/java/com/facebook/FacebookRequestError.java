// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError: why a Request failed.
package com.facebook;

public class FacebookRequestError {
	private final String myErrorMessage;

	FacebookRequestError(String errorMessage) {
		myErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return myErrorMessage;
	}
}
