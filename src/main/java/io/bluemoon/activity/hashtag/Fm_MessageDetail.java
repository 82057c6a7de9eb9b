/*
 * Configures the shared post-detail base for this screen: the constructor hands it
 * POST_FILTER.ALL's value, onCreate sets the base's isSetTitleToFandomName flag and turns the
 * options menu on, and each resume rebuilds the menu so the search item is hidden again.
 */
package io.bluemoon.activity.hashtag;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.values.POST_FILTER;

/**
 * A post's detail with its comments, opened inside HashTagActivity; the news and user pages open
 * the same detail.
 */
public class Fm_MessageDetail extends Fm_MessageDetailBase {

    public Fm_MessageDetail() {
        super(POST_FILTER.ALL.value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this value replaces whatever the base's own onCreate
        // assigned.
        isSetTitleToFandomName = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Invalidating on every resume makes the activity prepare the menu again, so
        // onPrepareOptionsMenu hides search after the user returns from another screen.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item may be absent from the current menu; findItem then returns null and
        // nothing is hidden.
        if (menu.findItem(R.id.mSearch) != null) {
            menu.findItem(R.id.mSearch).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.none, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
