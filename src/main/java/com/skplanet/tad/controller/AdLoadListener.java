package com.skplanet.tad.controller;

import com.skplanet.tad.AdRequest;

/**
 * 광고 수신 결과를 전달받는 리스너입니다.<br>
 * 광고가 없으면 onNoAd, 수신에 성공하면 onAdLoaded, 실패하면 onError를 호출하여 결과를 전달합니다.
 */
public interface AdLoadListener {
    public void onNoAd();
    public void onAdLoaded(int contentType, Object adInfo);
    public void onError(AdRequest.ErrorCode errorCode);
}
