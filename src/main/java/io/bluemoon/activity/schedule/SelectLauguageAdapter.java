/*
 * Feeds every LanguageCode value to a spinner or list, in enum order, as rows inflated from
 * vs_textview. The adapter's own text is replaced in getView and getDropDownView, through one
 * helper, by the language's string resource.
 */
package io.bluemoon.activity.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.LanguageCode;

/**
 * The languages to pick from, in LanguageCode order, each shown by its name.
 */
public class SelectLauguageAdapter extends ArrayAdapter<LanguageCode> {

    public SelectLauguageAdapter(FandomBaseActivity activity) {
        super(activity, R.layout.vs_textview, LanguageCode.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The inflated row must be a TextView for this cast; getItem never returns null here because
     * the array comes from values().
     */
    private View named(int position, View v) {
        ((TextView) v).setText(getItem(position).getStrId());
        return v;
    }
}
