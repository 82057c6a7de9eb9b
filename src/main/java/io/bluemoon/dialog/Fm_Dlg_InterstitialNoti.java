/*
 * Notice variant of the interstitial dialog. For a supported notice type it fetches a notice list
 * and shows one dialog for each notice that passes isValidDTO. Each notice's title, contents and
 * uid are handed to the base class through the overridden getters.
 */
package io.bluemoon.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;

public class Fm_Dlg_InterstitialNoti extends Fm_Dlg_InterstitialNoti_Base{

    public static void show(FragmentActivity activity, int noticeType) {

        switch (noticeType) {
            // Only notice type 1 is handled. Any other value throws a RuntimeException before any
            // request is sent.
            case 1:
                String url = InitUrlHelper.getNoticeList(noticeType, 0, 10);
                requestNoticeAndShow(activity.getSupportFragmentManager(), url);
                break;
            default:
                throw new RuntimeException("정의되지 않은 noticeType 입니다.");
        }
    }

    private static void requestNoticeAndShow(final FragmentManager fragmentManager, String url) {

        RequestBundle<NoticeDTO> requestBundle = new RequestBundle<>();
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<NoticeDTO>() {

            @Override
            public Object OnParseData(ArrayList<NoticeDTO> arrTemp, String rawJson) {
                return ParseHelper.getNoticeList(arrTemp, rawJson);
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<NoticeDTO> requestBundle, ArrayList<NoticeDTO> arrTemp, Object additionalDataFromParsing) {
                for(NoticeDTO dto : arrTemp) {

                    // The try wraps both the check and show, so an exception for one notice skips
                    // only that notice and the loop moves on.
                    try {
                        if(isValidDTO(dto)) {
                            Fm_Dlg_InterstitialNoti instance = new Fm_Dlg_InterstitialNoti();
                            instance.noticeDTO = dto;
							// The tag is the notice uid, which is the same key the hide flag is
							// read under.
							instance.show(fragmentManager, dto.getUid());
                        }
                    } catch (Exception ignore) {}
                }
            }

        });
    }

    private static boolean isValidDTO(NoticeDTO dto) {

        boolean isValid = false;
        // A notice qualifies only if it is non-null, neither DateUtil date check fires, and no
        // true hide flag is stored under its uid.
        if (dto != null        // dto 가져오기 실패
                && !DateUtil.afterThenToday(dto.start)   // 아직 실행기간이 안됨
                && !DateUtil.beforeThenToday(dto.end)) {    // 실행기간 끝

            // 그만보기
            boolean isHide = DBHandler.getInstance().getLastUpdateForBoolean(dto.getUid());
            if(!isHide) {
                isValid = true;
            }
        }

        return isValid;
    }

    NoticeDTO noticeDTO;

	@Override
	protected boolean checkDTO() {
		return noticeDTO != null;
	}

	@Override
	protected String getTitle() {
		return checkDTO() ? noticeDTO.title : "";
	}

	@Override
	protected ArrayList<Content> getContents() {
		return checkDTO() ? noticeDTO.getContents() : new ArrayList<Content>();
	}

	@Override
	protected String getItemKey() {
		// Returns the uid, which matches the key isValidDTO reads the hide flag from. It returns
		// an empty string when no dto is set.
		return checkDTO() ? noticeDTO.getUid() : "";
	}

	@Override
	protected int getHeaderTitleRes() {
		return R.string.notice;
	}
}
