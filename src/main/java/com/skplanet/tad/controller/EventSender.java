/*
 * Sends one ad event to the event server on whatever thread runs it. run reads the cached ad id
 * from the shared SDK context and builds the JSON through buildEventJson. When the event type is 0
 * it records an impression with PolicyManager. It then POSTs to the configured event URL, or to a
 * built-in one chosen by the test flag. Every failure, including a missing required field, is
 * logged and swallowed, so no exception escapes run.
 */
package com.skplanet.tad.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSender implements Runnable {
	/** 테스트 모드 */
	private boolean testMode = false;
	
	/** 어플리케이션 컨텍스트 */
	private Context context;
	
	/** 이벤트 발생 객체 */
	private EventData data;
	
	/** 요청 이벤트 종류를 나타내는 숫자 */
	private int eventType;
	
	/**
	 * 특정 이벤트를 이벤트 서버로 전달하기 위한 생성자
	 * 
	 * @param context
	 * @param eventType
	 * @param data
	 */
	public EventSender(Context context, int eventType, EventData data) {
		this.context = context;
		this.eventType = eventType;
		this.data = data;
		
		// With null data testMode stays false, and run returns early because buildEventJson yields
		// null.
		if (data != null) {
		    this.testMode = data.testMode;
		}
	}

	/**
	 * 이벤트 데이터를 생성한 후, 이벤트 서버로 요청(POST)
	 */
	@Override
	public void run() {
        try {
            // The ad id is the value AdDownloader caches in the SDK context; an empty string is
            // sent when none is stored yet.
            String gadId = (AdSdkContext.getInstance(context).getExtraData() != null ? AdSdkContext.getInstance(context).getExtraData() : "");
            String msg = EventSender.buildEventJson(context, gadId, data, eventType);
            
            if (msg == null || TextUtils.isEmpty(msg)) {
                Logger.error("EventSender.run(), CheckEssensial field");
                return;
            }
            
            // The impression is recorded before the POST, so it counts even if sending fails; data
            // is non-null here because the message was built.
            if (eventType == 0) {
                PolicyManager.recordImpression(context, data.clientId);
            }
            
            String endPointUrl = AdSdkContext.getInstance(context).adEventUrl;
            if (TextUtils.isEmpty(endPointUrl)) {
                endPointUrl = (testMode ? "http://event-dev.adplatform.example:16000/logger" : "http://event.adplatform.example:16000/logger");
            }
            
            int resultHttpCode = new HttpPoster(endPointUrl).post(msg);
            
            // Any other status ends run without a retry or a log entry.
            if (resultHttpCode == HttpURLConnection.HTTP_OK) {
                Logger.info("EventSender.run(), Got HTTP_OK.");
                return;
            }
        } catch (Throwable e) {
            Logger.error("EventSender.run(), Exception" + e);
            return;
        }
	}
	
	
    /**
     * 이벤트 서버와 통신하기 위한 이벤트 전송 JSON을 생성한다.
     * 
     * @param context 애플리케이션 컨텍스트
     * @param gadId Google Ad ID
     * @param data 이벤트 데이터
     * @param eventType 이벤트 종류 번호
     * @return JSON 문자열, 필수 값이 없으면 null
     */
    public static String buildEventJson(Context context, String gadId, EventData data, int eventType) throws JSONException {
        JSONObject jo = null;
        
        if (data == null) {
            return null;
        }
        
        String siteId       = data.clientId;
        String zoneId       = data.slotNo;
        String bypass       = data.bypass;
        String products     = data.products;
        
        String said         = AdSdkContext.getInstance(context).said;      
        String networkOperator = AdSdkContext.getInstance(context).networkOperator;
        String network      = (AdSdkContext.getInstance(context).getNetworkType() + "");
        String locationConsent = AdSdkContext.getInstance(context).getAgreementState() + "";
        
        // Returns null when client id, slot, device id or bypass is empty; products may be empty
        // or null.
        if (TextUtils.isEmpty(siteId)
                || TextUtils.isEmpty(zoneId)
                || TextUtils.isEmpty(said)
                || TextUtils.isEmpty("" + eventType)
                || TextUtils.isEmpty(bypass)) {
            return null;
        }
        
        jo = new JSONObject();
        jo.put("m_client_id", siteId);
        jo.put("m_slot", zoneId);        
        jo.put("d_uid", said);
        jo.put("m_sdk_ver", "3.12.0");
        jo.put("d_network", network);
        jo.put("d_model", Build.MODEL);
        jo.put("d_vendor", Build.MANUFACTURER);
        jo.put("d_os_name", "1");
        jo.put("d_os_ver", Build.VERSION.RELEASE);
        jo.put("u_network_operator", networkOperator);
        jo.put("x_bypass", bypass);
        // A null products value is dropped by JSONObject.put, so the key is left out rather than
        // sent as null.
        jo.put("x_products", products);
        jo.put("k_event", "" + eventType);
        jo.put("d_gadid", gadId);
        jo.put("u_terms", locationConsent);
        jo.put("k_pilot", "N");
     
        return jo.toString();
    }
}
