/*
 * Builds a ReportDTO for filing or withdrawing a report on a target, sends it to the server
 * through RequestData, and turns the reply into a toast and an optional listener callback.
 * insertReport and deleteReport fill only the target fields. The private request and deleteRequest
 * add the reporting user's device ID and user index, build the URL with InitUrlHelper, and handle
 * the reply. Both paths stop silently when the logon check fails. Both raise the shared static
 * isWorking flag while a request is in flight.
 */
package io.bluemoon.helper;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

public class InsertReport {
    /**
     * @param activity
     * @param reportTarget
     * @param targetID
     * @param targetUserID
     */
    public static void insertReport(final FandomBaseActivity activity, final OnCommonCompleteListener<?, ?> listener, int artistID, final int reportTarget, final int reportType, final long targetID, final long targetUserID) {
        // Only the fields that describe the target are set here; the reporting user's identity is
        // added in request, after the logon check.
        ReportDTO reportDTO = new ReportDTO();
        reportDTO.artistID = artistID;
        reportDTO.reportTarget = reportTarget;
        reportDTO.reportType = reportType;
        reportDTO.targetID = targetID;
        reportDTO.targetUserID = targetUserID;

        request(activity, reportDTO, listener);
    }

    /**
     * Unlike insertReport, no reportType or targetUserID is set, so the delete URL is built from
     * the artist, the target kind and the target ID, plus the user fields that deleteRequest adds.
     */
    public static void deleteReport(final FandomBaseActivity activity, final OnCommonCompleteListener<?, ?> listener, int artistID, final int reportTarget, final long targetID) {
        ReportDTO reportDTO = new ReportDTO();
        reportDTO.artistID = artistID;
        reportDTO.reportTarget = reportTarget;
        reportDTO.targetID = targetID;

        deleteRequest(activity, reportDTO, listener);
    }

    private static void request(final FandomBaseActivity activity, ReportDTO reportDTO, final OnCommonCompleteListener<?, ?> listener) {

        // When logonCheck returns false, nothing is sent and the listener is never called.
        if (MainUserCtrl.getInstance().logonCheck(activity) == false) return;

        // Both the device ID and the account index are attached, so the server learns who reports
        // as well as what is reported.
        reportDTO.reportUserUUID = CommonUtil.getUniqueID(activity);
        reportDTO.reportUserID = MainUserCtrl.getInstance().userInfo.userIndex;

        final String url = InitUrlHelper.insertReport(reportDTO);


        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnThreadStart() {
                // isWorking turns true when the thread starts. It goes back to false when
                // OnThreadEnd runs, or after 500 ms through a delayed post on the activity's
                // handler, whichever comes first.
                isWorking = true;

                FandomHandler.with(activity).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isWorking = false;
                    }
                }, 500);
            }

            @Override
            public void OnThreadEnd() {
                isWorking = false;
            }

            @Override
            public void OnFail() {

            }

            @Override
            public void OnDownloadComplete(String result, String rawJson) {

                // stringId stays 0 only in the devil-user branch, which shows its own toast built
                // from result, so the shared toast below is skipped there.
                int stringId = 0;
                // The order of checks matters: isSuccess also accepts any reply containing "true",
                // so the devil-user and already-reported checks have to run first to keep those
                // replies from counting as success.
                if(RequestDataHelper.isDevilUser(result)) {
                    ViewUtil.showDevilUserNotiToast_Unformatted(activity, result);
                }
                else if (RequestDataHelper.isAlreadyReported(result)) stringId = R.string.reportedAlready;
                else if (RequestDataHelper.isSuccess(result)) {
                    stringId = R.string.reportSucess;
                    // The listener is called only on success, with both arguments null; failed and
                    // already-reported replies show a toast but never call back.
                    if (listener != null) listener.OnComplete(null, null);
                } else stringId = R.string.reportFail;

                if (stringId != 0)
                    DialogUtil.getInstance().showToast(activity, stringId);
            }
        });
    }

    /**
     * Written by the thread callbacks of both request paths; because it is static, one flag is
     * shared by every report request.
     */
    static boolean isWorking = false;


    private static void deleteRequest(final FandomBaseActivity activity, ReportDTO reportDTO, final OnCommonCompleteListener<?, ?> listener) {

        if (MainUserCtrl.getInstance().logonCheck(activity) == false) return;

        reportDTO.reportUserUUID = CommonUtil.getUniqueID(activity);
        reportDTO.reportUserID = MainUserCtrl.getInstance().userInfo.userIndex;

        final String url = InitUrlHelper.deleteReport(reportDTO);


        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnThreadStart() {
                isWorking = true;

                FandomHandler.with(activity).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isWorking = false;
                    }
                }, 500);
            }

            @Override
            public void OnThreadEnd() {
                isWorking = false;
            }

            @Override
            public void OnFail() {

            }

            @Override
            public void OnDownloadComplete(String result, String rawJson) {

                int stringId = 0;
                // Delete tells apart only success and everything else: success calls the listener
                // with no toast, and any other reply shows reportFail.
                if (RequestDataHelper.isSuccess(result)) {
                    if (listener != null) listener.OnComplete(null, null);
                } else stringId = R.string.reportFail;

                if (stringId != 0)
                    DialogUtil.getInstance().showToast(activity, stringId);
            }
        });
    }
}
