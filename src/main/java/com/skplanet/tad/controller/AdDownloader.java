/*
 * Fetches an ad on an AsyncTask background thread and hands the outcome to an AdLoadListener on
 * the UI thread. runDownload first refreshes the stored policy through PolicyManager when its
 * interval has elapsed. It then either builds a local refusal response or records the request and
 * posts the request JSON. deliverResult drops the result once the task is cancelled, maps a null
 * result to a network error, and otherwise lets processResult dispatch on ret_code. Server replies
 * become AdResponse objects through a reflective JSON mapper, and policy replies become
 * PolicySnapshot objects through small tolerant JSON helpers.
 */
package com.skplanet.tad.controller;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.skplanet.tad.AdRequest;
import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.Logger;
import com.skplanet.tad.protocol.AdResponse;
import com.skplanet.tad.protocol.AdResponseRich;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 본 클래스는 컨텐츠를 서버로부터 수신하는 클래스입니다.<br>
 * 필요하면 정책 서버로부터 정책도 함께 내려받습니다.<br>
 * 본 클래스 내부의 컨텐츠 수신동작은 별개의 쓰레드를 통해 진행됩니다.<br>
 * 수신 결과는 리스너로 전달합니다.<br>
 */
public class AdDownloader extends AsyncTask {

    /** 어플리케이션 컨텍스트 */
    private Context context;
    
    /** 컨텐츠 전달 객체 */
    private AdLoadListener listener;
    
    /** 서비스 ID값 */
    private String clientId;
    
    /** 지면 ID값 */
    private String slotNo;
    
    /** 테스트 플래그 */
    private boolean testMode;
    
    /** 광고 요청 객체 */
    private AdRequest adRequest;
    
    /** 취소 여부 */
    private boolean canceled = false;
    
    /**
     * Runs on the UI thread with whatever runDownload returned, an AdResponse or null, which is
     * why the cast holds.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object _adResponse) {
    	deliverResult((AdResponse) _adResponse);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /**
     * Setting the flag here, as cancelDownload also does, makes deliverResult return before
     * touching the listener.
     */
    @Override
    protected void onCancelled() {
        canceled = true;
        super.onCancelled();
    }
    
    /**
     * The task's parameters are ignored; runDownload is always called with none.
     */
    @SuppressWarnings("unchecked")
	@Override
    protected Object doInBackground(Object[] _adResponse) {
    	return runDownload();
    }
    
