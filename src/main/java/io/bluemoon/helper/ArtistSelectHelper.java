/*
 * Shows the star's members in a grid and keeps the user's picks in arrSelected, a list the grid
 * adapter and the optional picked-names adapter both hold by reference. The constructor wires both
 * adapters and starts the member load through ArtistHelper. Grid taps go through toggle, the load
 * callback fills arrArtist, and each path ends in refresh so both views redraw. The optional
 * listener hears taps after the selection has changed. A stored member list is handed over through
 * a posted Runnable, not inline, so a listener set right after construction still hears
 * onLoadedArtistList.
 */
package io.bluemoon.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import io.bluemoon.activity.artistlist.categorization.Adapter_Gv_ArtistList;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ArtistDTO;

/**
 * Lets the user pick members of the star in a grid: one at a time (tapping the selected one again
 * clears it), or several with multi, which then also lists the picked names in a horizontal list.
 * A solo star's only member is picked as soon as the list is loaded.
 */
public class ArtistSelectHelper {

    public interface OnArtistSelectHelperListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onLoadedArtistList(Adapter_Gv_ArtistList adapterArtistList, ArrayList<ArtistDTO> arrArtistList);
    }

    public GridView gvMembers;
    private final HorizontalListView hlvSelected;
    private final boolean isGroup;
    private final boolean isMulti;
    /**
     * Both lists are final and only changed in place (clear, add, addAll), because the adapters
     * keep these exact list objects; assigning a new list would leave them drawing the old one.
     */
    private final ArrayList<ArtistDTO> arrArtist = new ArrayList<>();
    private final ArrayList<ArtistDTO> arrSelected = new ArrayList<>();
    private Adapter_Gv_ArtistList adapter;
    private ArrayAdapter<ArtistDTO> selectedAdapter;
    private OnArtistSelectHelperListener listener;

    public ArtistSelectHelper(FandomBaseActivity activity, boolean isGroup, String artistID, GridView gvMembers) {
        // Passing no picked-names view and isMulti false gives a grid-only, single-pick selector.
        this(activity, isGroup, artistID, gvMembers, null, false);
    }

    public ArtistSelectHelper(final FandomBaseActivity activity, boolean isGroup, String artistID, GridView gvMembers,
                              HorizontalListView hlvSelected, boolean isMulti) {
        this.gvMembers = gvMembers;
        this.hlvSelected = hlvSelected;
        this.isGroup = isGroup;
        this.isMulti = isMulti;

        // The adapter gets the selection list as well as the members, so a change to arrSelected
        // shows on the grid after notifyDataSetChanged.
        adapter = new Adapter_Gv_ArtistList(activity, arrArtist, arrSelected);
        gvMembers.setAdapter(adapter);
        gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated before the outside listener runs, so its onItemClick
                // already sees the new count and ids.
                toggle(adapter.getItem(position));
                if (listener != null) listener.onItemClick(parent, view, position, id);
            }
        });

        if (hlvSelected != null) {
            selectedAdapter = new ArrayAdapter<ArtistDTO>(activity, R.layout.listitem_selected_artist, arrSelected) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused as it is, and only its name text is reset for the
                    // member at this position.
                    View v = convertView != null ? convertView
                            : LayoutInflater.from(getContext()).inflate(R.layout.listitem_selected_artist, parent, false);
                    ((TextView) v.findViewById(R.id.tvName)).setText(getItem(position).name);
                    return v;
                }
            };
            hlvSelected.setAdapter(selectedAdapter);
        }

        ArtistHelper.getArtistList(activity, artistID, new ArtistHelper.OnArtistListLoadedListener() {
            @Override
            public void OnLoaded(ArrayList<ArtistDTO> arrArtistList) {
                // The list is refilled in place, for the reason given at the field, so the grid
                // adapter sees the loaded members.
                arrArtist.clear();
                arrArtist.addAll(arrArtistList);
                // Only a non-group list of exactly one member with nothing picked yet is
                // auto-picked; a group with one member, or an earlier pick, is left as it is.
                if (!ArtistSelectHelper.this.isGroup && arrArtist.size() == 1 && arrSelected.isEmpty()) {
                    arrSelected.add(arrArtist.get(0));
                }
                refresh();
                if (listener != null) listener.onLoadedArtistList(adapter, arrArtist);
            }
        });
    }

    public void setLisnter(OnArtistSelectHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Tapping a picked member removes it. Otherwise single mode first clears the old pick, so at
     * most one stays, while multi adds to the rest. For example, picks [A] and a tap on B give [B]
     * in single mode and [A, B] with multi.
     */
    private void toggle(ArtistDTO dto) {
        if (arrSelected.contains(dto)) {
            arrSelected.remove(dto);
        } else {
            if (!isMulti) arrSelected.clear();
            arrSelected.add(dto);
        }
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        if (selectedAdapter != null) selectedAdapter.notifyDataSetChanged();
    }

    /** The tag preset id of the idx-th picked member, or 0 (all members) when there is none. */
    public int getSelectedTagPresetID(int idx) {
        // Positions follow the order of picking. An idx past the end gives 0, but a negative idx
        // is not checked and makes get throw.
        return idx < arrSelected.size() ? arrSelected.get(idx).tagPresetID : 0;
    }

    public int getSelectedArtistCount() {
        return arrSelected.size();
    }

    /** The picked members' tag preset ids, as "11,12". */
    public String getSelectedArtistTagPresetIDList() {
        // Ids are joined in picking order with no trailing comma; with no pick the result is "".
        StringBuilder sb = new StringBuilder();
        for (ArtistDTO dto : arrSelected) {
            if (sb.length() > 0) sb.append(',');
            sb.append(dto.tagPresetID);
        }
        return sb.toString();
    }

    public void clearSelection() {
        arrSelected.clear();
        refresh();
    }
}
