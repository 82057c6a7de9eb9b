package com.igaworks.adpopcorn.cores.model;

/**
 * A coupon of the history tab in coupon mode (GetCouponListByEncodedQuery).
 */
public class Coupon {
	private String couponCode;
	private String itemName;

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
