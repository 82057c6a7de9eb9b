/*
 * Lists five fixed charge-place entries for the point-charge screen, each stored as a string
 * resource id that is used both as the row text and as the row's item id. Tapping a row checks
 * that the user is logged on and then marks Fm_Main's isEnterRewardAdPlace flag, which
 * Fm_Main.onResume reads to show an interstitial ad when the user returns.
 */
package io.bluemoon.activity.pointcharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

public class AdapterChargePlace extends BaseAdapter {
    /**
     * Owning fragment; only its isEnterRewardAdPlace flag is touched from the row click.
     */
    Fm_Main fm;

    private PointChargeActivity activity;

    public AdapterChargePlace(PointChargeActivity activity, Fm_Main fm) {
        this.fm = fm;
        this.activity = activity;
        // The order of these adds is the order of the rows on screen.
        arrlist.add(R.string.chargePlace1);
        arrlist.add(R.string.chargePlace2);
        arrlist.add(R.string.chargePlace3);
        arrlist.add(R.string.chargePlace4);
        arrlist.add(R.string.chargePlace5);
    }

    /**
     * Field initializers run before the constructor body, so the list already exists when the
     * constructor fills it.
     */
    ArrayList<Integer> arrlist = new ArrayList<>();


    @Override
    public int getCount() {
        return arrlist.size();
    }

    @Override
    public Integer getItem(int position) {
        return arrlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the resource id rather than the position, so onClick can compare it with the
        // chargePlace ids.
        return arrlist.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row gets its ViewHolder stored in its tag; a recycled row reads it back instead of
        // searching for views again.
        if (convertView == null) {
            LayoutInflater	vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.listitem_chargeplace, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Integer itemJson = getItem(position);
        if (viewHolder != null && itemJson != null) {
            // The Integer unboxes to setText(int), which treats the value as a string resource id.
            viewHolder.tvTitle.setText(itemJson);

            final long itemId = getItemId(position);
            // The listener is replaced on every bind, so a recycled row always acts on the item id
            // of its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainUserCtrl userCtrl = MainUserCtrl.getInstance();
                    // Nothing below runs unless logonCheck returns true for this activity.
                    if (userCtrl.logonCheck(activity)) {

                        if (itemId == R.string.chargePlace1) {

                        }
                        else if (itemId == R.string.chargePlace2) {


                        }
                        else if (itemId == R.string.chargePlace3) {


                        }
                        else if (itemId == R.string.chargePlace4) {


                        }
                        else if (itemId == R.string.chargePlace5) {


                        }

                        // Set only after a logged-on tap; Fm_Main.onResume clears it and shows the
                        // interstitial ad once.
                        fm.isEnterRewardAdPlace = true;
                    }
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tvTitle;
    }
}
