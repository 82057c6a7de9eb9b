package io.bluemoon.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;

/**
 * The star's members: from the local store, or, the first time, from the server (then kept in
 * the store). The listener is called on the main thread; with an empty list when the server can't
 * be reached.
 */
public class ArtistHelper {

    public interface OnArtistListLoadedListener {
        void OnLoaded(ArrayList<ArtistDTO> arrArtistList);
    }

    public static void getArtistList(Context context, final String artistID, final OnArtistListLoadedListener listener) {
        final ArrayList<ArtistDTO> stored = DBHandler.getInstance().getArtistList(artistID);
        if (!stored.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnLoaded(stored);
                }
            });
            return;
        }
        RequestData.get().request(InitUrlHelper.getArtistList(artistID), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                ArrayList<ArtistDTO> list = new ArrayList<>();
                ParseHelper.getArtistList_v2(list, rawJson);
                if (!list.isEmpty()) {
                    DBHandler.getInstance().setArtistList(artistID, list);
                }
                listener.OnLoaded(DBHandler.getInstance().getArtistList(artistID));
            }

            @Override
            public void OnFail() {
                listener.OnLoaded(new ArrayList<ArtistDTO>());
            }
        });
    }
}
