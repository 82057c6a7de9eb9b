/*
 * Builds a full profile-image URL from a stored image value, picking a large, medium or small
 * server folder by Size. Values that already start with "http" are returned unchanged.
 */
package io.bluemoon.utils;

public class LocalUtil {

    public enum Size {
        Large, Medium, Small
    }


    public static String getFullProfileImgPath(String userImg, Size size)
    {
        // 이미 Full Path 가 들어오는 경우가 있다
        if(StringUtil.isEmpty(userImg)) {
            userImg =null;
        }else{
            if (!userImg.startsWith("http")) {
                String f_SERVER_URI = null;

                switch(size){
                    case Large:
                        f_SERVER_URI ="http://images.example/i/up/l/";
                        break;
                    case Medium:
                        f_SERVER_URI = "http://images.example/i/up/m/";
                        break;
                    case Small:
                        f_SERVER_URI = "http://images.example/i/up/s/";
                        break;
                }

                userImg = f_SERVER_URI+userImg;
            }
        }
        return  userImg;
    }

}
