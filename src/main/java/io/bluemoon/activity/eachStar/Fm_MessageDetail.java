/*
 * A post detail screen built on Fm_MessageDetailBase with the ALL filter value. It sets the flag
 * that makes the title the fandom name, adds an empty menu and keeps the search item hidden.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.values.POST_FILTER;

public class Fm_MessageDetail extends Fm_MessageDetailBase {

    public Fm_MessageDetail() {
        super(POST_FILTER.ALL.value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSetTitleToFandomName = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu on every resume, so onPrepareOptionsMenu runs again and search
        // stays hidden after returning here.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The search item may be missing from the menu, so it is checked for before being hidden.
        if(menu.findItem(R.id.mSearch) != null){
            menu.findItem(R.id.mSearch).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.none, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected EachStarActivity getRealActivity() {
        return (EachStarActivity) getActivity();
    }
}
