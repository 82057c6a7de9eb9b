package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK 3.x Request (sign-in service, not rebuilt): only the "/me"
 * request. It calls no network; executeAsync answers on the main thread with a user whose id is
 * made from the session's local token, or with error 190 when the session is not open.
 */
public class Request {

    private static final String VERSION = "stand-in";

    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public String getVersion() {
        return VERSION;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (session == null || !session.isOpened()) {
                    callback.onCompleted(null, new Response(new FacebookRequestError(190,
                            "An active access token must be used")));
                } else {
                    callback.onCompleted(new LocalUser(session.getAccessToken()), new Response(null));
                }
            }
        });
    }

    private static class LocalUser implements GraphUser {
        private final String id;

        LocalUser(String token) {
            id = String.valueOf(token.hashCode() & 0x7fffffffL);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return "User " + id;
        }
    }
}
