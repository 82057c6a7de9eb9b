package io.bluemoon.db.dto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A system notification to post: its texts, its id and the screen it opens.
 */
public class NotificationCommonDTO {
    public String title;
    public String text;
    public int notiID;
    public Intent intent;

    public NotificationCommonDTO(Context context, String title, String text, int type, int notiID) {
        this.title = title;
        this.text = text;
        this.notiID = notiID;
    }

    public void setIntent(Context context, Class<?> target, Bundle args) {
        intent = new Intent(context, target);
        if (args != null) intent.putExtras(args);
    }
}
