/*
 * Handles a long press on the history list. When the pressed row's item is a Coupon, its code goes
 * to the system clipboard, labelled with the item name, and is echoed in a short toast. Returning
 * true consumes the press.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.model.Coupon;

/** A long press on a coupon of the history list: copies its code. */
class CouponLongClickListener implements AdapterView.OnItemLongClickListener {

	private final ApOfferWallLayout layout;

	CouponLongClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Any other kind of item returns false, leaving the press unconsumed.
		if (!(item instanceof Coupon)) {
			return false;
		}
		String code = ((Coupon) item).getCouponCode();
		// The layout's application context serves both for the clipboard service and for the
		// toast.
		ClipboardManager clipboard = (ClipboardManager) layout.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(((Coupon) item).getItemName(), code));
		Toast.makeText(layout.appContext, code, Toast.LENGTH_SHORT).show();
		return true;
	}
}
