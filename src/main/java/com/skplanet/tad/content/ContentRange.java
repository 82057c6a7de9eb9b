/*
 * Holds a rank and an expiry time, starting at -1 and Long.MIN_VALUE.
 */
package com.skplanet.tad.content;

public class ContentRange {
	
	public int rank = -1;
	
	public long expiresAt = Long.MIN_VALUE;
}
