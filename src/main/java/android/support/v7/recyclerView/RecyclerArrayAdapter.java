package android.support.v7.recyclerView;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A RecyclerView adapter over a list of body items, with header rows in front of them. A header
 * is either an item bound by onBindHeaderViewHolder, or a holder built in advance and shown as
 * it is. Body positions given to the subclass and to getItem count from the first body row.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header rows in order: first is the view type, second the item or a prebuilt ViewHolder. */
    public ArrayList<Pair<Integer, Object>> arrHeader = new ArrayList<>();
    private final ArrayList<T> arrBody = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int bodyPosition);

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Pair<Integer, Object> header : arrHeader) {
            if (header.first == viewType && header.second instanceof RecyclerView.ViewHolder) {
                return (RecyclerView.ViewHolder) header.second;
            }
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < arrHeader.size()) {
            onBindHeaderViewHolder(holder, position);
        } else {
            onBindBodyViewHolder(holder, position - arrHeader.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < arrHeader.size()) {
            return arrHeader.get(position).first;
        }
        Object item = arrBody.get(position - arrHeader.size());
        return item instanceof IViewType ? ((IViewType) item).getViewType() : 0;
    }

    /** Headers and body rows together. */
    @Override
    public int getItemCount() {
        return arrHeader.size() + arrBody.size();
    }

    public int getBodyCount() {
        return arrBody.size();
    }

    public T getItem(int bodyPosition) {
        return arrBody.get(bodyPosition);
    }

    public void add(T item) {
        arrBody.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /** A position past the end adds the item last. */
    public void add(int bodyPosition, T item) {
        int pos = Math.min(Math.max(bodyPosition, 0), arrBody.size());
        arrBody.add(pos, item);
        notifyItemInserted(arrHeader.size() + pos);
    }

    public void addAll(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) return;
        int start = getItemCount();
        arrBody.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(Object item) {
        int pos = arrBody.indexOf(item);
        if (pos >= 0) remove(pos);
    }

    public void remove(int bodyPosition) {
        arrBody.remove(bodyPosition);
        notifyItemRemoved(arrHeader.size() + bodyPosition);
    }

    /** Redraws the body row that holds this item, if any. */
    public void notifyItemChanged(Object item) {
        int pos = arrBody.indexOf(item);
        if (pos >= 0) notifyItemChanged(arrHeader.size() + pos);
    }

    /** Clears the body rows; headers stay. */
    public void clear() {
        arrBody.clear();
        notifyDataSetChanged();
    }

    /** Clears the headers, and the body rows too when withBody is true. */
    public void clear(boolean withBody) {
        arrHeader.clear();
        if (withBody) arrBody.clear();
        notifyDataSetChanged();
    }

    public void addHeaderItem(int viewType, Object item) {
        arrHeader.add(new Pair<Integer, Object>(viewType, item));
        notifyItemInserted(arrHeader.size() - 1);
    }

    /** The holder is shown for its header row as it is, so it must not be recycled. */
    public void addHeaderViewHolder(int viewType, RecyclerView.ViewHolder holder) {
        holder.setIsRecyclable(false);
        addHeaderItem(viewType, holder);
    }

    public void removeHeaderViewHolder(int viewType) {
        for (int i = arrHeader.size() - 1; i >= 0; i--) {
            if (arrHeader.get(i).first == viewType) {
                arrHeader.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void removeHeaderByItem(Object item) {
        for (int i = arrHeader.size() - 1; i >= 0; i--) {
            if (arrHeader.get(i).second == item) {
                arrHeader.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public boolean containHeaderVH_ByViewType(int viewType) {
        for (Pair<Integer, Object> header : arrHeader) {
            if (header.first == viewType) return true;
        }
        return false;
    }
}