    /**
     * Policy refresh and ad request share one try block, so an exception during the policy step
     * skips the ad request, and any exception yields null, which deliverResult reports as
     * NETWORK_ERROR. A null context also returns null before any network work.
     */
    protected AdResponse runDownload(String... params) {
        AdResponse adResponse = null;
        
        Logger.info("Downloader is executed. clientId : " + clientId + ", slotNo : " + slotNo + ", testMode : " + testMode);
        
        if (context == null) {
            Logger.info("Downloader error > context is null.");
            return null;
        }

        try {
            // The timestamp is saved before downloading, so it is stored even when the download
            // throws or returns no snapshot.
            if (PolicyManager.isIntervalElapsed(context, clientId)) {
                PolicyManager.saveTimestamp(context, clientId);
                
                PolicySnapshot snapshot = downloadPolicy();
                
                if (snapshot != null) {
                    // A snapshot replaces the stored policy only when its revision differs from
                    // the stored one; the old policy is deleted first, then the snapshot is saved.
                    if (PolicyManager.isRevisionChanged(context, clientId, snapshot.revision)) {
                        PolicyManager.deletePolicy(context, clientId);
                        PolicyManager.saveSnapshot(context, clientId, snapshot);
                    } else {
                        Logger.debug("Downloader, need not save policy. old revision : " + PolicyManager.getRevision(context, clientId) + ", new revision : " + snapshot.revision);
                    }
                } else {
                    Logger.debug("Downloader, policy snapshot is null.");
                }
            } else {
                Logger.debug("Downloader, need not download policy.");
            }

            // When PolicyManager refuses, a response is built locally without any network call;
            // its ret_code 999999 matches neither 0 nor 200 in processResult, so the listener
            // receives INVALID_REQUEST.
            if (!PolicyManager.canRequestAd(context, clientId)) {
            	adResponse = new AdResponse();
                adResponse.ret_code = String.valueOf(999999);
            } else {
                // The request is recorded before it is sent, so it counts even if the HTTP call or
                // parsing fails.
                PolicyManager.recordRequest(context, clientId);
                
                adResponse = requestAd();
            }     
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        return adResponse;
    }
    
    protected void deliverResult(AdResponse adResponse) {
        Logger.info("Downloader.onPostExecute called");

        // Checked before the listener so a cancelled task reports nothing, not even an error.
        if(canceled) {
            Logger.error("Downloader.onPostExecute(), mCanceled is true");
            return;
        }
        
        if(listener == null) {
            Logger.error("Downloader.onPostExecute(), mListener is null");
            return;
        }
        
        // Every failure inside runDownload collapses to null, so network, parsing and
        // request-building failures all surface here as NETWORK_ERROR.
        if(adResponse == null) {
            listener.onError(AdRequest.ErrorCode.NETWORK_ERROR);
        } else {
            try {
                processResult(adResponse);
            } catch (Exception e) {
                listener.onError(AdRequest.ErrorCode.INTERNAL_ERROR);
            }
        }
    }
    
    public AdDownloader(Context context, AdLoadListener listener, String clientId, int slotNo, boolean testMode, AdRequest request) {
        this.context = context;
        this.listener = listener;
        this.clientId = clientId;
        // The slot number is kept as its decimal text, for example 1234 becomes "1234", and is
        // sent in that form by both request messages.
        this.slotNo = slotNo + "";
        this.testMode = testMode;
        this.adRequest = request;
    }

    public void cancelDownload() {
        canceled = true;
        // The flag is what deliverResult checks; cancel(true) additionally asks AsyncTask to
        // interrupt the running background thread.
        super.cancel(true);
    }
    
    /**
     * 서버의 광고 응답을 처리하여 리스너로 결과를 전달하는 함수
     * @param adResponse
     * @throws Exception : 응답 필드가 올바르지 않은 경우
     */
    private void processResult(AdResponse adResponse) throws Exception {

        // An empty or null ret_code throws, which deliverResult turns into INTERNAL_ERROR.
        if(TextUtils.isEmpty(adResponse.ret_code)) {
            throw new Exception("Downloader.processResult(), internal error, inAppResult.ret_code == null");
        } 
        
        // m_policy carries a policy revision number; when it differs from the stored revision, the
        // stored policy and its timestamp are cleared and nothing new is saved here. A non-numeric
        // value throws NumberFormatException.
        if (!TextUtils.isEmpty(adResponse.m_policy)) {
            int newRevision = Integer.parseInt(adResponse.m_policy);
            
            if (PolicyManager.isRevisionChanged(context, clientId, newRevision)) {
                PolicyManager.deletePolicy(context, clientId);
                PolicyManager.clearTimestamp(context, clientId);
                
                Logger.verbose("Downloader.processResult(), need save policy. old revision : "
                        + PolicyManager.getRevision(context, clientId) + ", new revision : " + adResponse.m_policy);
            } else {
                Logger.verbose("Downloader.processResult(), need not save policy. old revision : "
                        + PolicyManager.getRevision(context, clientId) + ", new revision : " + adResponse.m_policy);
            }
        }
        
        // ret_code 0 calls onNoAd, 200 is validated and passed to onAdLoaded, and any other number
        // gives INVALID_REQUEST; a non-numeric code throws.
        switch (Integer.parseInt(adResponse.ret_code)) {
        case 0: // NO_AD
            listener.onNoAd();
            break;
            
        case 200: // Request OK
            // A 200 response must carry a bypass value, a content type and a content URL, or the
            // whole result becomes INTERNAL_ERROR.
            if(TextUtils.isEmpty(adResponse.x_bypass)
                    || TextUtils.isEmpty(adResponse.c_type)
                    || TextUtils.isEmpty(adResponse.c_url)) {
                
                throw new Exception("Downloader.processResult(), internal error, field error");
            }
            
            // c_type must parse as an integer; it is passed to the listener alongside the full
            // response.
            int c_type = Integer.parseInt(adResponse.c_type);
            
            switch(c_type) {
            // Type 2 additionally requires c_data; every other type is accepted without further
            // checks.
            case 2: // 리치 광고
                if(adResponse.c_data == null) {
                    throw new Exception("Downloader.processResult(), internal error, inAppResult.c_data == null");
                }
                break;
            default:
                break;
            }
            
            listener.onAdLoaded(c_type, adResponse);
            break;
            
        default:
            listener.onError(AdRequest.ErrorCode.INVALID_REQUEST);
            break;
        }
    }
    
    /**
     * 광고를 요청
     */
    private AdResponse requestAd() throws JSONException, Exception {
    	String message = buildRequestMessage();
    	String requestUrl = getRequestUrl();
    	HttpPoster poster = new HttpPoster(requestUrl);
    	
    	int result = poster.post(message);
    	
    	// Any HTTP status other than 200 throws, which runDownload turns into a null result.
    	if (result != HttpURLConnection.HTTP_OK) {
    		throw new Exception("Downloader error > network error : " + result);
    	}
    	
    	return parseAdResponse(poster.readResponse());
    }
    
    /**
     * 광고 요청 URL을 가져온다
     * 
     * @throws Exception
     */
    private String getRequestUrl() throws Exception {
    	// A URL configured in the shared SDK context wins; otherwise testMode picks the
    	// development or production endpoint.
    	String requestUrl = AdSdkContext.getInstance(context).adRequestUrl;
        if (!TextUtils.isEmpty(requestUrl)) {
            return requestUrl;
        }
    	
    	return (testMode ? "http://ad-dev.adplatform.example:15000/inapp/ad_request" : "http://ad.adplatform.example:15000/inapp/ad_request");
    }
    
    
    /**
     * 응답 메시지를 AdResponse 객체로 변환
     * 
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws JSONException
     */
    private AdResponse parseAdResponse(String adResponse) throws InstantiationException, IllegalAccessException, JSONException {
    	AdResponse result = (AdResponse) fromJson(new JSONObject(adResponse), AdResponse.class);
    	
        // After mapping, every backslash is removed from c_url and from c_data's base_url and
        // backfill_image, so a value such as a\/b becomes a/b.
        if(result.c_url != null ) {
            result.c_url = result.c_url.replace("\\", "");
        }
        
        if(result.c_data != null && result.c_data.base_url != null) {
            result.c_data.base_url = result.c_data.base_url.replace("\\", "");
        }
        
        if(result.c_data != null && result.c_data.backfill_image != null) {
            result.c_data.backfill_image = result.c_data.backfill_image.replace("\\", "");
        }
        
        return result;
    }
    
    /** JSONObject 를 obj 로 바꿔줌 */
    private Object fromJson(JSONObject jobj, Class obj) throws InstantiationException, IllegalAccessException {
    	// 서비스 형태와 데이터 형식들 
    	String INTEGER = (new int[]{}).getClass().getComponentType().getCanonicalName();
    	// Types are matched by their text: int.class prints as int, while a class prints as "class
    	// " plus its name, so a String field matches "class java.lang.String".
    	String STRING  = "class " + String.class.getCanonicalName();  	
    	String DTO = "class " + AdResponseRich.class.getCanonicalName(); 

    	// 객체의 필드를 모두 가져온다.
    	Field[] fields = obj.getDeclaredFields();

    	// 빈 객체를 만든다.
    	Object objClone = obj.newInstance();

    	// 하나씩 맞는 파라미터를 찾아 채운다.
    	for (int i = 0; i < fields.length; i++) {
    		// Only fields declared by the target class itself are visited, not inherited ones;
    		// each is looked up in the JSON by its exact field name.
    		Field f = fields[i];

    		String name = f.getName(); 
    		String type = f.getType().toString();
    		try {
    			if (type.equals(INTEGER)) {         
    				// Integer fields are read as text, lowercased and parsed, so "12" becomes 12;
    				// unparsable text is logged and the field keeps 0.
    				String tmp = jobj.getString(name).toLowerCase();
    				try {
    					f.set(objClone, Integer.parseInt(tmp));
    				} catch (NumberFormatException nfe) {
    					Logger.error("Downloader.getFromJSON, NumberFormatException");
    				}
    			} else if (type.equals(STRING)) {
    				f.set(objClone, jobj.getString(name));
    			} else if (type.equals(DTO)) {
    				// A nested object is fetched as its JSON text and mapped recursively into a
    				// new AdResponseRich.
    				String tmp = jobj.getString(name);
    				f.set(objClone, (AdResponseRich) fromJson(new JSONObject(tmp), AdResponseRich.class));
    			} 
    		} catch (Exception e) {
    			// A missing key or a failed assignment is logged and leaves that field at its
    			// default; fields of any other type are never touched.
    			Logger.error("Downloader.getFromJSON" + e);
    		}
    	}
    	return objClone;
    }
    
    
    /**
     * 서버로 광고 정보를 요청하기 위한 메시지를 생성
     */
    private String buildRequestMessage() throws JSONException, Exception {
        if(context == null) {
            Logger.error("Downloader.makeSendMsg(), context is null");
        }
        
        String packageName = AdSdkContext.getInstance(context).packageName;
        String packageVersion = AdSdkContext.getInstance(context).versionName;
        String said = AdSdkContext.getInstance(context).said;
        String networkoperator = AdSdkContext.getInstance(context).networkOperator;
        String network = AdSdkContext.getInstance(context).getNetworkType() + "";
        String locationConsent = AdSdkContext.getInstance(context).getAgreementState() + "";
        
        // 단말 해상도
        DisplayMetrics metrics = null;
        float screenRatio;
        int height = 0;
        int width = 0;
        
        if(context != null && context.getResources() != null) {
            metrics = context.getResources().getDisplayMetrics();
        }
        
        if(metrics != null) {
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            screenRatio = metrics.density;
        } else {
            screenRatio = 0f;
        }
        
        // Resolution is width x height x density, for example 1080x1920x3.0; when no display
        // metrics are available it becomes 0x0x0.0.
        String resolution = width + "x" + height + "x" + screenRatio;
        
        // 단말 Locale
        String locale = AdSdkContext.getInstance(context).locale;
                
        // GPS 좌표
        Location location = AdSdkContext.getInstance(context).getLocation();
        // The device location is discarded when location use is not allowed, but a location set on
        // the AdRequest below is still applied.
        if(location != null && !AdSdkContext.getInstance(context).canUseLocation()) {
            location = null;
        }
        
        // 광고 요청 정보를 추출
        String age = null;
        String gender = null;
        String birthday = null;
        String keywords = null;
        
        if(adRequest != null) {
            // 장소가 AdRequest에 있다면, 우선적용
            if(adRequest.getLocation() != null) {
                location = adRequest.getLocation();
            }
            
            // 성별
            if(adRequest.getGender() != null) {
                // Gender codes: MALE sends 1, FEMALE sends 2, any other non-null value sends 0; a
                // null gender is omitted.
                if(adRequest.getGender().equals(AdRequest.Gender.MALE)) {
                    gender = "1";
                } else if(adRequest.getGender().equals(AdRequest.Gender.FEMALE)) {
                    gender = "2";
                } else {
                    gender = "0";
                }
            } else {
                gender = null;
            }
            
            // 생년월일, Date객체를 문자열로 포매팅
            if(adRequest.getBirthday() != null) {
                // Birthdays are sent as year-month-day text using the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                birthday = dateFormat.format(adRequest.getBirthday());
            }
            
            // 키워드
            if(adRequest.getKeywords() != null) {
                StringBuffer buffer = new StringBuffer();
                Iterator iterator = adRequest.getKeywords().iterator();
                
                // Keywords are joined with commas and no spaces, so ["a", "b"] gives "a,b"; an
                // empty collection gives an empty string, which is later omitted.
                while(iterator.hasNext()) {
                    buffer.append((String) iterator.next());
                    
                    if(iterator.hasNext()) {
                        buffer.append(",");
                    }
                }
                
                keywords = buffer.toString();
            } else {
                keywords = null;
            }
            
            // 나이
            if(adRequest.getAge() > 0) {
                age = adRequest.getAge() + "";
            } else {
                age = null;
            }
        }
        
        // 좌표 포매팅
        String geolocation = null;
        if (location != null) {
            // Latitude, longitude and accuracy joined by x, from whichever location survived the
            // checks above.
            geolocation = location.getLatitude() + "x" + location.getLongitude() + "x" + location.getAccuracy();
        }
                
        // AdID
        String gadid;
        
        // The ad id is looked up once and cached in the SDK context, as an empty string when
        // lookup fails or tracking is limited; since an empty string is not null, later requests
        // reuse it without retrying the lookup.
        if (AdSdkContext.getInstance(context).getExtraData() != null) {
            gadid = AdSdkContext.getInstance(context).getExtraData();
        } else {
            gadid = getGoogleAdId();
            if (TextUtils.isEmpty(gadid)) {
                gadid = "";
            }
            
            AdSdkContext.getInstance(context).setExtraData(gadid);
        }
        
        // A missing client id, slot or device id throws here, before any JSON is built.
        if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(slotNo) || TextUtils.isEmpty(said) || TextUtils.isEmpty(resolution)) {
            throw new Exception();
        } 
        
        // Null values, such as a missing locale or package name, are dropped by JSONObject.put
        // rather than sent; the optional user fields below are added only when non-empty.
        JSONObject jo = new JSONObject();
        
        jo.put("m_client_id", clientId);
        jo.put("m_slot", slotNo);
        jo.put("m_sdk_ver", "3.12.0");
        jo.put("m_package_name", packageName);
        jo.put("m_package_ver", packageVersion);
        jo.put("d_uid", said);
        jo.put("d_model", Build.MODEL);
        jo.put("d_vendor", Build.MANUFACTURER);
        jo.put("d_os_name", "1");
        jo.put("d_os_ver", Build.VERSION.RELEASE);
        jo.put("d_resolution", resolution);
        jo.put("d_network", network);
        jo.put("d_locale", locale);
        jo.put("u_network_operator", networkoperator);
        jo.put("u_terms", locationConsent);
        
        if (geolocation != null) {
            jo.put("u_geolocation", geolocation);
        }
        
        jo.put("k_pilot", "N");
        jo.put("d_gadid", gadid);
        
        if(!TextUtils.isEmpty(gender)) {
            jo.put("u_gender", gender);
        }

        if(!TextUtils.isEmpty(birthday)) {
            jo.put("u_birthday", birthday);
        }
        
        if(!TextUtils.isEmpty(keywords)) {
            jo.put("u_keywords", keywords);
        }
        
        if(age != null) {
            jo.put("u_age", age);
        }
        
        return jo.toString();
    }
    
