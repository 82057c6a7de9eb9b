/*
 * Lets the user choose one picture, either from the star's photo grid or from the system's picture
 * picker. A tap on a grid cell returns the photo's absolute address under EXTRA_IMAGE_URL. A
 * picker result is forwarded unchanged, so the static getters tell the two cases apart by whether
 * the intent holds a URI or that extra. The grid pages through RequestBundle, and getData asks for
 * the next page as binding nears the end of the list.
 */
package io.bluemoon.activity.write.pictureselect;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.GlideHelper;

/**
 * Picks a picture: one of the star's photos (a grid, paged as it scrolls), or pictures from the
 * device through the system picker ("multiSelect" lets it pick several). The result carries
 * either the device pictures' URIs (the picker's own result) or the photo's address under
 * "imageUrl"; the static getters read them.
 */
public class PictureSelectActivity extends FandomBaseActivity {
	/**
	 * Request code for the system picker; onActivityResult only acts on this code.
	 */
	static final int REQUEST_GALLERY = 3001;
	/**
	 * Key shared by the grid's click handler and getSingleSelectUrlStringFromIntent.
	 */
	static final String EXTRA_IMAGE_URL = "imageUrl";

	private boolean multiSelect;
	private AdapterStarImages adapter;
	private RequestBundle<ArtistImageDTO> requestBundle;

	public PictureSelectActivity() {
		super(R.layout.activity_picture_select);
	}

	/** The (first) device picture picked, or null when a star photo was picked. */
	public static Uri getSingleSelectUriFromIntent(Intent data) {
		if (data == null) return null;
		// A single pick arrives as getData(); several picks arrive in the ClipData, and only the
		// first of them is returned here.
		if (data.getData() != null) return data.getData();
		ClipData clip = data.getClipData();
		return clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getUri() : null;
	}

	/** The star photo's address, or null when a device picture was picked. */
	public static String getSingleSelectUrlStringFromIntent(Intent data) {
		return data == null ? null : data.getStringExtra(EXTRA_IMAGE_URL);
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		// Off unless the caller set "multiSelect"; it only decides whether the picker is offered
		// EXTRA_ALLOW_MULTIPLE.
		multiSelect = bundle.getBoolean("multiSelect", false);
		FandomInfoBaseDTO info = bundle.getParcelable("FandomInfoBaseDTO");
		// An absent entry leaves the inherited fandomInfoBaseDTO in place rather than nulling it.
		if (info != null) fandomInfoBaseDTO = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.selectPicture);

		findViewById(R.id.butGallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// The picker may still return one picture only; the getters handle both result
				// shapes.
				if (multiSelect) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		});

		RecyclerView rvImages = (RecyclerView) findViewById(R.id.rvImages);
		rvImages.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new AdapterStarImages();
		rvImages.setAdapter(adapter);
		// The bundle holds the paging state (start, count, pivot) that getArtistImgaes puts into
		// each page address; here a page is 30 photos.
		requestBundle = new RequestBundle<>(this, rvImages, adapter);
		requestBundle.displayCount = 30;
		// Loads the first page; later pages are triggered from onBindBodyViewHolder.
		getData();
	}

	private void getData() {
		String url = InitUrlHelper.getArtistImgaes(getFandomInfoBaseDTO().artistID, requestBundle);
		RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<ArtistImageDTO>() {
			@Override
			public Object OnParseData(ArrayList<ArtistImageDTO> arrTemp, String rawJson) {
				return ParseHelper.getArtistImgaes(arrTemp, rawJson);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty picker result leaves this screen open, so the user can still choose
		// from the grid.
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
			// The picker's intent is passed on as it came, so its data or clip URIs reach the
			// caller unchanged.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class AdapterStarImages extends RecyclerArrayAdapter<ArtistImageDTO> {
		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_album_image, parent, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Prefetches the next page: with 30 photos loaded, binding any position above 20 (21
			// to 29) requests more, if the bundle allows another request.
			if (position > getBodyCount() - 10 && requestBundle.isCanGetData()) getData();
			// The URL is made absolute once and is final, so the click handler returns the same
			// address that was displayed.
			final String url = InitUrlHelper.toAbsoluteUrl(getItem(position).imageLink);
			GlideHelper.display(PictureSelectActivity.this, url, (ImageView) holder.itemView.findViewById(R.id.ivImage));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra(EXTRA_IMAGE_URL, url);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
	}
}
