/*
 * Pairs a label with a deadline, starting at null and Long.MAX_VALUE.
 */
package com.skplanet.tad.content;

public class ContentWindow {
	
	public String label = null;
	
	public long deadline = Long.MAX_VALUE;
}