    /**
     * Google Ad ID를 추출하는 메소드
     * 
     * @return 광고 추적이 제한되었거나 추출에 실패하면 null
     */
    private String getGoogleAdId() {
        // Reflection keeps the Google Play services library optional: a missing class or method,
        // or any other Throwable, is logged and yields null. The lookup runs on the background
        // thread, reached through runDownload, requestAd and buildRequestMessage.
        String id = null;
        
        Logger.info("Downloader.getGoogleAdId() called..");
        
        try {
            @SuppressWarnings("rawtypes")
            Class advertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            @SuppressWarnings("rawtypes")
            Class advertisingIdClientInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            
            Method getInfo = advertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", new Class[] { Context.class });
            Object info = getInfo.invoke(null, new Object[] { context });
            
            Method isLAT = advertisingIdClientInfo.getDeclaredMethod("isLimitAdTrackingEnabled", (Class[]) null);
            Boolean bool = (Boolean) isLAT.invoke(info, (Object[]) null);

            // A true limit-ad-tracking flag leaves the id null; a null Boolean would throw on
            // unboxing and also end in null.
            if (!bool) {
                Method getAdId = advertisingIdClientInfo.getDeclaredMethod("getId", (Class[]) null);
                id = (String) getAdId.invoke(info, (Object[]) null);
            }
        } catch (Throwable e) {
            Logger.error("Downloader.getGoogleAdId(), Throwable" + e);
            Logger.warn("google play services library is required.");
        }
        
        return id;
    }

