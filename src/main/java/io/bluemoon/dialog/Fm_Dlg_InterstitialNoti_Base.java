/*
 * Base dialog fragment that shows a header title, a RecyclerView listing Content rows under a
 * title row, a "never show" checkbox and a close button. Subclasses supply all data through the
 * abstract methods. onCreateView requires a FandomBaseActivity host, makes the window transparent
 * and untitled, inflates the layout, then hands it to initViews. initViews asks checkDTO first:
 * when it returns false, nothing is bound and the dialog dismisses itself. The checkbox state is
 * stored through DBHandler under the key from getItemKey.
 */
package io.bluemoon.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.Content;

import java.util.ArrayList;

public abstract class Fm_Dlg_InterstitialNoti_Base extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter built in initViews casts the activity to FandomBaseActivity, so any other
        // host fails here with a clear exception rather than later with a ClassCastException.
        if (!(getActivity() instanceof FandomBaseActivity)) {
            throw new RuntimeException("Fm_Dlg_InterstitialNoti 는 FandomBaseActivity에서만 실행됩니다.");
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature only takes effect before the dialog's content is set, which is why it
        // runs here before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflated with no parent because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.fm_dlg_interstitial_noti, null, false);
        initViews(view);
        return view;
    }

    public void initViews(View v){

        TextView tvHeaderTitle = (TextView) v.findViewById(R.id.tvHeaderTitle);
        tvHeaderTitle.setText(getHeaderTitleRes());
        RecyclerView rvContent = (RecyclerView) v.findViewById(R.id.rvContent);

        // When checkDTO is false, nothing is bound and dismiss is called at once, so the dialog
        // closes without showing any content.
        if(checkDTO()){
            rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
            AdapIntertitial adapter = new AdapIntertitial(((FandomBaseActivity) getActivity()), rvContent);
            rvContent.setAdapter(adapter);

            VH_NoticeTitle vh_noticeTitle = VH_NoticeTitle.create(LayoutInflater.from(getActivity()), rvContent);
            vh_noticeTitle.setTitle(getTitle());
            // The title row is registered as an adapter header, so it sits above the Content rows
            // set on the next line.
            adapter.addHeaderViewHolder(30, vh_noticeTitle);

            adapter.setContents(getContents());


            final CheckBox cbNeverShow = (CheckBox) v.findViewById(R.id.cbNeverShow);
            View butClose = v.findViewById(R.id.butClose);

            // The stored value mirrors the checkbox: checking writes true and unchecking writes
            // false, both under getItemKey(), so the key must be the same on every run for the
            // choice to persist.
            cbNeverShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == R.id.cbNeverShow) {
                        if (isChecked) {
                            DBHandler.getInstance().insertUpdateDayForBoolean(true, getItemKey());
                        } else {
                            DBHandler.getInstance().insertUpdateDayForBoolean(false, getItemKey());
                        }
                    }
                }
            });
            butClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else{
            dismiss();
        }
    }

    /**
     * DTO를 체크하여 화면에 보여줘야하는 지 결정한다.
     * @return 보여주려면 true, 보여주지 않으려면 false
     */
    protected abstract boolean checkDTO();

    /**
     * 목록 상단에 표시할 타이틀을 반환한다.
     * @return 타이틀
     */
    protected abstract String getTitle();
    /**
     * Key under which the "never show" choice is written to DBHandler.
     */
    protected abstract String getItemKey();
    protected abstract ArrayList<Content> getContents();
    /**
     * String resource id, passed to TextView.setText(int) for the header.
     */
    protected abstract int getHeaderTitleRes();


    /**
     * Holder whose root view is itself the TextView, so layout_noti_title must have a TextView as
     * its root or the cast in the constructor fails.
     */
    private static class VH_NoticeTitle extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public VH_NoticeTitle(View itemView) {
            super(itemView);
            this.tvTitle = (TextView) itemView;
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        /**
         * The parent is passed so the row gets RecyclerView layout params, but attachToRoot is
         * false because the RecyclerView adds the view itself.
         */
        public static VH_NoticeTitle create(LayoutInflater inflater, ViewGroup parent) {
            View v = inflater.inflate(R.layout.layout_noti_title, parent, false);
            return new VH_NoticeTitle(v);
        }
    }
}
