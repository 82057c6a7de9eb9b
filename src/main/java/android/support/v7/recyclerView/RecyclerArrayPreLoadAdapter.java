/*
 * Registers a scroll listener in the constructor. On each downward scroll under a
 * LinearLayoutManager, it asks preload for the body rows just past the last visible one.
 * lastPreloaded marks how far fetching has reached, so a row is fetched at most once until a body
 * clear resets it.
 */
package android.support.v7.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A RecyclerArrayAdapter that, while the list scrolls, fetches ahead into Glide's cache the image
 * each of the next body rows gives through getPreLoadLink (null for a row without one).
 */
public abstract class RecyclerArrayPreLoadAdapter<T> extends RecyclerArrayAdapter<T> {
    /**
     * How many body rows past the last visible one are fetched each time.
     */
    private static final int PRELOAD_AHEAD = 5;

    private final Context context;
    /**
     * -1 means nothing has been fetched yet, so the first fetch may start at body position 0.
     */
    private int lastPreloaded = -1;

    public RecyclerArrayPreLoadAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                    // With 2 headers and last visible adapter position 6, the last visible body
                    // row is 4, so fetching starts at body row 5.
                    preload(last - arrHeader.size() + 1);
                }
            }
        });
    }

    public abstract String getPreLoadLink(int bodyPosition);

    private void preload(int fromBodyPosition) {
        // From 5 with a body count of 8, end is 8 and rows 5 to 7 are fetched. The loop start is
        // never below 0, because lastPreloaded + 1 is at least 0.
        int end = Math.min(fromBodyPosition + PRELOAD_AHEAD, getBodyCount());
        for (int pos = Math.max(fromBodyPosition, lastPreloaded + 1); pos < end; pos++) {
            String link = getPreLoadLink(pos);
            if (link != null) {
                Glide.with(context).load(link).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
            }
            // This advances even for a null link, so a row without an image is not asked again.
            lastPreloaded = pos;
        }
    }

    @Override
    public void clear() {
        lastPreloaded = -1;
        super.clear();
    }

    @Override
    public void clear(boolean withBody) {
        // Body positions do not count headers, so clearing only the headers leaves lastPreloaded
        // in step with the body.
        if (withBody) lastPreloaded = -1;
        super.clear(withBody);
    }
}