    /**
     * 정책서버 url을 가져온다
     * 
     * @throws Exception
     */
    private String getPolicyUrl() throws Exception {
        // Same override rule as getRequestUrl, with its own pair of built-in endpoints.
        String policyUrl = AdSdkContext.getInstance(context).adPolicyUrl;
        if (!TextUtils.isEmpty(policyUrl)) {
            return policyUrl;
        }
        
        return (testMode ? "http://dcd-dev.adplatform.example/polmngr/getpolicy.json" : "http://gw.adplatform.example:14000/polmngr/getpolicy.json");
    }
    
    /**
     * 정책 서버에 요청할 메시지를 만든다
     */
    private String buildPolicyMessage() throws JSONException, Exception {
        if (context == null) {
            Logger.error("AdDownloader.makePolicyMsg(), context is null");
        }
        
        String said = AdSdkContext.getInstance(context).said;
        
        // The policy request needs only the client id and device id; if either is empty a plain
        // Exception aborts the policy step and, through runDownload, the ad request as well.
        if (TextUtils.isEmpty(this.clientId) || TextUtils.isEmpty(said)) {
            throw new Exception();
        }
        
        JSONObject jo = new JSONObject();
        jo.put("m_client_id", clientId);
        jo.put("m_slot", slotNo);
        jo.put("m_sdk_ver", "3.12.0");
        jo.put("d_uid", said);
        
        return jo.toString();
    }
    
