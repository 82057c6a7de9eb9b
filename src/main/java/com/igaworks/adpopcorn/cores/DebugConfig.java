package com.igaworks.adpopcorn.cores;

/** Debug switches of the offerwall. */
public class DebugConfig {
	/** When set, the offerwall talks to the staging servers and shows "Test Mode". */
	public static boolean testMode = false;
}
