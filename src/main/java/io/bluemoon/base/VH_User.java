/*
 * Binds a RecyclerView row that shows the signed-in user's avatar, name and gold/silver point
 * balance, or a login prompt otherwise. The constructor looks up the views once and wires the
 * click handling. refreshUserProfile repaints the row from the login state and user info held by
 * the MainUserCtrl singleton. refreshMyCoin fetches a fresh point count into that same shared user
 * info before printing it. The row keeps no user data of its own and reads the singleton each time
 * it repaints.
 */
package io.bluemoon.base;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.LoginActivity;
import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.PointHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LocalUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VH_User extends RecyclerView.ViewHolder {
	FandomBaseActivity activity;
	public ImageView ivGnbHeaderBg;
	public TextView tvLoginGuide;
	public TextView tvLogin;
	public ImageView ivUser;
	public TextView tvUserName;
	public FrameLayout butLogin;
	public TextView tvGold;
	public TextView tvSilver;
	private View rlPointGroup;

	/**
	 * A pointChargeStrId of 0 hides the charge label and never attaches pointChargeClickListener,
	 * so that listener may be null in that case; any other value is used as the label's string
	 * resource.
	 */
	public VH_User(FandomBaseActivity activity, View v, int pointChargeStrId, View.OnClickListener pointChargeClickListener) {
		super(v);
		this.activity = activity;
		ivGnbHeaderBg = (ImageView) v.findViewById(R.id.ivGnbHeaderBg);
		butLogin = (FrameLayout) v.findViewById(R.id.butLogin);
		butLogin.setBackgroundResource(R.drawable.fg_gnb_pf_area);
		tvLogin = (TextView) v.findViewById(R.id.tvLogin);
		tvLoginGuide = (TextView) v.findViewById(R.id.tvLoginGuide);
		ivUser = (ImageView) v.findViewById(R.id.ivUser);
		tvUserName = (TextView) v.findViewById(R.id.tvUserName);
		tvGold = (TextView) v.findViewById(R.id.tvGold);
		tvSilver = (TextView) v.findViewById(R.id.tvSilver);
		rlPointGroup = v.findViewById(R.id.rlPointGroup);
		rlPointGroup.setVisibility(View.VISIBLE);

		View.OnClickListener userViewListener = getUserViewListener();
		tvLoginGuide.setOnClickListener(userViewListener);
		butLogin.setOnClickListener(userViewListener);

		TextView tvPointCharge = (TextView) v.findViewById(R.id.tvPointCharge);
		if(pointChargeStrId == 0) {
			tvPointCharge.setVisibility(View.GONE);
		} else {
			tvPointCharge.setText(pointChargeStrId);
			tvPointCharge.setOnClickListener(pointChargeClickListener);
		}
	}

	public static View getUserItemView(LayoutInflater inflater, ViewGroup parent) {
		// Passing the parent lets the root's layout params resolve against it, while attachToRoot
		// false leaves adding the view to the RecyclerView.
		return inflater.inflate(R.layout.listitem_common_user_info, parent, false);
	}

	/**
	 * Formats the point count already cached in the shared user info and makes no request, so call
	 * refreshMyCoin when that count may be stale.
	 */
	public void printCoin() {
		PointHelper.printPoint(MainUserCtrl.getInstance().userInfo.point, tvGold, tvSilver);
	}

	/**
	 * The gold slot shows the loading text while the request runs. Only a success result whose
	 * data parses with an integer point field updates the shared user info and repaints; otherwise
	 * the views stay as set here.
	 */
	public void refreshMyCoin() {
		tvGold.setVisibility(View.VISIBLE);
		tvSilver.setVisibility(View.GONE);
		tvGold.setText(R.string.loading);

		RequestData.get().request(InitUrlHelper.getMyPoint(), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String data)
			{
				// success
				if (RequestDataHelper.isSuccess(result)) {
					try {
						JSONObject obj = new JSONObject(data);
						MainUserCtrl.getInstance().userInfo.point = obj.getInt("point");
						printCoin();
					} catch (JSONException e) {
						System.out.println("getMyCoin 에러 : "+e);
					}
				}
			}
		});
	}

	private View.OnClickListener getUserViewListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				// library R.id values are not constants, so no switch here
				if (id == R.id.butLogin) {
					// The profile button acts by login state: FAILED shows the in-progress text at
					// once and retries, LOGINED opens the user page, LOGING ignores the tap, and
					// INVALID or LOGOUT opens the login screen for a result.
					switch (MainUserCtrl.getInstance().getLoginState()) {
					case FAILED:
						tvLogin.setText(R.string.loging);
						tvLoginGuide.setText(R.string.loging);
						MainUserCtrl.getInstance().retryLogin(activity);
						break;
					case LOGINED:
						UserPageActivity.startUserPage(activity);
						break;
					case LOGING:
						break;
					case INVALID:
					case LOGOUT:
						LoginActivity.startActivityForResult(activity);
						break;
					}
				} else if (id == R.id.tvLoginGuide) {
					// The guide text opens the login screen only when signed out or invalid; taps
					// in any other state do nothing.
					switch (MainUserCtrl.getInstance().getLoginState()) {
					case INVALID:
					case LOGOUT:
						LoginActivity.startActivityForResult(activity);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	public void refreshUserProfile() {
		if(butLogin == null) {
			return;
		}
		// Clickability is reset first because the LOGING branch below disables the button; without
		// the reset it would stay unclickable after the login finishes and the row is refreshed.
		butLogin.setClickable(true);
		if (MainUserCtrl.getInstance().getLoginState() == LoginState.LOGINED) {
			setLoginViewVisibility(true);
			ivGnbHeaderBg.setVisibility(View.VISIBLE);
			rlPointGroup.setVisibility(View.VISIBLE);
			tvLoginGuide.setVisibility(View.GONE);
			tvUserName.setVisibility(View.VISIBLE);
			tvUserName.setText(MainUserCtrl.getInstance().userInfo.name);
			refreshUserProfileImage();
			printCoin();
		} else {
			if (MainUserCtrl.getInstance().getLoginState() == LoginState.FAILED) {
				setLoginViewVisibility(false);
				rlPointGroup.setVisibility(View.GONE);
				tvLogin.setText(R.string.tryAgain);
				tvLoginGuide.setText(R.string.tryAgain);
			} else {
				rlPointGroup.setVisibility(View.GONE);
				// Only LOGOUT hides the header background; FAILED, INVALID and LOGING leave its
				// visibility as it was.
				if (MainUserCtrl.getInstance().getLoginState() == LoginState.LOGOUT) {
					ivGnbHeaderBg.setVisibility(View.GONE);
				}
				setLoginViewVisibility(false);
				if (MainUserCtrl.getInstance().getLoginState() == LoginState.LOGING) {
					butLogin.setClickable(false);
					tvLogin.setText(R.string.loging);
					tvLoginGuide.setText(R.string.loging);
				} else {
					tvLogin.setText(R.string.login);
					tvLoginGuide.setText(Html.fromHtml(activity.getString(R.string.loginDesc_html)));
				}
			}
		}
	}

	/**
	 * true shows the name and the signed-in foreground; false resets the avatar to a plain shape
	 * so a previous user's picture does not linger, and shows the login texts.
	 */
	private void setLoginViewVisibility(boolean isShowLoginView) {
		if (isShowLoginView) {
			butLogin.setForeground(activity.getResources().getDrawable(R.drawable.fg_gnb_pf));
			tvLogin.setVisibility(View.GONE);
			tvUserName.setVisibility(View.VISIBLE);
			tvLoginGuide.setVisibility(View.GONE);
		} else {
			butLogin.setForeground(activity.getResources()
					.getDrawable(R.drawable.fg_gnb_pf_logout));
			ivUser.setImageResource(R.drawable.white_c_shape);
			tvLogin.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.GONE);
			tvLoginGuide.setVisibility(View.VISIBLE);
		}
	}

	private void refreshUserProfileImage() {
		if (ivUser != null) {
			butLogin.setForeground(activity.getResources()
					.getDrawable(R.drawable.fg_gnb_pf));
			setUserImage();
		}
	}
	private void setUserImage() {
		final String url = LocalUtil.getFullProfileImgPath(MainUserCtrl.getInstance().userInfo.imgUrl, LocalUtil.Size.Medium);
		// No load is started for an activity that is already destroyed, as when a repaint arrives
		// after the screen has closed.
		if(!ActivityUtil.isDestroyed(activity)) {
			GlideHelper.get(activity, url).placeholder(R.drawable.icon_profile_img_empty).dontAnimate()
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
							return false;
						}
						@Override
						public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
							// The blurred header is loaded from the same url only once the avatar
							// is ready, so a failed avatar load leaves the header unchanged.
							// Returning false lets Glide carry on with its usual handling.
							GlideHelper.displayBlur(activity, url, ivGnbHeaderBg, null);
							return false;
						}
					}).into(ivUser);
		}
	}
}
