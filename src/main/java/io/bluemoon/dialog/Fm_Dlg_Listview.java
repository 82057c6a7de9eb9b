/*
 * Dialog fragment that shows one ListView, with an optional title, subtitle and help button above
 * it. Builder gathers the title, subtitle, listeners and adapter, and build() passes them to the
 * private constructor, which throws when no adapter was set. onCreateView inflates the layout and
 * binds the adapter, then shows or hides the title, subtitle and help button. onStart dims the
 * screen behind the window. An item click goes to DlgOnItemClickListener with the dialog itself,
 * or dismisses the dialog when no listener is set. The static setListItemBG lets row adapters give
 * the last row a different background.
 */
package io.bluemoon.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.utils.StringUtil;

/**
 * Dialog with an optional title, subtitle and help button above one ListView. It is meant to be
 * created through Builder; the public no-argument constructor is only for the framework.
 */
@SuppressLint("ValidFragment")
public class Fm_Dlg_Listview extends DialogFragmentBase implements AdapterView.OnItemClickListener {


    /**
     * Row backgrounds used by setListItemBG: middle for every row except the last, bottom for the
     * last.
     */
    private static int LISTITEM_BG_MIDDLE = R.drawable.pop_list_middle;
    private static int LISTITEM_BG_BOTTOM = R.drawable.pop_list_bottom;

    /**
     * Meant to be called from an adapter's getView for each row, with isLast true only for the
     * final position.
     */
    public static void setListItemBG(View convertView, boolean isLast) {
        if(isLast){
            convertView.setBackgroundResource(LISTITEM_BG_BOTTOM);
        }else{
            convertView.setBackgroundResource(LISTITEM_BG_MIDDLE);
        }
    }




    /**
     * The dialog is passed so the listener can dismiss it; when a listener is set, a click does
     * not close the dialog by itself.
     */
    public interface DlgOnItemClickListener {
        void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment dialog);
    }
    /**
     리스트뷰와 타이틀만 존재하는 다이얼로그
     */
    public static class Builder {

        private Context context;
        private String title;
        private String subTitle;
        private View.OnClickListener helpButtonListener;
        private DlgOnItemClickListener dlgOnItemClickListener;
        private BaseAdapter baseAdapter;

        /**
         * 생성자
         * @param titleID 얼럿 창의 Title String ID
         */
        public Builder(Context context, int titleID){
            this.context = context;
            // A titleID of 0 leaves title null, which printTitleView treats as empty and hides the
            // whole title group.
            if(titleID != 0){
                this.title = context.getString(titleID);
            }
        }

        /**
         * 생성자
         * @param title 얼럿 창의 Title String
         */
        public Builder(Context context, String title){
            this.context = context;
            this.title = title;
        }

        /**
         서브 타이틀을 설정합니다.
         @return Builder 자신
         */
        public Builder setSubTitle(int subTitleID) {
            // 0 leaves subTitle null, so printSubTitleView keeps the subtitle hidden.
            if(subTitleID != 0){
                this.subTitle = context.getString(subTitleID);
            }
            return this;
        }

        /**
         숨은 버튼 클릭
         @return Builder 자신
         */
        public Builder setHelpButtonListener(View.OnClickListener helpButtonListener) {
            this.helpButtonListener = helpButtonListener;
            return this;
        }

        /**
         리스트 클릭 리스너 지정
         @return Builder 자신
         */
        public Builder setDlgOnItemClickListener(DlgOnItemClickListener dlgOnItemClickListener) {
            this.dlgOnItemClickListener = dlgOnItemClickListener;
            return this;
        }

        /**
         리스트에 들어갈 내용 지정
         baseAdapter
         @return Builder 자신
         */
        public Builder setAdapter(BaseAdapter baseAdapter) {
            this.baseAdapter = baseAdapter;
            return this;
        }
        /**
         리스트에 들어갈 내용 지정
         arrTitleIDs
         @return Builder 자신
         */
        public Builder setAdapter(int[] arrTitleIDs) {
            // Wraps the string resource ids in a ListviewDlgAdapter, replacing any adapter set
            // earlier.
            this.baseAdapter = new ListviewDlgAdapter(context, arrTitleIDs);
            return this;
        }
        /**
         * Throws RuntimeException when neither setAdapter overload was called.
         */
        public Fm_Dlg_Listview build() {
            return new Fm_Dlg_Listview(this);
        }
    }

    private View vRoot;
    private String title;
    private String subTitle;
    private View.OnClickListener helpButtonListener;
    private DlgOnItemClickListener dlgOnItemClickListener;
    private BaseAdapter baseAdapter;

    private ListView lvBody;

    public Fm_Dlg_Listview(){
    }

    /**
     * Only the fields are copied; the Context stays in the Builder and is used only to resolve
     * resource ids.
     */
    private Fm_Dlg_Listview(Builder builder){
        if(builder.baseAdapter == null){
            throw new RuntimeException("Fm_Dlg_Listview 생성 에러. Fm_Dlg_Listview.Builder.setAdapter를 세팅하지 않음.");
        }

        this.title = builder.title;
        this.subTitle = builder.subTitle;
        this.helpButtonListener = builder.helpButtonListener;
        this.baseAdapter = builder.baseAdapter;
        this.dlgOnItemClickListener = builder.dlgOnItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // initViews must run first, because the print and help methods look up child views of
        // vRoot.
        initViews(inflater);
        printTitleView(title);
        printSubTitleView(subTitle);
        setHelpButton(helpButtonListener);
        return vRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // With FLAG_DIM_BEHIND set, everything behind the window is darkened at 60%. The
        // attributes are written in onStart, after super.onStart has shown the dialog window.
        windowParams.dimAmount = 0.60f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    /**
     초기화 작업을 합니다.
     */
    public void initViews(LayoutInflater inflater) {
        // Inflated with no parent because the dialog attaches the returned root itself.
        vRoot = inflater.inflate(R.layout.dialog_listview, null, false);
        lvBody = (ListView) vRoot.findViewById(R.id.lvBody);
        lvBody.setAdapter(baseAdapter);
        lvBody.setOnItemClickListener(this);
    }

    public ListView getListView() {
        return lvBody;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int rawPosition, long id) {
        // With a listener, the dialog stays open unless the listener dismisses it. Without one,
        // any row click just closes it.
        if(dlgOnItemClickListener != null){
            dlgOnItemClickListener.onDlgLvItemClick(parent, v, rawPosition, id, this);
        }else{
            dismiss();
        }
    }

    /**
     * 숨은 버튼을 지정한다
     */
    private void setHelpButton(View.OnClickListener listener) {
        // The field is tested rather than the parameter, but onCreateView passes that same field.
        // Without a listener the button keeps the visibility the layout gives it.
        if(helpButtonListener != null){
            vRoot.findViewById(R.id.butHelp).setVisibility(View.VISIBLE);
            vRoot.findViewById(R.id.butHelp).setOnClickListener(listener);
        }
    }

    private void printTitleView(String title){

        // A null or empty title hides the whole title group, not just the text.
        if(StringUtil.isEmpty(title) == true){
            vRoot.findViewById(R.id.rlTitleGroup).setVisibility(View.GONE);
        }else{
            TextView tvTitle = (TextView)vRoot.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
        }

    }

    private void printSubTitleView(String subTitle){
        // Only null is checked here, so an empty subtitle still makes the view visible with blank
        // text.
        if(subTitle != null){
            TextView tvSubTitle = (TextView) vRoot.findViewById(R.id.tvSubTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle);
        }
    }

}
