/*
 * Holds one log line (class name, message and level) in a form Android can carry in a Parcel. The
 * constructor reads the fields in the same order writeToParcel writes them; changing one order
 * without the other mixes the fields up.
 */
package com.igaworks.adpopcorn.cores.common;

import android.os.Parcel;
import android.os.Parcelable;

/** One line of the SDK's log (see AdLogger.log), carried in a Parcel. */
public class AdLog implements Parcelable {

	public static final Parcelable.Creator CREATOR = new LogParcelCreator();

	private final String className;
	private final String message;
	private final int level;

	public AdLog(Parcel in) {
		className = in.readString();
		message = in.readString();
		level = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		dest.writeString(message);
		dest.writeInt(level);
	}
}
