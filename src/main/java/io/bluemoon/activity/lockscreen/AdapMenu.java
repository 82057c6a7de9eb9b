/*
 * Supplies a fixed four-entry menu for a list view, each entry a string resource id shown with a
 * matching icon. getItem and getItemId both return the string id itself, so callers can act on the
 * id rather than the position. getView reuses recycled rows through a tag-stored ViewHolder and
 * picks the icon by comparing the row's string id.
 */
package io.bluemoon.activity.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class AdapMenu extends BaseAdapter {
    /**
     * Array order is display order; position indexes straight into it.
     */
    public final int[] arrPopupStrIds = {
            R.string.shoutOut,
            R.string.image,
            R.string.schedule,
            R.string.setting
    };

    private Context context;

    public AdapMenu(Context context) {
        this.context = context;
    }

    @Override public int getCount() {
        return arrPopupStrIds.length;
    }

    @Override public Integer getItem(int position) {
        return arrPopupStrIds[position];
    }

    /**
     * The int string id is widened to long, so item ids stay distinct as long as the array holds
     * no duplicate ids.
     */
    @Override public long getItemId(int position) {
        return arrPopupStrIds[position];
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its child views cached in a ViewHolder stored as the view's
        // tag; a recycled row gets its holder back from the tag without another lookup.
        if (convertView == null) {//	첫 생성
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_dlg_text_leftimg, parent, false);
            viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
            convertView.setTag(viewHolder);

        } else {//	기존것 재활용
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int strId = arrPopupStrIds[position];
        viewHolder.tvText.setText(strId);

        // The icon is chosen by the row's string id; because rows are recycled, an id matching
        // none of these branches would keep the icon the row showed before.
        if (strId == R.string.app_name) {
            viewHolder.ivImg.setImageResource(R.drawable.icon_ls_board);

        } else if (strId == R.string.shoutOut) {
            viewHolder.ivImg.setImageResource(R.drawable.icon_ls_board);

        } else if (strId == R.string.image) {
            viewHolder.ivImg.setImageResource(R.drawable.icon_ls_image);

        } else if (strId == R.string.schedule) {
            viewHolder.ivImg.setImageResource(R.drawable.icon_ls_schedule);

        } else if (strId == R.string.setting) {
            viewHolder.ivImg.setImageResource(R.drawable.icon_ls_setting);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvText;
        ImageView ivImg;
    }
}
