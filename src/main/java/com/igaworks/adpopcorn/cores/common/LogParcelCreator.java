/*
 * Parcelable creator that rebuilds AdLog objects through AdLog's Parcel constructor and makes
 * AdLog arrays; the untyped interface methods just forward to the typed ones.
 */
package com.igaworks.adpopcorn.cores.common;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
class LogParcelCreator implements Parcelable.Creator  {
	public AdLog createLogFromParcel(Parcel in) {
	    return new AdLog(in);
	}

	public AdLog[] newLogArray(int size) {
	    return new AdLog[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return createLogFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newLogArray(size);
	}
}
