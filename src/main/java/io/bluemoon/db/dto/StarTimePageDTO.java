/*
 * Groups the parameters of one star time page request: the offset to start from, an artist
 * personal ID, a yyyyMMddHHmm moment and a page size that defaults to 30.
 */
package io.bluemoon.db.dto;

public class StarTimePageDTO {
	public int startPoint;
	public int artistPersonalID;
	public long yyyyMMddHHmm;
    public int displayCount = 30;

	public int getStartPoint() {
		return startPoint;
	}
	
	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
	}
	
	public int getArtistPersonalID() {
		return artistPersonalID;
	}
	
	public void setArtistPersonalID(int artistPersonalID) {
		this.artistPersonalID = artistPersonalID;
	}
	
	public long getYyyyMMddHHmm() {
		return yyyyMMddHHmm;
	}
	
	public void setYyyyMMddHHmm(long yyyyMMddHHmm) {
		this.yyyyMMddHHmm = yyyyMMddHHmm;
	}
}
