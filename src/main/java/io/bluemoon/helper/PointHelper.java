/*
 * Splits a point total into gold and silver units using a ratio that the server supplies and
 * shared preferences store, then shows them in two TextViews. init must set the Context before
 * getGoldRatio reads preferences.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.bluemoon.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PointHelper {
    private static Context context;
    /**
     * Nothing shown assigns this field, so getGoldRatio reads the stored preference on each call.
     */
    private static int goldRatio = -1;

    public static void init(Context context) {
        PointHelper.context = context;
    }

    public static int[] toGold(int fandomPoint) {
        // With the default ratio 100, 250 points gives gold 2 and silver 50; a stored ratio of 0
        // makes the division throw ArithmeticException.
        int gold = fandomPoint / getGoldRatio();
        int silver = fandomPoint % getGoldRatio();

        int[] arrGold = new int[] {gold, silver};

        return arrGold;
    }

    public static void printPoint(int point, TextView tvGold, TextView tvSilver) {
        int[] arrGold = toGold(point);
        int gold = arrGold[0];
        int silver = arrGold[1];

        if (gold == 0) tvGold.setVisibility(View.GONE);
        else {
            tvGold.setVisibility(View.VISIBLE);
            tvGold.setText(gold + "");
        }

        if (silver == 0) tvSilver.setVisibility(View.GONE);
        else {
            tvSilver.setVisibility(View.VISIBLE);
            tvSilver.setText(silver + "");
        }

        // When both parts are zero, the gold view shows "0" so the total never renders blank.
        if (gold == 0 && silver == 0) {
            tvGold.setVisibility(View.VISIBLE);
            tvGold.setText("0");
        }
    }

    public static void parsePointValues(JSONObject jsonObject) {
        try {
            int goldRatio = jsonObject.getInt("goldRatio");

            // Only the preference is written, and the next getGoldRatio call picks it up; a
            // missing or non-integer key prints the JSONException and leaves the stored value as
            // it was.
            CommonUtil.setSharedPreferences(context, "Pref_dependServerValues", "goldRatio", goldRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getGoldRatio() {
        // Falls back to 100 when no ratio has been stored yet.
        if(goldRatio == -1)
            return CommonUtil.getSharedPreferences(context, "Pref_dependServerValues", "goldRatio", Integer.valueOf(100)).intValue();
        else
            return goldRatio;
    }
}
