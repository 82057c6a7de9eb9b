/*
 * Shows each coupon as a text-only row with no picture, with the item name as title and the coupon
 * code below it. The public constructor makes list rows, and the protected one lets a grid
 * subclass ask for upright cells.
 */
package com.igaworks.adpopcorn.activity.util.adapter;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Coupon;

import java.util.List;

/** The coupons of the history tab: the item and its coupon code. */
public class CouponListAdapter extends RowAdapter<Coupon> {

	public CouponListAdapter(Context context, List<Coupon> coupons, StringResources strings) {
		this(context, coupons, strings, false);
	}

	protected CouponListAdapter(Context context, List<Coupon> coupons, StringResources strings, boolean gridCell) {
		super(context, coupons, strings, gridCell, false);
	}

	@Override
	protected void bind(Coupon coupon, Row row) {
		row.title.setText(coupon.getItemName());
		row.subtitle.setText(coupon.getCouponCode());
	}
}
