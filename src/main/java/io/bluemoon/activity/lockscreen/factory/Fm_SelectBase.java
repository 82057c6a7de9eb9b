/*
 * Lists the images stored for one lock-screen image type in a grid, with a default cell first, and
 * records the tapped cell as the chosen image. Subclasses supply the type, the pick request code
 * and the title. The add button starts the picture picker from Fm_Main, and addImgToList later
 * copies the returned picture into the type's folder, marks it chosen and reloads the grid. The
 * chosen file lives in LockScreenHelper's preferences, and each cell compares itself against it
 * when drawn, so a redraw is all a change of choice needs.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.write.pictureselect.PictureSelectActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chooses one image of a type (background or pivot) from the images added before. The first cell
 * is the default (no image of this type); the add button picks a new picture through Fm_Main,
 * which crops it and hands it back to addImgToList.
 */
public abstract class Fm_SelectBase extends FragmentWithAllowBackPressed implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView gvImages;
	private final ImgAdapter adapter = new ImgAdapter();

	public Fm_SelectBase() {
		super(R.layout.fm_lsf_select);
	}

	protected abstract LockScreenImgDTO.LsImgType getImgType();

	/** The pick request code Fm_Main.onActivityResult handles for this type. */
	protected abstract int getPickRequestCode();

	protected abstract int getTitleId();

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		getRealActivity().setTitle(getTitleId());
		gvImages = (GridView) v.findViewById(R.id.gvImages);
		gvImages.setAdapter(adapter);
		gvImages.setOnItemClickListener(this);
		v.findViewById(R.id.butAddImg).setOnClickListener(this);
		// reload runs after the adapter is attached and reads the type's folder, so files added in
		// earlier sessions show at once.
		adapter.reload();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butAddImg) {
			// The picker is started from Fm_Main rather than from this fragment so that its result
			// reaches Fm_Main.onActivityResult, which tells the types apart by getPickRequestCode.
			Fm_Main fm = (Fm_Main) getRealActivity().getFragment(Fm_Main.class);
			Intent intent = new Intent(getActivity(), PictureSelectActivity.class);
			intent.putExtra("artistID", getRealActivity().getArtistID());
			intent.putExtra("FandomInfoBaseDTO", getRealActivity().getFandomInfoBaseDTO());
			intent.putExtra("multiSelect", false);
			fm.startActivityForResult(intent, getPickRequestCode());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 holds null, so tapping the default cell stores an empty path and leaves the
		// type with no chosen image.
		LockScreenHelper.setImgFile(getActivity(), getImgType(), adapter.getItem(position));
		// Redraws every cell so the selected state moves from the old choice to the new one.
		adapter.notifyDataSetChanged();
	}

	/** Copies the picture into this type's folder and makes it the chosen image. */
	public void addImgToList(FandomBaseActivity activity, Uri uri) {
		File dir = LockScreenHelper.getImgDir(activity, getImgType());
		// The name is the current time in milliseconds, so names of equal length sort in the order
		// they were added when reload sorts the folder.
		File f = new File(dir, System.currentTimeMillis() + ".img");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = null;
			try {
				out = new FileOutputStream(f);
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop; each chunk of up
				// to 8192 bytes is written as it is read.
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			} finally {
				in.close();
				if (out != null) out.close();
			}
		} catch (Exception e) {
			// On any failure the partial file is removed and the previous choice is kept.
			f.delete();
			DialogUtil.getInstance().showToast(activity, R.string.loadFail);
			return;
		}
		// Only a complete copy becomes the chosen image; reload then lists it in the grid.
		LockScreenHelper.setImgFile(activity, getImgType(), f);
		adapter.reload();
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}

	private class ImgAdapter extends BaseAdapter {
		/** null first: the default image. */
		private final ArrayList<File> arrFile = new ArrayList<File>();

		void reload() {
			arrFile.clear();
			arrFile.add(null);
			// Without an attached activity, or when listFiles returns null, the list holds only
			// the default cell.
			if (getActivity() != null) {
				File[] files = LockScreenHelper.getImgDir(getActivity(), getImgType()).listFiles();
				if (files != null) {
					Arrays.sort(files);
					arrFile.addAll(Arrays.asList(files));
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return arrFile.size();
		}

		@Override
		public File getItem(int position) {
			return arrFile.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_lsf_select_img, parent, false);
			}
			ImageView ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			File f = getItem(position);
			// The default cell shows a built-in picture: the empty background for BG, the app
			// picture for any other type.
			if (f == null) {
				ivImg.setImageResource(getImgType() == LockScreenImgDTO.LsImgType.BG ? R.drawable.ls_bg_empty_bg : R.drawable.fandom_bi);
			} else {
				GlideHelper.display(getActivity(), f, ivImg);
			}
			File chosen = LockScreenHelper.getImgFile(getActivity(), getImgType());
			// The default cell is selected when no image is chosen, which includes a chosen file
			// that no longer exists, since getImgFile returns null for it.
			convertView.setSelected(f == null ? chosen == null : f.equals(chosen));
			return convertView;
		}
	}
}
