// Stand-in for the Facebook SDK's com.facebook.model.GraphObject: a Graph API answer, read through a typed view.
package com.facebook.model;

public interface GraphObject {
	<T extends GraphObject> T cast(Class<T> graphObjectClass);
}
