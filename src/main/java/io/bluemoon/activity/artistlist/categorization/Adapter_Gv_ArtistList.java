/*
 * Backs a grid of members from the given list, reusing recycled cells. Each cell loads its picture
 * through GlideHelper and shows its name. A cell is marked when arrSelected contains the member,
 * and the mark is checked only in getView, so after arrSelected changes the grid must be redrawn
 * to update the marks.
 */
package io.bluemoon.activity.artistlist.categorization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.utils.GlideHelper;

/**
 * The member grid: each member's picture and name; selected members are marked.
 */
public class Adapter_Gv_ArtistList extends BaseAdapter {
    private final Context context;
    private final ArrayList<ArtistDTO> arrArtist;
    /**
     * The caller's own list, read on every getView and never changed here.
     */
    private final ArrayList<ArtistDTO> arrSelected;

    public Adapter_Gv_ArtistList(Context context, ArrayList<ArtistDTO> arrArtist, ArrayList<ArtistDTO> arrSelected) {
        this.context = context;
        this.arrArtist = arrArtist;
        this.arrSelected = arrSelected;
    }

    @Override
    public int getCount() {
        return arrArtist.size();
    }

    @Override
    public ArtistDTO getItem(int position) {
        return arrArtist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The member's tagPresetID serves as the item id.
        return arrArtist.get(position).tagPresetID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and every field below is set again so none keeps the previous
        // member's values.
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.gv_artist_item, parent, false);
        }
        ArtistDTO dto = getItem(position);
        GlideHelper.display(context, dto.imageLink, (ImageView) v.findViewById(R.id.ivArtist));
        ((TextView) v.findViewById(R.id.tvName)).setText(dto.name);
        // contains compares with equals, which is identity unless ArtistDTO overrides it; it scans
        // the whole list for each cell.
        boolean selected = arrSelected.contains(dto);
        v.setSelected(selected);
        // Both the view's selected state and the vSelected marker are set on each bind, so a
        // reused cell never keeps another member's mark.
        v.findViewById(R.id.vSelected).setVisibility(selected ? View.VISIBLE : View.GONE);
        return v;
    }
}
