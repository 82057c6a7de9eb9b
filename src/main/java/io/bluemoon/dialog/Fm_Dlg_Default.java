/*
 * General-purpose dialog fragment with an optional title, one to three buttons, and a body that is
 * a plain string, an HTML string or a caller-supplied view. A factory method fills the fields,
 * onCreateView inflates the layout, and initViews shows only the parts that were configured. Every
 * button press goes to onClick. If the registered listener implements the matching interface, the
 * press is forwarded to it, and then the dialog is dismissed.
 */
package io.bluemoon.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;

public class Fm_Dlg_Default extends DialogFragmentBase implements View.OnClickListener {
	
	TextView tvTitle, tvBody;
	Button butYes, butNo, butEtc;
	
	int titleId;
	String body;
	boolean isHtmlBody;
	boolean isCancelAble;
	public View customView;
	/**
	 * Instances built without a factory default to two buttons.
	 */
	ShowButton showButton = ShowButton.Double;
	
	private DlgSingleListener listener;
	
	public enum ShowButton {
		Single, Double, Triple
	}
	
	public Fm_Dlg_Default() {
		super();
	}
	
	/**
	 * isCancelAble stays false here, so dialogs with a custom view cannot be cancelled by the back
	 * key or an outside touch.
	 */
	public static Fm_Dlg_Default newInstance(int titleId, View customView, ShowButton showButton) {
		Fm_Dlg_Default f = new Fm_Dlg_Default();
		
		f.titleId = titleId;
		f.customView = customView;
		f.showButton = showButton;
		
		return f; 
	}
	
	public static Fm_Dlg_Default newInstance(int titleId, String body, boolean isHtmlBody, boolean isCancelAble, ShowButton showButton) {
		Fm_Dlg_Default f = new Fm_Dlg_Default();
		
		f.titleId = titleId;
		f.body = body;
		f.isHtmlBody = isHtmlBody;
		f.showButton = showButton;
		f.isCancelAble = isCancelAble;
		
		return f; 
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The transparent background lets the layout draw its own frame. requestFeature must run
		// before the dialog's content view is set, which DialogFragment does after onCreateView.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		
		if(!isCancelAble)
			setCancelable(false);
		
		View view = inflater.inflate(R.layout.dialog_default, null);
		
		initViews(view);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void initViews(View v) {
		tvTitle = (TextView)v.findViewById(R.id.tvTitle);
		// A title id of 0 means no title, and the title row is removed from the layout.
		if(titleId == 0)
			tvTitle.setVisibility(View.GONE);
		else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(titleId);
		}
		
		// A custom view takes precedence over the text body, so body and isHtmlBody are ignored
		// when it is set.
		if(customView != null){
			FrameLayout flBody = (FrameLayout)v.findViewById(R.id.flBody);
			flBody.setVisibility(View.VISIBLE);
			flBody.addView(customView);
		}
		else {
			tvBody = (TextView)v.findViewById(R.id.tvBody);
			tvBody.setVisibility(View.VISIBLE);
			if(isHtmlBody)
				tvBody.setText(Html.fromHtml(body));
			else
				tvBody.setText(body);
		}
		
		butYes = (Button)v.findViewById(R.id.butYes);
		butNo = (Button)v.findViewById(R.id.butNo);
		butEtc = (Button)v.findViewById(R.id.butEtc);
		// 버튼 개수에 따라 아래 case 로 이어서 표시
		switch(showButton) {
		// The cases fall through: Triple shows Etc, No and Yes; Double shows No and Yes; Single
		// shows only Yes. Etc and Yes both use the confirm label.
		case Triple:
			butEtc.setVisibility(View.VISIBLE);
			butEtc.setText(R.string.confirm);
			butEtc.setOnClickListener(this);
		case Double:
			butNo.setVisibility(View.VISIBLE);
			butNo.setText(R.string.cancel);
			butNo.setOnClickListener(this);
		case Single:
			butYes.setVisibility(View.VISIBLE);
			butYes.setText(R.string.confirm);
			butYes.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every button just dismisses.
		if(listener == null) {
			dismiss();
		}
		else {
			int id = v.getId();
			if(id == R.id.butYes) {
				listener.OnClick_Yes(this);
			}
			else if(id == R.id.butEtc) {
				// If the listener lacks the matching interface, Etc or No acts as a plain dismiss.
				if(listener instanceof DlgTripleListener)
					((DlgTripleListener)listener).OnClick_Etc(this);
			}
			else if(id == R.id.butNo) {
				if(listener instanceof DlgYesNoListener)
					((DlgYesNoListener)listener).OnClick_No(this);
			}
			
			dismiss();
		}
	}
	
	public interface DlgSingleListener {
		public void OnClick_Yes(Fm_Dlg_Default dialog);
	}
	
	public interface DlgYesNoListener extends DlgSingleListener {
		public void OnClick_No(Fm_Dlg_Default dialog);
	}
	
	public interface DlgTripleListener extends DlgSingleListener, DlgYesNoListener {
		public void OnClick_Etc(Fm_Dlg_Default dialog);
	}

	public void setOnClickListener(DlgSingleListener listener) {
		this.listener = listener;
	}
	
}
