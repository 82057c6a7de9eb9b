/*
 * Shows coupons as upright grid cells by passing gridCell true to CouponListAdapter's protected
 * constructor. The item name and coupon code are bound as in the list.
 */
package com.igaworks.adpopcorn.activity.util.adapter.grid;

import android.content.Context;

import com.igaworks.adpopcorn.activity.util.adapter.CouponListAdapter;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Coupon;

import java.util.List;

/** The coupons as grid cells (landscape). */
public class CouponGridAdapter extends CouponListAdapter {

	public CouponGridAdapter(Context context, List<Coupon> coupons, StringResources strings) {
		super(context, coupons, strings, true);
	}
}
