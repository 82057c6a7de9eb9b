package io.bluemoon.helper;

/**
 * How many minutes before a star time its alarm rings. Stored in preferences by name().
 */
public enum AlarmTime {
	_0Min(0), _1Min(1), _3Min(3), _5Min(5), _10Min(10);

	public final int min;

	AlarmTime(int min) {
		this.min = min;
	}
}
