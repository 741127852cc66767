// Stand-in for the Facebook SDK's com.facebook.RequestAsyncTask. Facebook cannot be reached from here (no
// network), so each request is answered with an error Response, delivered to its callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final Request[] myRequests;

	public RequestAsyncTask(Request... requests) {
		myRequests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<>();
		for (Request request : myRequests) {
			responses.add(new Response(null, new FacebookRequestError("Facebook cannot be reached from this build, "
				+ request.myMethod + " " + request.myGraphPath + " was not sent")));
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < myRequests.length; i++) {
			if (myRequests[i].myCallback != null) {
				myRequests[i].myCallback.onCompleted(responses.get(i));
			}
		}
	}
}
