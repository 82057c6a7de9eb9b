/*
 * Help variant of the interstitial notice dialog. It fetches the help entry for a given help type,
 * wraps it in a dialog, and hands its title, contents and uid to the base class through the
 * overridden getters.
 */
package io.bluemoon.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.HelpDTO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fm_Dlg_InterstitialHelp extends Fm_Dlg_InterstitialNoti_Base {

	public static void show(FragmentActivity activity, int helpType) {
		String url = InitUrlHelper.getHelp(activity, helpType);
		requestNoticeAndShow(activity.getSupportFragmentManager(), url);
	}


    private static void requestNoticeAndShow(final FragmentManager fragmentManager, String url) {
        RequestData.get().request(url, new RequestDataListener() {

            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    // The payload sits under the "help" key. A JSONException, or a null from
                    // HelpDTO.parse, means no dialog is shown.
                    HelpDTO dto = HelpDTO.parse(new JSONObject(rawJson).getJSONObject("help"));

                    if(dto != null) {
                        Fm_Dlg_InterstitialHelp instance = new Fm_Dlg_InterstitialHelp();
                        instance.helpDTO = dto;
						// The fragment tag is the help type as a string.
						instance.show(fragmentManager, "" + dto.type);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    HelpDTO helpDTO;

	@Override
	protected boolean checkDTO() {
		// The getters below fall back to empty values when no dto is set, so none of them
		// dereferences a missing dto.
		return helpDTO != null;
	}

	@Override
	protected String getTitle() {
		return checkDTO() ? helpDTO.title : "";
	}

	@Override
	protected ArrayList<Content> getContents() {
		return checkDTO() ? helpDTO.getContents() : new ArrayList<Content>();
	}

	@Override
	protected String getItemKey() {
		return checkDTO() ? helpDTO.uid : "";
	}

	@Override
	protected int getHeaderTitleRes() {
		return R.string.help2;
	}
}
