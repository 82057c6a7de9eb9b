/*
 * Draws one hashtag row with its post count and opens the tag screen with argument 1 on tap. Given
 * a keyword, it bolds each match and renders the text as HTML; given null, as in mission history,
 * it shows the formatted tag as plain text.
 */
package io.bluemoon.activity.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.helper.HashTagHelper;

public class VH_HashTagSerchResult extends RecyclerView.ViewHolder {
    TextView tvResult, tvContentCount;

    public VH_HashTagSerchResult(View itemView) {
        super(itemView);
        this.tvResult = (TextView) itemView.findViewById(R.id.tvResult);
        this.tvContentCount = (TextView) itemView.findViewById(R.id.tvContentCount);
    }

    public void show(final FandomBaseActivity activity, String searchTarget, final HashTagDTO dto) {
        // The null case avoids String.replace, which does not accept a null target.
        if (searchTarget == null) {
            tvResult.setText(HashTagHelper.toHashText(dto.hashTag));
        } else {
            // For tag "winter" and keyword "in", this gives "w<b>in</b>ter".
            String text = dto.hashTag.replace(searchTarget, "<b>" + searchTarget + "</b>");
            text = HashTagHelper.toHashText(text);
            tvResult.setText(Html.fromHtml(text));
        }

        tvContentCount.setText(activity.getString(R.string.postCount, dto.contentsCount));

        // Replaced on every bind, so a recycled row opens its current dto, as a mission board.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashTagActivity.startActivity(activity, dto, 1);
            }
        });
    }

    public static VH_HashTagSerchResult create(Context applicationContext,
                                               ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(applicationContext);
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches the row.
        return new VH_HashTagSerchResult(layoutInflater.inflate(R.layout.listitem_search_result_hashtag, parent, false));
    }
}
