package com.igaworks.adpopcorn.cores.common;

/** Version of the offerwall SDK: numbers joined by dots, an "a" marking an alpha build. */
public class APUpdateLog {
	public static final String SDK_VERSION = "1.0.0";
}
