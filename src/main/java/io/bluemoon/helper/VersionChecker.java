/*
 * Checks at most once per day, using the "versionCheck" day record, whether the server has a newer
 * app version and offers the update. The server reply is parsed into VersionInfoDTO, the day is
 * recorded, and the trimmed server and installed versions are compared. When the server's is
 * higher, a dialog offers the store page. For a mandatory update, confirming opens the store and
 * finishes the activity.
 */
package io.bluemoon.helper;

import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.Check;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

/**
 * 버전 업데이트 체크 및 처리
 */
public class VersionChecker {
	FragmentActivity activity;
	
	/**
	 * 생성자 
	 * @param activity
	 */
	public VersionChecker(FragmentActivity activity){
		this.activity = activity;
		
	}
	
	
	/**
	 * 버전 체크 
	 */
	public void check() {
		boolean isUpdatedToday = Check.isUpdatedToday("versionCheck");
		if(!isUpdatedToday){
			String url = InitUrlHelper.checkVersion();
			RequestData.get().request(url, new RequestDataListener() {
				@Override
				public void OnDownloadComplete(String result, String rawJson) {
					final VersionInfoDTO versionInfoDTO = VersionInfoDTO.parse(rawJson);
					if (versionInfoDTO != null){
						// The day is recorded only after a successful parse, so a failed request
						// or bad JSON leads to another check on the next call.
						DBHandler.getInstance().insertUpdateDay("versionCheck");
						
						// Dots are removed and the last two characters of both strings are
						// dropped. For example, "1.2.3" becomes "123" and then "1". If either
						// string is shorter than two characters, substring throws: the exception
						// is swallowed and the values trimmed so far are kept.
						String currVersion = CommonUtil.getVersion(activity).replace(".", "");
						String serverVersion = versionInfoDTO.version;
						try{
							//버전 자리수 맞추기용
							currVersion = currVersion.substring(0,currVersion.length()-2);
							serverVersion = serverVersion.substring(0,serverVersion.length()-2);
						}
						catch(Exception e){}
						
						// Numeric comparison; falls back to a string comparison if a value is not a number.
						int cmp;
						try{
							// Numeric comparison, for example server "3" against installed "1"
							// gives 1. The string fallback can return any positive difference, so
							// the check below tests for at least 1, meaning the server's version
							// is strictly greater.
							cmp = Long.valueOf(serverVersion).compareTo(Long.valueOf(currVersion));
						}
						catch(NumberFormatException e){
							cmp = serverVersion.compareTo(currVersion);
						}
						if(cmp>=1) 
							doUpdate(versionInfoDTO);
					}
				}
			});
		}
	}
	
	/**
	 * 업데이트 처리 
	 * @param versionInfoDTO
	 */
	private void doUpdate(final VersionInfoDTO versionInfoDTO) {
		// Uses the server's notice when it has text, otherwise the default update message.
		String strText;
		if(StringUtil.isEmpty(versionInfoDTO.notice))
			strText = activity.getString(R.string.needUpdate);
		else
			strText = versionInfoDTO.notice;

		if(versionInfoDTO.isMustUpdate){
			// The mandatory-update line is appended after two "<br>" tags. Confirming opens the
			// store page and finishes the activity, so the app cannot be used without updating.
			strText += "<br><br>"+activity.getString(R.string.mustUpdate);
			DialogUtil.getInstance().showSingleDialog(activity, 0, strText, true, false, new Fm_Dlg_Default.DlgSingleListener() {
				@Override
				public void OnClick_Yes(Fm_Dlg_Default dlg) {
					CommonUtil.connectStore(activity, versionInfoDTO.packageName);
					activity.finish();
				}
			});
		}
		else{
			// For an optional update, Yes opens the store page and No does nothing; the activity
			// stays open either way.
			DialogUtil.getInstance().showYesNoDialog(activity, 0, strText, true, new Fm_Dlg_Default.DlgYesNoListener() {
				@Override
				public void OnClick_Yes(Fm_Dlg_Default dlg) {
					CommonUtil.connectStore(activity, versionInfoDTO.packageName);
				}

				@Override
				public void OnClick_No(Fm_Dlg_Default dlg) {
				}
			});
		}
	}

}
