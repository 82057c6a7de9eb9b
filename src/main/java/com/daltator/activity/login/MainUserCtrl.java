package com.daltator.activity.login;

import android.app.Activity;
import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.gcm.GCMRegisterHelper;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

/**
 * The logged-in user of the app and its login state. A login the server accepted is kept in the
 * preferences ("UserInfo": the server's session and the user's data), and autoLogin at the next
 * start checks that session with the server again.
 */
public class MainUserCtrl {
    static final String PREF_FILE = "UserInfo";
    static final String PREF_USER_DATA = "userData";
    /** The privilege type that makes a user one of the star's managers. */
    static final int PRIVILEGE_MANAGER = 1;

    private static MainUserCtrl instance;
    private static Context context;

    public UserInfoDTO userInfo = new UserInfoDTO();
    /** The server session the requests send back (DownloadHtml keeps it in the preferences too). */
    public String sessionID;
    private LoginState loginState = LoginState.LOGOUT;
    private boolean managerMode = false;

    public static synchronized MainUserCtrl getInstance() {
        if (instance == null) instance = new MainUserCtrl();
        return instance;
    }

    /** The application context the stored login is read and written with; set at the application's start. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public boolean isLogon() {
        return loginState.isLogon();
    }

    public boolean isManagerMode() {
        return isLogon() && managerMode;
    }

    public boolean logonCheck(Activity activity) {
        return logonCheck(activity, false);
    }

    /**
     * True when a user is logged in. Otherwise the login screen is opened (request code 30), with a
     * "log in first" toast when showGuide is set; while a login is running only a toast is shown.
     */
    public boolean logonCheck(Activity activity, boolean showGuide) {
        if (isLogon()) return true;
        if (loginState == LoginState.LOGING) {
            DialogUtil.getInstance().showToast(activity, R.string.loging);
            return false;
        }
        if (showGuide) {
            DialogUtil.getInstance().showToast(activity, R.string.needLogin);
        }
        LoginActivity.startActivityForResult(activity);
        return false;
    }

    /**
     * Restores the stored login: its session is checked with the server (LOGING), which answers
     * with the current points. An unknown session logs out; no answer at all leaves FAILED, from
     * which retryLogin tries again.
     */
    public void autoLogin() {
        final String stored = CommonUtil.getSharedPreferences(context, PREF_FILE, PREF_USER_DATA, "");
        if (StringUtil.isEmpty(stored)) {
            logout();
            return;
        }
        loginState = LoginState.LOGING;
        RequestData.get().request(InitUrlHelper.getMyPoint(), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    if (!RequestDataHelper.isSuccess(result)) throw new JSONException(result);
                    UserInfoDTO dto = new UserInfoDTO();
                    setAllUserData(stored, dto);
                    dto.point = new JSONObject(rawJson).getInt("point");
                    loginSuccess(null, dto, false);
                } catch (JSONException e) {
                    logout();
                }
            }

            @Override
            public void OnFail() {
                loginState = LoginState.FAILED;
            }
        });
    }

    public void retryLogin(Activity activity) {
        autoLogin();
    }

    /**
     * Fills dto (and makes it the current user) from the server's login answer; the answer is
     * kept for autoLogin.
     */
    public void setAllUserData(String rawJson, UserInfoDTO dto) throws JSONException {
        JSONObject obj = new JSONObject(rawJson);
        dto.userIndex = obj.getLong("userIndex");
        dto.name = obj.getString("name");
        dto.imgUrl = obj.optString("imgUrl");
        dto.email = obj.optString("email", dto.email);
        dto.point = obj.optInt("point");
        String type = obj.optString("loginType");
        if (dto.loginType == null && !StringUtil.isEmpty(type)) dto.loginType = UserInfoDTO.LoginType.valueOf(type);
        userInfo = dto;
        CommonUtil.setSharedPreferences(context, PREF_FILE, PREF_USER_DATA, rawJson);
    }

    /**
     * The user is logged in from now on. isNewLogin marks a login the user just made (it is
     * logged); either way the server is asked whether the user is one of the star's managers.
     */
    public void loginSuccess(Activity activity, UserInfoDTO dto, boolean isNewLogin) {
        userInfo = dto;
        loginState = LoginState.LOGINED;
        managerMode = false;
        if (isNewLogin) {
            LogHelper.login(dto.loginType == null ? "" : dto.loginType.name());
        }
        // The push id goes to the server again with this user's session.
        GCMRegisterHelper.getInstance().registe(context);
        PrivilegeHelper.havePrivilege("280229", PRIVILEGE_MANAGER, new PrivilegeHelper.PrivilegeListener() {
            @Override
            public void onLoaded(boolean isPrivilege) {
                managerMode = isPrivilege;
            }
        });
    }

    /** Forgets the user, the stored login and the session. */
    public void logout() {
        userInfo = new UserInfoDTO();
        sessionID = null;
        managerMode = false;
        loginState = LoginState.LOGOUT;
        CommonUtil.setSharedPreferences(context, PREF_FILE, PREF_USER_DATA, "");
        CommonUtil.setSharedPreferences(context, PREF_FILE, "sessionID", "null");
    }

    /** Sets one field of the user from its text form. */
    public void updateUserInfo(USER_INFO_FILED field, String value) {
        switch (field) {
            case sessionID: sessionID = value; break;
            case userIndex: userInfo.userIndex = Long.parseLong(value); break;
            case name: userInfo.name = value; break;
            case imgUrl: userInfo.imgUrl = value; break;
            case email: userInfo.email = value; break;
            case point: userInfo.point = Integer.parseInt(value); break;
        }
    }

    // Google+ sign-in: Play services' sign-in client is not part of this build, so there is no
    // Google+ client to prepare or to hand the login screen to.

    public void googlePlusInit(Activity activity) {
    }

    public void googlePlusSetActivity(Activity activity) {
    }

    /** Signs a Google+ login out: a stored Google+ login is forgotten. */
    public void googlePlusLogout() {
        if (userInfo.loginType == UserInfoDTO.LoginType.GooglePlus) {
            logout();
        }
    }
}
