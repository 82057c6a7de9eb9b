/*
 * Runs the sign-in screen. On creation it resets Google+ state and shows the login fragment.
 * facebookLogin opens a Facebook read session asking for email, fetches the /me user, then passes
 * the access token to insertUser, which registers the user with the server. A success reply stores
 * the user data and leads to loginSuccess, which records the email, hands the user to MainUserCtrl
 * and closes the screen with RESULT_OK. The isFacebookLoging flag blocks repeat Facebook taps
 * while a login is in flight.
 */
package com.daltator.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends FandomBaseActivity
{
	private Fm_LoginMain fmLoginMain;
	/**
	 * Set when facebookLogin starts and cleared on its failure paths, so a second tap is ignored
	 * until the first attempt ends.
	 */
	private boolean isFacebookLoging = false; // facebook 로딩시 혹시모를 터치로 인한 실행방지

	public LoginActivity()
	{
		// Passes the layout and R.id.flLoginMain to the base class; replaceMainFragment in
		// onCreate relies on this setup.
		super(R.layout.activity_login, R.id.flLoginMain);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		MainUserCtrl.getInstance().googlePlusInit(this);
		// Logging out right after init means each visit to this screen starts with no Google+
		// account signed in.
		MainUserCtrl.getInstance().googlePlusLogout();
		MainUserCtrl.getInstance().googlePlusSetActivity(this);
		
		setTitle(R.string.login);
		fmLoginMain = replaceMainFragment(Fm_LoginMain.class, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for request code 1000 go only to the fragment. All other codes go to the base
		// class and to the active Facebook session, so a Facebook login dialog can finish opening
		// that session.
		if( requestCode == 1000 )
		{
			fmLoginMain.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	protected void loginSuccess(final UserInfoDTO userInfoDTO)
	{
		DBHandler.getInstance().insertLastLoginedEmail(userInfoDTO.email);
		MainUserCtrl.getInstance().loginSuccess(this, userInfoDTO, true);
		// The main screen's Fm_EachStarMain shows the new profile picture in its own onResume.
		
		setResult(RESULT_OK);
		finish();
	}
	
	public void weiboLogin()
	{
	}
	
	public void facebookLogin()
	{
		if(isFacebookLoging) return;

		isFacebookLoging = true;
		List<String> permissions = new ArrayList<String>();
		// Only the email permission is requested for the read session.
		permissions.add("email");
		
		openActiveSession(this, true, new Session.StatusCallback()
		{			
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				if(exception != null)
				{
					isFacebookLoging = false;
					System.out.println("facebook openActiveSession Error : " + exception);
				}
				
				// The /me request is sent only once the session reports it is open; other states
				// just print a message.
				if (session.isOpened())
				{
					// make request to the /me API
					Request request = Request.newMeRequest(session, new Request.GraphUserCallback()
					{
						@Override
						public void onCompleted(GraphUser user, Response response)
						{
							if( response.getError() != null )
							{
								// Error code -1 is shown as a missing-network toast; any other
								// error is shown as a generic connection failure.
								if( response.getError().getErrorCode() == -1 )
								{
									DialogUtil.getInstance().showToast(LoginActivity.this, R.string.NeedInternet);
								}
								else
								{
									DialogUtil.getInstance().showToast(LoginActivity.this, R.string.connectFail);
								}
								isFacebookLoging = false;
							}
							else if( user != null )
							{
								UserInfoDTO userInfoDTO = new UserInfoDTO();
								// The DTO carries only the access token and login type.
								// tvInvailInfo is passed as null, so registration errors on this
								// path appear as toasts.
								userInfoDTO.fbAccessToken = session.getAccessToken();
								userInfoDTO.loginType = UserInfoDTO.LoginType.Facebook;
								insertUser(userInfoDTO, null);
							}
							else
							{
								isFacebookLoging = false;
							}
						} 
					});
					System.out.println("facebook api version = " + request.getVersion());
					request.executeAsync();
				}
				else
				{
					System.out.println("Facebook session is not opened");
				}
			}
		}, permissions);
	}
	
    private Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions)
    {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
        Session session = new Session.Builder(activity).build();
        // The only caller passes allowLoginUI as true, so the session is always opened there and
        // the null return is not reached from facebookLogin.
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI)
        {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }
	
	public void insertUser(final UserInfoDTO userInfoDTO, final TextView tvInvailInfo)
	{
		// The progress dialog shown here is dismissed in OnThreadEnd.
		DialogUtil.getInstance().showProgressDialog(this, R.string.registering);
		RequestData.get().request(InitUrlHelper.insertUserWith(userInfoDTO), new RequestDataListener()
		{
			@Override
			public void OnThreadStart(){}
			
			@Override
			public void OnThreadEnd()
			{
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void OnFail()
			{
				isFacebookLoging = false;
			}
			
			@Override
			public void OnDownloadComplete(String result, String rawJson)
			{
				if(RequestDataHelper.isSuccess(result))
				{
					final UserInfoDTO dto = userInfoDTO;
					try
					{
						// If setAllUserData throws, the catch clears the flag and loginSuccess is
						// never posted.
						MainUserCtrl.getInstance().setAllUserData(rawJson, dto);
					
						// loginSuccess runs later through FandomHandler, after the user data has
						// been stored.
						FandomHandler.with(LoginActivity.this).post(new Runnable()
						{
							@Override
							public void run()
							{
								loginSuccess(userInfoDTO);
							}
						});
					}
					catch (Exception e)
					{
						isFacebookLoging = false;
						System.out.println("insertUser success handler Error : " + e);
					}
				}
				else if (RequestDataHelper.isDuplicatedEmail(result))
				{
					showInvaildInfo(tvInvailInfo, R.string.duplicateEmail);
				}
				else if (RequestDataHelper.isDuplicatedNickName(result))
				{
					showInvaildInfo(tvInvailInfo, R.string.duplicatedID);
				}
				else if (RequestDataHelper.isWithdraw(result))
				{
					showInvaildInfo(tvInvailInfo, R.string.withdrawnID);
					// A withdrawn account is signed out of Google+ when that was its login type.
					// The Facebook token is also cleared and the active session dropped, so the
					// next attempt builds a fresh session.
					if(userInfoDTO.loginType == UserInfoDTO.LoginType.GooglePlus)
					{
						MainUserCtrl.getInstance().googlePlusLogout();
					}
					if(Session.getActiveSession() != null)
					{
						Session.getActiveSession().closeAndClearTokenInformation();
					}
					Session.setActiveSession(null);
				}
				else
				{
					// Any unrecognised result is shown as a connection failure.
					isFacebookLoging = false;
					DialogUtil.getInstance().showToast(LoginActivity.this, R.string.connectFail);
				}
			}
		});
	}
	
	/**
	 * Shows the message in the given TextView, making it visible first, or as a toast when the
	 * view is null. It also clears the Facebook flag.
	 */
	private void showInvaildInfo(TextView tvInvailInfo, int stringID)
	{
		isFacebookLoging = false;
		if(tvInvailInfo != null)
		{
			if(!tvInvailInfo.isShown())
			{
				tvInvailInfo.setVisibility(View.VISIBLE);
			}
			tvInvailInfo.setText(stringID);
		}
		else
		{
			DialogUtil.getInstance().showToast(this, stringID);
		}
	}

	public static void startActivityForResult(Activity activity)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task instead of
		// stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, 30);
	}
}
