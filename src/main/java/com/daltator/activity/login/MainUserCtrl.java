package com.daltator.activity.login;

import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.db.dto.UserInfoDTO;

/**
 * The logged-in user of the app.
 */
public class MainUserCtrl {
    private static MainUserCtrl instance;

    public UserInfoDTO userInfo = new UserInfoDTO();
    /** The server session the requests send back (DownloadHtml keeps it in the preferences too). */
    public String sessionID;

    public static synchronized MainUserCtrl getInstance() {
        if (instance == null) instance = new MainUserCtrl();
        return instance;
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
}