    /**
     * 정책 서버에서 정책을 내려받는다
     */
    private PolicySnapshot downloadPolicy() throws JSONException, Exception {
        Logger.debug("Downloader.downloadPolicy() is called.");
        
        String message = buildPolicyMessage();
        String policyUrl = getPolicyUrl();
        HttpPoster poster = new HttpPoster(policyUrl);
        Logger.verbose(message);
        
        int result = poster.post(message); 
        
        // A non-200 status throws instead of returning null, so runDownload skips the ad request
        // entirely.
        if (result != HttpURLConnection.HTTP_OK) {
            throw new Exception("Downloader error > network error : " + result);
        }
        
        return parsePolicy(poster.readResponse());
    }
    
    /**
     * 정책 서버에서 받은 메시지를 통해 정책을 담은 객체를 생성한다
     */
    private PolicySnapshot parsePolicy(String policyMessage) {
        // Returns null for unparseable JSON, a ret_code of 0, any code other than 200, a missing
        // policy object, or a missing revision or interval.
        PolicySnapshot policySnapshot = null;
        
        Logger.verbose(policyMessage);
        
        JSONObject msgJson = null;
        
        try {
            msgJson = new JSONObject(policyMessage);
        } catch (JSONException e) {
            Logger.debug("onPolicyResponse(), message is not proper json string.");
            return null;
        }
        
        String retCode = optString(msgJson, "ret_code");
        
        // For code 0 any stored policy, detected by a revision of 0 or more, is deleted before
        // returning null.
        if (retCode.equals(String.valueOf(0))) {
            Logger.debug("onPolicyResponse(), ret_code is no policy.");
            
            if (PolicyManager.getRevision(context, clientId) >= 0) {
                PolicyManager.deletePolicy(context, clientId);
            }
            
            return null;
        }
        
        if (!retCode.equals(String.valueOf(200))) {
            Logger.debug("onPolicyResponse(), ret_code is not 200.");
            return null;
        }
        
        JSONObject policyJson = optJsonObject(msgJson, "policy");
        
        if (policyJson == null) {
            Logger.debug("onPolicyResponse(), policy is empty.");
            return null;
        }
        
        int revision = optInt(policyJson, "revision");
        int interval = optInt(policyJson, "interval");
        
        // optInt returns -1 for an absent or non-numeric value, so a real revision or interval of
        // -1 is also rejected.
        if (revision == -1 || interval == -1) {
            Logger.debug("onPolicyResponse(), revision or interval is empty.");
            return null;
        }
        
        policySnapshot = new PolicySnapshot();
        policySnapshot.revision = revision;
        policySnapshot.interval = interval;
        
        JSONObject optionsJson = optJsonObject(policyJson, "options");
        
        // Without options the snapshot carries only revision and interval, its rules left as
        // constructed.
        if (optionsJson == null) {
            Logger.debug("onPolicyResponse(), options is empty.");
            return policySnapshot;
        }
        
        JSONObject blacklistJson = optJsonObject(optionsJson, "blacklist");
        
        if (blacklistJson != null) {
            JSONArray forbiddenDuid;
            if ((forbiddenDuid = optJsonArray(blacklistJson, "duid")) != null) {
                for (int i = 0; i < forbiddenDuid.length(); i++) {
                    // Each array element is converted with toString, so a number 5 becomes "5"; an
                    // unreadable element is added as an empty string.
                    policySnapshot.rules.blacklist.duidBlacklist.add(getStringAt(forbiddenDuid, i));
                }
            }
            
            JSONArray forbiddenApp;
            if ((forbiddenApp = optJsonArray(blacklistJson, "media")) != null) {
                for (int i = 0; i < forbiddenApp.length(); i++) {
                    policySnapshot.rules.blacklist.mediaBlacklist.add(getStringAt(forbiddenApp, i));
                }
            }
        }
        
        JSONObject rejectJson = optJsonObject(optionsJson, "reject");
        
        if (rejectJson != null) {
            // Inside a present reject object, absent integers are stored as -1 and absent SDK
            // bounds as empty strings, overwriting whatever the rules held.
            policySnapshot.rules.reject.daily = optInt(rejectJson, "daily");
            policySnapshot.rules.reject.weight = optInt(rejectJson, "weight");
            policySnapshot.rules.reject.period = optInt(rejectJson, "period");
            policySnapshot.rules.reject.limit = optInt(rejectJson, "limit");
            policySnapshot.rules.reject.sdkFrom = optString(rejectJson, "sdk_from");
            policySnapshot.rules.reject.sdkTo = optString(rejectJson, "sdk_to");
            
            JSONArray forbiddenSdk;
            if ((forbiddenSdk = optJsonArray(rejectJson, "sdk")) != null) {
                for (int i = 0; i < forbiddenSdk.length(); i++) {
                    policySnapshot.rules.reject.sdkVersions.add(getStringAt(forbiddenSdk, i));
                }
            }
        }
        
        JSONObject frequencyReqJson = optJsonObject(optionsJson, "frequency_req");
        
        if (frequencyReqJson != null) {
            // The same -1 defaults apply to both frequency objects.
            policySnapshot.rules.frequencyReq.daily = optInt(frequencyReqJson, "daily");
            policySnapshot.rules.frequencyReq.weight = optInt(frequencyReqJson, "weight");
            policySnapshot.rules.frequencyReq.period = optInt(frequencyReqJson, "period");
            policySnapshot.rules.frequencyReq.limit = optInt(frequencyReqJson, "limit");
        }
        
        JSONObject frequencyImpJson = optJsonObject(optionsJson, "frequency_imp");
        
        if (frequencyImpJson != null) {
            policySnapshot.rules.frequencyImp.daily = optInt(frequencyImpJson, "daily");
            policySnapshot.rules.frequencyImp.weight = optInt(frequencyImpJson, "weight");
            policySnapshot.rules.frequencyImp.period = optInt(frequencyImpJson, "period");
            policySnapshot.rules.frequencyImp.limit = optInt(frequencyImpJson, "limit");
        }
        
        return policySnapshot;
    }
    
