/*
 * Shows a fixed array of string resource ids as one-line rows, reusing a row view when the list
 * passes one in. getItem turns the id into text, and getView marks the last row for
 * Fm_Dlg_Listview's background.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of string resources for Fm_Dlg_Listview. An item's id is its string resource id, which is
 * what click listeners compare against.
 */
public class ListviewDlgAdapter extends BaseAdapter {
    private final Context context;
    private final int[] strIds;

    public ListviewDlgAdapter(Context context, int[] strIds) {
        this.context = context;
        this.strIds = strIds;
    }

    @Override
    public int getCount() {
        return strIds.length;
    }

    @Override
    public String getItem(int position) {
        return context.getString(strIds[position]);
    }

    @Override
    public long getItemId(int position) {
        return strIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform one-line layout is inflated only when there is no row to reuse.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(strIds[position]);
        // This runs on every bind, because a reused row may have been the last row before; only
        // the final position passes true.
        Fm_Dlg_Listview.setListItemBG(convertView, position == strIds.length - 1);
        return convertView;
    }
}
