/*
 * Fetches the list of interstitial banners and shows one dialog for each banner that passes
 * isValidDTO. Each dialog loads the banner image with a progress indicator and offers a close
 * button and a never-show-again checkbox. The checkbox stores a boolean under a per-banner key.
 * isValidDTO reads that same key on later fetches, so a banner whose box was checked is skipped
 * from then on.
 */
package io.bluemoon.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.InterstitialBannerDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;

/**
 * 전면 배너 다이얼로그
 */
public class Fm_Dlg_InterstitialBanner extends DialogFragmentBase {

    private InterstitialBannerDTO dto;

    public static void show(final FragmentManager fragmentManager) {
        String url = InitUrlHelper.getInterstitialBanner();

        RequestBundle<InterstitialBannerDTO> requestBundle = new RequestBundle<>();
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<InterstitialBannerDTO>() {

            @Override
            public Object OnParseData(ArrayList<InterstitialBannerDTO> arrTemp, String rawJson) {
                return ParseHelper.getInterstitialBannerList(arrTemp, rawJson);
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<InterstitialBannerDTO> requestBundle, ArrayList<InterstitialBannerDTO> arrTemp, Object additionalDataFromParsing) {
                // Several banners can qualify at once. Each gets its own dialog, tagged with its
                // key; for example, bannerID 7 gives "InterstitialBanner:7".
                for(InterstitialBannerDTO dto : arrTemp) {
                    if(isValidDTO(dto)) {

                        try {
                            // If show throws IllegalStateException, as FragmentManager does once
                            // the host's state is saved, that banner is skipped and the loop
                            // continues.
                            Fm_Dlg_InterstitialBanner instance = new Fm_Dlg_InterstitialBanner();
                            instance.dto = dto;

                            // 배너별 키를 태그로 사용
                            instance.show(fragmentManager, getInterstitialBannerKey(dto.bannerID));
                        } catch (IllegalStateException ignore) {
                        }
                    }
                }
            }

        });
    }

    private static boolean isValidDTO(InterstitialBannerDTO dto) {
        // A banner qualifies only if it is non-null, neither DateUtil date check fires, and no
        // true hide flag is stored under its key.
        boolean isValid = false;
        if (dto != null        // dto 가져오기 실패
                && !DateUtil.afterThenToday(dto.start)   // 아직 실행기간이 안됨
                && !DateUtil.beforeThenToday(dto.end)) {   // 실행기간 끝
            // 그만보기
            boolean isHide = DBHandler.getInstance().getLastUpdateForBoolean(getInterstitialBannerKey(dto.bannerID));
            if(!isHide) {
                isValid = true;
            }
        }

        return isValid;
    }

    private static String getInterstitialBannerKey(int bannerID) {
        // This must build the same string as the instance version below. Otherwise the flag
        // written by the checkbox would not be found when filtering.
        return "InterstitialBanner" + ":" + bannerID;
    }

    private String getInterstitialBannerKey() {
        return "InterstitialBanner" + ":" + dto.bannerID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(!(getActivity() instanceof FandomBaseActivity))
            throw new RuntimeException("Fm_Dlg_InterstitialBanner 는 FandomBaseActivity에서만 실행됩니다.");

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fm_dlg_interstitial_banner, null, false);

        initViews(view);

        return view;
    }

    public void initViews(View v) {

        // Without a dto there is nothing to show, so the dialog is dismissed and no listeners are
        // attached.
        if(dto == null) {
            dismiss();
        }
        else {
            ImageView ivBanner = (ImageView)v.findViewById(R.id.ivBanner);
            final ProgressBar pbLoading = (ProgressBar)v.findViewById(R.id.pbLoading);
            GlideHelper.display(getActivity(), dto.bannerImgUrl, ivBanner, pbLoading);

            // 그만보기
            CheckBox cbNeverShow = (CheckBox)v.findViewById(R.id.cbNeverShow);
            View butClose = v.findViewById(R.id.butClose);

            // Every toggle writes the current state. Unchecking writes false under the same key,
            // so the banner can qualify again on a later fetch.
            cbNeverShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean  isChecked) {
                    if(buttonView.getId()==R.id.cbNeverShow)
                        DBHandler.getInstance().insertUpdateDayForBoolean(isChecked, getInterstitialBannerKey());
                }
            });

            // Closing leaves the hide flag unchanged; only the checkbox writes it.
            butClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }



}
