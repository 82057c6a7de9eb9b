package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x WebDialog feed dialog (sharing service, not rebuilt). It loads
 * no web page and posts nothing: a plain dialog shows the post's name, description and link with
 * Share and Cancel. Share completes with a local "post_id"; Cancel or back completes with a
 * FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private OnCompleteListener listener;
    private boolean completed;

    private WebDialog(Context context, Bundle params, OnCompleteListener onCompleteListener) {
        super(context);
        this.listener = onCompleteListener;
        setTitle("Facebook");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        for (String key : new String[]{"name", "caption", "description", "link"}) {
            String value = params == null ? null : params.getString(key);
            if (value != null && value.trim().length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(value);
                layout.addView(tv);
            }
        }
        Button butShare = new Button(context);
        butShare.setText("Share");
        butShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                values.putString("post_id", UUID.randomUUID().toString());
                complete(values, null);
                dismiss();
            }
        });
        Button butCancel = new Button(context);
        butCancel.setText("Cancel");
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(butShare);
        layout.addView(butCancel);
        setContentView(layout);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
            }
        });
    }

    private void complete(Bundle values, FacebookException error) {
        if (completed) return;
        completed = true;
        if (listener != null) listener.onComplete(values, error);
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session is ignored, so a null or closed one is accepted here; the Facebook SDK's
         * builder takes its access token from the session and throws when the session is not open.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, listener);
        }
    }
}
