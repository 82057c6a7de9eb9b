package com.igaworks.adpopcorn.activity.util;

/** The one ActivityState of the offerwall; the layout takes it when it starts. */
public class ActivityState {

	private static final ActivityState instance = new ActivityState();

	private ActivityState() {
	}

	public static ActivityState getInstance() {
		return instance;
	}
}