    /**
     * Returns -1 when the key is absent or cannot be read as an int; org.json coerces numeric
     * strings, so "5" gives 5.
     */
    private int optInt(JSONObject jsonObject, String key) {
        int value = -1;
        
        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        
        return value;
    }
    
    /**
     * Returns an empty string when the key is absent; org.json's getString coerces other values,
     * so a numeric ret_code of 200 reads as "200", which is why parsePolicy compares against
     * String.valueOf.
     */
    private String optString(JSONObject jsonObject, String key) {
        String value = "";
        
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        
        return value;
    }
    
    /**
     * Returns null when the key is absent or its value is not an array.
     */
    public JSONArray optJsonArray(JSONObject jsonObject, String key) {
        JSONArray value = null;
        
        try {
            value = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
        }
        
        return value;
    }
    
    /**
     * Returns an empty string when the index is out of range or the element is null.
     */
    public String getStringAt(JSONArray jsonArray, int idx) {
        String value = "";
        
        try {
            value = jsonArray.get(idx).toString();
        } catch (JSONException e) {
        }
        
        return value;
    }
    
    /**
     * Returns null when the key is absent or its value is not an object.
     */
    public JSONObject optJsonObject(JSONObject jsonObject, String key) {
        JSONObject value = null;
        
        try {
            value = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
        }
        
        return value;
    }
}
