package android.support.v7.recyclerView;

/**
 * A row of a RecyclerArrayAdapter: the number it gives is the row's view type.
 */
public interface IViewType {
    int getViewType();
}
