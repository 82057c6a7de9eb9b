/*
 * Shows a dialog with a three-column grid of image URLs, hands the URL the user taps to an
 * OnSelectListener, then closes. onCreateView first adjusts the dialog window, then inflates the
 * layout and wires the grid to an AdapterLinkImages whose row clicks resolve the tapped position.
 * Context, URL list and listener are set only by the three-argument constructor; the no-argument
 * constructor leaves them unset.
 */
package io.bluemoon.activity.linkparse;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;

import java.util.ArrayList;

public class LinkImageSelectDialog extends DialogFragmentBase {
	private Context ctx = null;
	private OnSelectListener listener = null;
	private ArrayList<String> imgUrls;

	private AdapterLinkImages adapLinkImages;
	private RecyclerView rvLImages;

	public LinkImageSelectDialog() {
	}

	public LinkImageSelectDialog(Context context, ArrayList<String> imgUrls, OnSelectListener listener) {
		ctx = context;
		this.listener = listener;
		this.imgUrls = imgUrls;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window setup runs before inflation because requestFeature has to be called before the
		// dialog's content is added.
		setWindow();
		View view = inflater.inflate(R.layout.dialog_link_image_select, container);
		initView(view);
		return view;
	}

	private void setWindow() {
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// A dim amount of 1.0 makes the area behind the dialog fully dark.
		lpWindow.dimAmount = 1.0f;
		getDialog().getWindow().setAttributes(lpWindow);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	private void initView(View v) {
		rvLImages = (RecyclerView) v.findViewById(R.id.rvLImages);
		rvLImages.setHasFixedSize(true);
		rvLImages.setLayoutManager(new GridLayoutManager(ctx, 3));

		adapLinkImages = new AdapterLinkImages(ctx, imgUrls, new View.OnClickListener() {
			@Override public void onClick(View v) {
				// getChildAdapterPosition maps the clicked row view back to its index in imgUrls,
				// which getItem then reads.
				int itemPosition = rvLImages.getChildAdapterPosition(v);
				listener.onSelect(adapLinkImages.getItem(itemPosition));
				dismiss();
			}
		});
		rvLImages.setAdapter(adapLinkImages);
	}

	public interface OnSelectListener {
		void onSelect(String imgUrl);
	}
}
