/*
 * Sends analytics events for logins, fragment views, daily retention and traces to IgawAdbrix, to
 * LogClient, and to GAHelper when Values.USE_GA is on. init must supply the Context before
 * retention or the language lookup in SendDefault runs. A fragment view counts only if the
 * fragment stays open for a delay. enterFragment schedules an EnterFragmentRunnable on a
 * LogHandler kept in _enterMap, and exitFragment either logs the exit, if that runnable already
 * ran, or cancels it.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.igaworks.adbrix.IgawAdbrix;

import io.bluemoon.socket.LogClient;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.values.Values;

import java.util.HashMap;

public class LogHelper {
    private static Context context;
    /**
     * Keyed by the fragment object; calling enterFragment twice for one fragment replaces the
     * earlier handler in the map without cancelling it.
     */
    private static HashMap<Object, LogHandler> _enterMap
            = new HashMap<Object, LogHandler>();

    public static void init(Context _context) {
        context = _context;
    }

    private static void SendDefault(String category, String action) {
        SendDefault("BASIC_", category, action);
    }

    /**
     * Adbrix receives "category/action" only, and prefix goes only into the GA event; VIEW_ with
     * Home and ENTER sends "Home/ENTER" to Adbrix.
     */
    private static void SendDefault(String prefix, String category,String action) {
        IgawAdbrix.retention(category+"/"+action);

        if (Values.USE_GA) {
            GAHelper.sendEvent(prefix, category, action, LocaleUtil.getLanguageCode(context).toString(), 1L);
        }
    }

    public static void login(String type) {
        SendDefault("Login", type);
        LogClient.getInstance().login(type);
    }

    public static void enterFragment(Fragment fragment, String name, int sec) {
        LogHandler handler = new LogHandler(new EnterFragmentRunnable(fragment, name));
        // sec is converted to milliseconds, so 3 becomes a 3000 ms delay.
        handler.post(sec * 1000);

        _enterMap.put(fragment, handler);
    }

    public static void exitFragment(Fragment fragment) {
        LogHandler handler = _enterMap.get(fragment);
        if(handler != null) {
            // An exit is logged only if the enter event already fired; leaving before the delay
            // cancels the pending event, so short visits produce neither ENTER nor EXIT.
            if (handler.finished()) {
                String name = LogClient.getInstance().pageExit(fragment);
                SendDefault("VIEW_", name, "EXIT");
            }
            else {
                handler.kill();
            }
            _enterMap.remove(fragment);
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it binds to the calling thread's looper and
     * enterFragment must run on a thread that has one.
     */
    public static class LogHandler extends Handler {
        private EnterFragmentRunnable runnable;

        LogHandler(EnterFragmentRunnable run) {
            runnable = run;
        }
        void post(int delay) {
            super.postDelayed(runnable, delay);
        }
        void kill() {
            super.removeCallbacks(runnable);
        }
        boolean finished() {
            return !runnable.alive;
        }
    }

    public static class EnterFragmentRunnable implements Runnable {
        public Fragment fragment;
        public String name;
        public boolean alive = true;
        EnterFragmentRunnable(Fragment _fragment, String _name) {
            fragment = _fragment;
            name = _name;
        }
        @Override
        public void run() {
            LogClient.getInstance().pageEnter(fragment, name);
            SendDefault("VIEW_", name, "ENTER");
            GAHelper.sendView(name);
            // Cleared after logging so that finished() reports true and exitFragment knows to log
            // the exit.
            alive = false;
        }
    }

    public static void retention() {
        // Stores the first day seen, once, while FirstDate still holds the "empty" default.
        if(((String)CommonUtil.getSharedPreferences(context, "FirstDate", "empty")).equals("empty")) {
            String firstDate = DateUtil.getToday();
            CommonUtil.setSharedPreferences(context, "FirstDate", firstDate);
        }

        // GA, AdBrix 리텐션 전송 (/일)
        String today = DateUtil.getToday();
        String reportDay = (String)CommonUtil.getSharedPreferences(context, "RetentionReportDay", "");
        // Sends at most once per day string; the dashes in today's string become underscores in
        // the category.
        if(!today.equals(reportDay)) {
            CommonUtil.setSharedPreferences(context, "RetentionReportDay", today);
            SendDefault("RETENTION_", today.replace('-', '_'), context.getPackageName());
            LogClient.getInstance().retention();
        }
    }

    public static void trace(String name) {
        SendDefault("TRACE_", name, "");
        LogClient.getInstance().trace(name);
    }
}
