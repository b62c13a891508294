package com.facebook.model;

import java.util.Map;

// Stand-in for the Facebook SDK 3 GraphUser: the user's properties as the Graph API gives them.
public class GraphUser {

	private final Map<String, Object> properties;

	/**
	 * A class here; the SDK's GraphUser is an interface.
	 */
	public GraphUser(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
