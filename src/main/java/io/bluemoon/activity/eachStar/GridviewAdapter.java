/*
 * Fills a grid from a list of NavGridRow entries, reusing cells through a ViewHolder kept in each
 * view's tag. Empty rows become disabled grey placeholders that show a ghost image. The row at
 * selectedPosition, fixed in the constructor, gets its selected image, the main color and white
 * text, and its tag is hidden. Every other row gets a fresh copy of the cell's original
 * background.
 */
package io.bluemoon.activity.eachStar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {

    private ArrayList<NavGridRow> navList;
    private FandomBaseActivity activity;
    private int selectedPosition;

    public GridviewAdapter(FandomBaseActivity activity, ArrayList<NavGridRow> navList, int selectedPosition) {
        this.navList = navList;
        this.activity = activity;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return navList.size();
    }

    @Override
    public NavGridRow getItem(int position) {
        return navList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = activity.getLayoutInflater();

        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.navgrid_row, null);

            view.rlnavrow = convertView.findViewById(R.id.rlnavrow);
            // The cell's original background is saved as a ConstantState while it is still
            // untouched, so a recycled cell that was tinted can get its default look back.
            Drawable background = view.rlnavrow.getBackground();
            view.defaultBackground = background == null ? null : background.getConstantState();

            view.txtViewTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            view.imgViewFlag = (ImageView) convertView.findViewById(R.id.vImage);
            view.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
            view.ivGhost = (ImageView) convertView.findViewById(R.id.ivGhost);

            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // An empty row hides its title, image and tag and shows the ghost image. A recycled cell
        // filled with real data later has its background reset by the selected/unselected branch
        // below.
        if (navList.get(position).empty) {
            view.rlnavrow.setBackgroundColor(Color.rgb(244, 241, 241));
            view.txtViewTitle.setVisibility(View.INVISIBLE);
            view.imgViewFlag.setVisibility(View.INVISIBLE);
            view.tvTag.setVisibility(View.INVISIBLE);
            view.ivGhost.setVisibility(View.VISIBLE);
        } else {
            view.txtViewTitle.setVisibility(View.VISIBLE);
            view.imgViewFlag.setVisibility(View.VISIBLE);
            view.ivGhost.setVisibility(View.INVISIBLE);
            view.txtViewTitle.setText(navList.get(position).name);
            view.imgViewFlag.setImageResource(navList.get(position).image);

            // The tag text shows only for tagged rows that are not selected.
            if (navList.get(position).isTag && position != selectedPosition) {
                view.tvTag.setVisibility(View.VISIBLE);
                view.tvTag.setText(navList.get(position).tagStr);
            } else {
                view.tvTag.setVisibility(View.INVISIBLE);
            }

            if (position == selectedPosition) {
                view.imgViewFlag.setImageResource(navList.get(position).selectedImage);
                view.rlnavrow.setBackgroundResource(R.color.mainColor);
                view.txtViewTitle.setTextColor(activity.getResources().getColor(R.color.white));
            }
            else {
                // newDrawable gives each cell its own background instance instead of one drawable
                // shared between cells.
                view.rlnavrow.setBackgroundDrawable(view.defaultBackground == null ? null : view.defaultBackground.newDrawable());
                view.txtViewTitle.setTextColor(activity.getResources().getColor(R.color.nav_row_default_text_color));
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Placeholder rows cannot be clicked.
        return !navList.get(position).empty;
    }

    public static class ViewHolder {
        public ImageView imgViewFlag, ivGhost;
        public TextView txtViewTitle, tvTag;
        public View rlnavrow;
        public Drawable.ConstantState defaultBackground;
    }
}
