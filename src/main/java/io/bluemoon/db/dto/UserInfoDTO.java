package io.bluemoon.db.dto;

/**
 * The logged-in user, and what a sign-up or login sends.
 */
public class UserInfoDTO {
    public long userIndex;
    public String name;
    public String imgUrl;
    public String email;
    public String password;
    public int point;
    public String fbAccessToken;
    public LoginType loginType;

    public enum LoginType {
        Facebook, GooglePlus, Email
    }
}
