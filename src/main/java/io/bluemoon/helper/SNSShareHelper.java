/*
 * Builds the in-app share flow: it detects which sharing apps are installed, shows them in a list
 * dialog and routes the tapped entry to a handler for the shared item. Most handlers first build a
 * deep link from the item with getDeeplink, which turns the item into a data parameter, wraps it
 * in scheme and intent URLs and shortens the result. Story posts go through StoryLink, Facebook
 * posts go through the native share dialog or fall back to a web feed dialog behind a session
 * login, and any other app gets a plain-text ACTION_SEND chooser. Images for the com.kakao apps
 * are fetched on a background thread before the send intent is started.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistVoteDTO;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendAppDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.FileUtil;
import io.bluemoon.utils.ShortenUrl;
import io.bluemoon.utils.StoryLink;
import io.bluemoon.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Stateless singleton; callers reach it through getInstance, and every method depends only on its
 * arguments.
 */
public class SNSShareHelper {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static SNSShareHelper _instance = new SNSShareHelper();
	private SNSShareHelper(){}
	public static SNSShareHelper getInstance(){
		return _instance;
	}

	//SNS App 설치여부 체크
	public boolean isLineInstalled(Context context){
		return CommonUtil.isPackageInstalled(context, "jp.naver.line.android");
	}
	public boolean isKakaoTalkInstalled(Context context){
		return CommonUtil.isPackageInstalled(context, "com.kakao.talk");
	}
	public boolean isKakaoStoryInstalled(Context context){
		return CommonUtil.isPackageInstalled(context, "com.kakao.story");
	}
	public boolean isWeiboNativeAvailable(Context context){
		return CommonUtil.isPackageInstalled(context, "com.sina.weibo");
	}
	public boolean isWeChatNativeAvailable(Context context) {
		return CommonUtil.isPackageInstalled(context, "com.tencent.mm");
	}
	public boolean isQQNativeAvailable(Context context) {
		return CommonUtil.isPackageInstalled(context, "com.tencent.mobileqq");
	}
	public boolean isQQInterNativeAvailable(Context context) {
		return CommonUtil.isPackageInstalled(context, "com.tencent.mobileqqi");
	}
	/**
	 * Does no package check, so the Facebook entry is offered on every device and the Facebook
	 * handlers choose between the native and web dialogs at share time.
	 */
	public boolean isFacebookNativeAvailable(Context context) {
		return true;
	}
	public String getDeeplink(FandomBaseActivity activity, Object item, int shortenUrlTimeoutMilli)
	{
		// Uses a fixed artist ID, which only matters when item is a String, because only that
		// branch of getAndroidSchemeParam reads the artistID argument.
		return getDeeplink(activity, "280229", item, shortenUrlTimeoutMilli);
	}
	public String getDeeplink(FandomBaseActivity activity, String artistID, Object item, int shortenUrlTimeoutMilli) {
		// Computed first so the same data parameter goes into both the scheme URL and the intent
		// URL below.
		String androidSchemeParam = getAndroidSchemeParam(artistID, item);

		//Deeplink용 url 생성
		String deeplinkUrl = "http://app.example/deeplink.do?";
		// In manager mode the link carries the current activity's artist, so recipients open that
		// artist; otherwise it carries the fixed ID.
		if(MainUserCtrl.getInstance().isManagerMode()) deeplinkUrl += "artistID=" + activity.getArtistID();
		else deeplinkUrl += "artistID=280229";
		// The custom-scheme link is URL-encoded as a whole, because its own "?data=" part would
		// otherwise be read as more query parameters of the outer URL.
		deeplinkUrl += "&androidScheme=" + StringUtil.URLEncode(activity.getString(R.string.appHostNameLower) + "://startActivity" + androidSchemeParam);
		deeplinkUrl += "&androidIntent=" + StringUtil.URLEncode("intent://startActivity" + androidSchemeParam + "-Intent;scheme=" + activity.getString(R.string.appHostNameLower) + ";package=" + activity.getPackageName() + ";end");
		// The final URL is shortened with the given timeout in milliseconds; the Facebook paths
		// pass 0, while the story and plain-text paths pass 3000.
		return ShortenUrl.shortenByGoogle(activity, deeplinkUrl, shortenUrlTimeoutMilli);
	}

	/**
	 * Maps the shared item to "?data=<artist>_<kind>_<id>"; for example, a MessageDTO with
	 * artistID 7 and messageID 42 gives "?data=7_message_42", and a String "photo_5_0" with
	 * artistID 9 gives "?data=9_photo_5_0".
	 */
	private String getAndroidSchemeParam(String artistID, Object item){
		String androidSchemeParam;
		if (item instanceof MessageDTO) {
			androidSchemeParam = "?data="+ ((MessageDTO)item).artistID+"_message_"+((MessageDTO)item).messageID;
		} else if(item instanceof ScheduleDTO){
			androidSchemeParam = "?data="+((ScheduleDTO)item).artistID + "_schedule_" + ((ScheduleDTO)item).pageIndex;
		} else if(item instanceof String){
			androidSchemeParam = "?data="+artistID + "_" + item;
		} else if(item instanceof ArtistDTO){
			// An ArtistDTO yields no trailing ID, only "_vote".
			androidSchemeParam = "?data="+((ArtistDTO)item).artistID + "_vote";
		} else if(item instanceof TalkDTO){
			androidSchemeParam = "?data="+((TalkDTO)item).artistID + "_talk_" + ((TalkDTO)item).talkID;
		} else {
			// Any other type, including null, falls back to a fixed default parameter, so the
			// method never returns null.
			androidSchemeParam = "?data=280229_0_0";
		}
		return androidSchemeParam;
	}


	/**
	 * Shares this app's own store listing by building its RecommendAppDTO and passing it to the
	 * normal app-sharing flow.
	 */
	public void shareThisApp(FandomBaseActivityForShare activity) {
		RecommendAppDTO dto = getThisAppDTO(activity);
		shareApp(activity, dto);
	}
	public void shareApp(FandomBaseActivityForShare activity, RecommendAppDTO dto) {
		// Every call builds a fresh list, so share() may insert entries into it without affecting
		// other dialogs.
		ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);

		//share
		share(activity, arrShareTo, dto, null);
	}

	//공유할 수 있는 어플 List를 반환
	private ArrayList<ShareTo> getNativeShareAppList(FandomBaseActivityForShare activity){
		// Entries are added in a fixed order, which is also the order the dialog shows them;
		// OtherApp always ends the list, so it always holds at least the Facebook and OtherApp
		// entries.
		ArrayList<ShareTo> arrShareTo = new ArrayList<ShareTo>();
		if (isLineInstalled(activity)) arrShareTo.add(ShareTo.Line);
		if (isKakaoTalkInstalled(activity)) arrShareTo.add(ShareTo.KakaoTalk);
		if (isKakaoStoryInstalled(activity)) arrShareTo.add(ShareTo.KakaoStory);
		if (isFacebookNativeAvailable(activity)) arrShareTo.add(ShareTo.Facebook);
		if (isWeiboNativeAvailable(activity)) arrShareTo.add(ShareTo.Weibo);
		if (isWeChatNativeAvailable(activity)) arrShareTo.add(ShareTo.WeChat);
		if (isQQNativeAvailable(activity)) arrShareTo.add(ShareTo.QQ);
		if (isQQInterNativeAvailable(activity)) arrShareTo.add(ShareTo.QQI);
		arrShareTo.add(ShareTo.OtherApp);
		return arrShareTo;
	}

	public void shareImage(final FandomBaseActivityForShare activity, final String artistID, final String url, final String author
							, final String linkType, final long index_forFacebook, final int tagPresetID_forFacebook, final Runnable afterwork){

		//App 결정
		ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
		// Images use their own dialog rather than share(), because the com.kakao and Facebook
		// entries need the image URL and the Facebook tagging arguments instead of a DTO.
		if (arrShareTo.size() == 0) arrShareTo.add(ShareTo.RecommendThisApp);

		//Dialog Build
		int subtitleID = (MainUserCtrl.getInstance().isLogon() ? 0 : R.string.shareCountNoti);
		// Not wrapped in a try/catch as share() is, so an IllegalStateException from show()
		// reaches the caller here.
		new Fm_Dlg_Listview.Builder(activity, R.string.shareToImg)
				.setSubTitle(subtitleID)
				.setAdapter(new ShareAdapter(activity, arrShareTo))
				.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener(){
					@Override
					public void onDlgLvItemClick(AdapterView<?> parent,	View view, int position, long id, DialogFragment f) {
						// The id compared here is a string resource ID, because
						// ShareAdapter.getItemId returns each entry's label resource; that ID is
						// what identifies the chosen target.
						if (id==R.string.shareOnKakaotalk) 	shareKakao(activity, "talk", url);
						else if (id==R.string.shareOnKakaoStory)	shareKakao(activity, "story", url);
						else if (id==R.string.shareOnFacebook) 		shareFacebook(activity, artistID, url, author, linkType, index_forFacebook,
								tagPresetID_forFacebook);
						else sharing(activity, null, getPackageName(id));
						// afterwork runs and the dialog closes after every branch, including
						// entries that produce no intent.
						if(afterwork != null) afterwork.run();
						f.dismiss();
					}
				})
				.build()
				.show(activity.getSupportFragmentManager(), "listView");
	}

	public void shareSchedule(final FandomBaseActivityForShare activity, ScheduleDTO dto, final Runnable afterwork) {

		//App 결정 : 첫번째는 샤웃아웃
		ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
		// ShoutOut is inserted at index 0 so it appears first, ahead of the installed apps.
		arrShareTo.add(0, ShareTo.ShoutOut);
		if (arrShareTo.size() <= 2) arrShareTo.add(ShareTo.RecommendThisApp);

		share(activity, arrShareTo, dto, afterwork);
	}

	public void shareTalk(final FandomBaseActivityForShare activity, TalkDTO dto) {

		//App 결정
		ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
		share(activity, arrShareTo, dto,null);
	}

	/** 메세지를 StoryLink를 사용해 카카오스토리에 포스팅한다. */
	public void postMessageToKakaoStory(FandomBaseActivity activity, MessageDTO dto){
		// Posts directly to the story app with no picker dialog; the ScheduleDTO-free MessageDTO
		// overload handles the missing-app case itself.
		shareKakaoStory(activity, dto);
	}

	public void shareMessage(final FandomBaseActivityForShare activity, final MessageDTO dto, final Runnable afterwork) {

		//App 결정
		ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);

		// Passes afterwork through, so it runs only after the user picks an entry, not when the
		// dialog is shown.
		share(activity, arrShareTo, dto, afterwork);
	}

	/**
	 * Common path for DTO shares: fills an empty list, builds the list dialog and attaches a
	 * listener that dispatches on the DTO's runtime type.
	 */
	private void share(final FandomBaseActivityForShare activity, ArrayList<ShareTo> arrShareTo, final Object dto, final Runnable afterwork) {

		//공유할 앱이 없으면 앱 추천을 포함시킨다.
		if(arrShareTo.size() == 0) arrShareTo.add(ShareTo.RecommendThisApp);

		//Dialog Build
		int subtitleID = (MainUserCtrl.getInstance().isLogon() ? 0 : R.string.shareCountNoti);
		// Showing a dialog fragment after the activity has saved its state throws
		// IllegalStateException; catching it makes the share quietly do nothing in that case.
		try{
			new Fm_Dlg_Listview.Builder(activity, R.string.share)
					.setSubTitle(subtitleID)
					.setAdapter(new ShareAdapter(activity, arrShareTo))
					.setDlgOnItemClickListener(getListener(activity, dto, afterwork))
					.build()
					.show(activity.getSupportFragmentManager(), "listView");
		} catch(IllegalStateException e) {
			//다이얼로그를 띄울 수 없는 상태이면 무시한다.
		}
	}

	/**
	 * Dispatches on the tapped entry's label resource ID first and then on the DTO's runtime type;
	 * a DTO type no branch matches gets no post, yet afterwork still runs and the dialog still
	 * closes.
	 */
	private Fm_Dlg_Listview.DlgOnItemClickListener getListener(final FandomBaseActivityForShare activity, final Object dto, final Runnable afterwork) {
		return new Fm_Dlg_Listview.DlgOnItemClickListener(){
			@Override
			public void onDlgLvItemClick(AdapterView<?> parent,	View view, int position, long id, DialogFragment f) {

				//api 연동for스토리
				if (id==R.string.shareOnKakaoStory) {
					// Each instanceof test picks a compile-time overload of shareKakaoStory, which
					// is why the Object has to be cast here.
					if(dto instanceof MessageDTO) shareKakaoStory(activity, (MessageDTO) dto);
					else if (dto instanceof ScheduleDTO) shareKakaoStory(activity, (ScheduleDTO) dto);
					else if (dto instanceof RecommendAppDTO) shareKakaoStory(activity, (RecommendAppDTO) dto);
					else if (dto instanceof ArtistVoteDTO) shareKakaoStory(activity, (ArtistVoteDTO) dto);
					else if (dto instanceof TalkDTO) shareKakaoStory(activity, (TalkDTO) dto);
				}

				//api 연동for페북
				else if (id==R.string.shareOnFacebook) {
					if (dto instanceof MessageDTO) shareFacebook(activity, (MessageDTO) dto);
					else if (dto instanceof ScheduleDTO) shareFacebook(activity, (ScheduleDTO) dto);
					else if (dto instanceof RecommendAppDTO) shareFacebook(activity, (RecommendAppDTO) dto);
					else if (dto instanceof ArtistVoteDTO) shareFacebook(activity, (ArtistVoteDTO) dto);
					else if (dto instanceof TalkDTO) shareFacebook(activity, (TalkDTO) dto);
				}

				//SO
				else if (id==R.string.shareOnShoutOut) {
					// ShoutOut only acts on a ScheduleDTO; other DTO types fall through to
					// afterwork and dismiss without posting.
					if (dto instanceof ScheduleDTO) {
						// When logonCheck fails, the early return skips afterwork and f.dismiss(),
						// so the dialog stays open.
						if (MainUserCtrl.getInstance().logonCheck(activity)) {
							DialogUtil.getInstance().showLowOsVersionWarning(activity);

							Bundle args = new Bundle();
							args.putParcelable(ScheduleDTO.CLASS_NAME, (ScheduleDTO) dto);
							// The ordinal of SCHEDULE is stored under the enum class name so
							// AddMessageActivity knows to start with the schedule attached.
							args.putInt(AddMessageActivity.StartWithAddItem.class.getName(), AddMessageActivity.StartWithAddItem.SCHEDULE.ordinal());
							AddMessageActivity.startActivityForResult(activity, args);
						}
						else return;
					}
				}

				//앱 추천
				else if(id==R.string.recommendThisApp) shareThisApp(activity);

				//api 연동x
				else sharing(activity, dto, getPackageName(id));
				// Reached by every branch except a failed ShoutOut logon check.
				if(afterwork != null) afterwork.run();
				f.dismiss();
			}
		};
	}

	/**
	 * Translates a dialog entry's label ID into the target app's package; any other ID, such as
	 * OtherApp, returns null.
	 */
	private String getPackageName(long id) {
		String packageName=null;
		if (id==R.string.shareOnKakaotalk)	packageName = "com.kakao.talk";
		else if (id==R.string.shareOnLine) 	packageName = "jp.naver.line.android";
		else if (id==R.string.shareOnQQ) 	packageName = "com.tencent.mobileqq";
		else if (id==R.string.shareOnQQI) 	packageName = "com.tencent.mobileqqi";
		else if (id==R.string.shareOnWeChat) packageName = "com.tencent.mm";
		else if (id==R.string.shareOnWeibo) packageName = "com.sina.weibo";
		return packageName;
	}

	/**
	 * Describes this app for recommendation posts using its string resources, a fixed logo URL and
	 * its store link.
	 */
	public RecommendAppDTO getThisAppDTO(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		String appIntro = activity.getString(R.string.appIntroduction);
		String imageLink = "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png";
		String playStorePackageName = activity.getPackageName();
		String madeBy = activity.getString(R.string.appMadeBy);
		RecommendAppDTO dto = new RecommendAppDTO();
		dto.appName = appName;
		dto.introduceApp = appIntro;
		dto.imageLink = imageLink;
		dto.storeLink = CommonUtil.getMyStoreLink(activity);
		// The store link from CommonUtil has its packageName replaced with this app's own package,
		// so the listing always points to the running app.
		dto.storeLink.packageName = playStorePackageName;
		dto.madeBy = madeBy;
		return dto;
	}

	/**기타 공유하기 함수*/
	private void sharing(FandomBaseActivity activity, Object item, String packageName) {
		// When the target package is installed the intent is pinned to it; otherwise it stays
		// unpinned and the chooser lists every app that handles plain text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (CommonUtil.isPackageInstalled(activity, packageName)) {
			intent.setPackage(packageName);
		}

		String title;
		if(item instanceof RecommendAppDTO) title = ((RecommendAppDTO) item).appName;
		else title = activity.getString(R.string.app_name);
		// Text is "<title> - <body>"; for a RecommendAppDTO the title is its app name and the body
		// is its intro and store link, while any other item gets this app's name and the item's
		// deep link.
		String text = title +" - "+ getSharingText(activity, item);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapping the intent in a chooser shows the app picker even when the user has set a
		// default for text sends.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));//share task list 를 Dialog로 띄움
	}

	private String getSharingText(FandomBaseActivity activity, Object item) {
		String text;
		if(item instanceof RecommendAppDTO) {
			RecommendAppDTO recommendAppDTO = (RecommendAppDTO) item;
			text = recommendAppDTO.introduceApp +"\n"+ recommendAppDTO.storeLink.getDownloadedStoreLink();
		} else {
			// A 3-second timeout is passed for shortening, because this text is built on the click
			// path before the chooser opens.
			text = getDeeplink(activity, item, 3000);
		}
		return text;
	}

	/**
	 * Each story overload follows the same order: check the story intent is available, find the
	 * version name, open the link, then hide the keyboard.
	 */
	private void shareKakaoStory(FandomBaseActivity activity, ScheduleDTO dto) {
		StoryLink storyLink = StoryLink.getLink(activity);

		//카카오스토리가 깔려있는지 체크
		if (!storyLink.isAvailableIntent()) {
			DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
			return;
		}

		//versionname 세팅
		String versionname = "";
		try {
			versionname = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//스토리로 api 호출
		try {
			// The link is the item's deep link, shortened with a 3-second timeout; any exception
			// while building or opening it is only printed, and the keyboard is still hidden
			// afterwards.
			storyLink.openKakaoLink(activity, getDeeplink(activity, dto, 3000),
					CommonUtil.getMyStoreLink(activity).packageName, versionname,
					activity.getString(R.string.appMadeBy), "UTF-8", getKakaoStoryMeta(dto.title, dto.toShareString(activity),
							"https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png"));
		} catch (Exception e) {
			System.out.println("shareKakaoStory schedule error : " + e);
		}
		//키보드를 내려준다.
		CommonUtil.hideKeyboard(activity, null);
	}

	private void shareKakaoStory(FandomBaseActivity activity, MessageDTO dto) {
		StoryLink storyLink = StoryLink.getLink(activity);

		//카카오스토리가 깔려있는지 체크
		if (!storyLink.isAvailableIntent()) {
			DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
			return;
		}

		//versionname 세팅
		String versionname = "";
		try {
			versionname = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//스토리로 api 호출
		try {
			// Messages use this app's name as the title and the message's first content image as
			// the picture.
			storyLink.openKakaoLink(activity, getDeeplink(activity, dto, 3000),
					CommonUtil.getMyStoreLink(activity).packageName, versionname,
					activity.getString(R.string.appMadeBy), "UTF-8", getKakaoStoryMeta(activity.getString(R.string.app_name), dto.toShareString(), dto.getFirstContentImageLink()));
		} catch (Exception e) {
			System.out.println("shareKakaoStory message error : " + e);
		}
		//키보드를 내려준다.
		CommonUtil.hideKeyboard(activity, null);
	}

	/**
	 * Shows a progress dialog before starting the worker thread; that thread dismisses it when it
	 * is done.
	 */
	private void shareKakao(Activity activity, String talkOrStory, String url) {
		DialogUtil.getInstance().showProgressDialog(activity, R.string.committing);
		new SendKaKaoImageThread(activity, talkOrStory, url).start();
	}

	/**
	 * Resolves the image to a local file, downloading it when needed, and posts all UI work back
	 * to the main thread with runOnUiThread.
	 */
	private class SendKaKaoImageThread extends Thread{
		Activity activity;
		String talkOrStory;
		String url;
		public SendKaKaoImageThread(Activity activity, String talkOrStory, String url) {
			this.activity = activity;
			this.talkOrStory = talkOrStory;
			this.url = url;
			// Made a daemon thread, so a pending download does not keep the JVM alive.
			setDaemon(true);
		}

		@Override
		public void run() {
			String imageFileName = FileUtil.getImageFileName(url);
			// A null file name means the URL cannot be mapped to a local file, so a load-failure
			// toast is shown and nothing is sent.
			if(imageFileName == null) activity.runOnUiThread(new Runnable() {@Override public void run() {DialogUtil.getInstance().showToast(activity, R.string.loadFail);}});
			else {//파일체크
				File imgFile = new File(imageFileName);
				// Checked twice: the first check decides whether to download, and the second
				// confirms the download actually created the file before sending.
				if(!imgFile.exists()) FileUtil.downloadImageFromUrl(activity, url); //파일 다운로드
				if(!imgFile.exists()) activity.runOnUiThread(new Runnable() {@Override public void run() {DialogUtil.getInstance().showToast(activity, R.string.runFail);}});
				else activity.runOnUiThread(new Runnable() {@Override public void run() {sendImageToKakao(activity, talkOrStory, imageFileName);}});
			}
			// Dismissed on every path, after the UI work has been posted but possibly before that
			// work runs.
			DialogUtil.getInstance().dismissProgressDialog();
		}
	}
	private static void sendImageToKakao(Activity activity, String talkOrStory, String imageFileName) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			// The target package is built from the argument, so "talk" becomes "com.kakao.talk"
			// and "story" becomes "com.kakao.story".
			intent.setPackage("com.kakao." + talkOrStory);
			// The local file path is passed as the stream URI; failures such as no matching
			// activity are caught and printed.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageFileName));
			activity.startActivity(intent);
		} catch (Exception e) {
			System.out.println("ImageZoomActivity - onClickKakao - e : " + e.toString());
		}
	}

	/**
	 * Unlike the other story overloads, the link text here is the app name rather than a deep
	 * link, and a failed version lookup aborts the whole post inside the Throwable catch.
	 */
	private void shareKakaoStory(FragmentActivity activity, RecommendAppDTO recommendAppDTO) {
		StoryLink storyLink = StoryLink.getLink(activity);

		//카카오스토리가 깔려있는지 체크
		if (!storyLink.isAvailableIntent()) {
			DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
			return;
		}

		//스토리로 api 호출
		try {
			storyLink.openKakaoLink(activity, recommendAppDTO.appName, activity.getPackageName(),
					activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
					recommendAppDTO.madeBy, "UTF-8", getKakaoStoryMeta(recommendAppDTO.appName, recommendAppDTO.introduceApp, recommendAppDTO.imageLink));
			//키보드를 내려준다.
			CommonUtil.hideKeyboard(activity, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void shareKakaoStory(FandomBaseActivity activity,	ArtistVoteDTO dto) {
		StoryLink storyLink = StoryLink.getLink(activity);

		//카카오스토리가 깔려있는지 체크
		if (!storyLink.isAvailableIntent()) {
			DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
			return;
		}

		//스토리로 api 호출
		try {
			// Formats the vote ratio times 100 to two decimals, e.g. a ratio of 0.5 gives "50.00",
			// followed by the localized completion suffix.
			String votePercent = String.format("%.2f", (dto.voteCount / dto.maxVote) * 100.0)+activity.getString(R.string.VotePercentComplete);
			String contents = dto.name + " " + votePercent;
			storyLink.openKakaoLink(activity, getDeeplink(activity, dto, 3000),
					activity.getPackageName(),
					activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
					activity.getString(R.string.appMadeBy), "UTF-8", getKakaoStoryMeta(activity.getString(R.string.openRequestFandom), contents, dto.imageLink));
			//키보드를 내려준다.
			CommonUtil.hideKeyboard(activity, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void shareKakaoStory(FandomBaseActivity activity, TalkDTO dto) {
		StoryLink storyLink = StoryLink.getLink(activity);

		//카카오스토리가 깔려있는지 체크
		if (!storyLink.isAvailableIntent()) {
			DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
			return;
		}

		//versionname 세팅
		String versionname = "";
		try {
			versionname = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//스토리로 api 호출
		try {
			// The talk overload passes true to getShareString, while the Facebook talk path passes
			// false.
			storyLink.openKakaoLink(activity, getDeeplink(activity, dto, 3000), activity.getPackageName(), versionname,
					activity.getString(R.string.appMadeBy), "UTF-8", getKakaoStoryMeta(dto.title, dto.getShareString(activity, true), dto.getThumbnail()));
		} catch (Exception e) {
			System.out.println("shareKakaoStory support error : " + e);
		}
		//키보드를 내려준다.
		CommonUtil.hideKeyboard(activity, null);
	}

	/**
	 * Builds the metadata map for StoryLink; Hashtable rejects null values with
	 * NullPointerException, so a null title or desc fails here and is caught by the caller's
	 * catch.
	 */
	private Map<String, Object> getKakaoStoryMeta(String title, String desc, String imageurl) {
		Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
		urlInfoAndroid.put("title", title);
		urlInfoAndroid.put("desc", desc);
		// The image entry is a one-element array and is left out when StringUtil.isEmpty reports
		// the URL empty.
		if(!StringUtil.isEmpty(imageurl)) urlInfoAndroid.put("imageurl", new String[] { imageurl });
		urlInfoAndroid.put("type", "article");
		return urlInfoAndroid;
	}

	private void shareFacebook(FandomBaseActivityForShare activity, RecommendAppDTO dto) {
		// Each Facebook overload uses the native share dialog when it can be presented, and
		// otherwise puts the same fields into a Bundle for the web feed dialog.
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// Publish the post using the Share Dialog
			FacebookDialog.ShareDialogBuilder builder= new FacebookDialog.ShareDialogBuilder(activity);
			builder.setPlace(activity.getString(R.string.app_name));
			builder.setName(dto.appName);
			builder.setDescription(dto.introduceApp);
			builder.setLink(dto.storeLink.getDownloadedStoreLink());
			// The picture is set only when the image link is non-null and non-empty.
			if(dto.imageLink != null && dto.imageLink.length() > 0) builder.setPicture(dto.imageLink);
			FacebookDialog shareDialog = builder.build();
			// The presented call is registered with the activity's UI helper so its result can be
			// handled when the activity gets it back.
			activity.getUiHelper().trackPendingDialogCall(shareDialog.present());

		} else {
			Bundle params = new Bundle();
			params.putString("place", activity.getString(R.string.app_name));
			params.putString("name", dto.appName);
			params.putString("description", dto.introduceApp);
			params.putString("link", dto.storeLink.getDownloadedStoreLink());
			if(dto.imageLink != null && dto.imageLink.length() > 0) params.putString("picture", dto.imageLink);
			shareFacebookWeb(activity, params);
		}
	}

	private void shareFacebook(FandomBaseActivityForShare activity, String artistID, String imageUrl, String author
							, String linkType, long index, int tagPresetID) {
		// Builds the String item for the deep link, e.g. linkType "photo", index 5 and tagPresetID
		// 0 give "photo_5_0", which getAndroidSchemeParam prefixes with the artist ID.
		String param = linkType + "_" + index + "_" + tagPresetID;
		// A timeout of 0 is passed to the shortener for every Facebook link.
		String deepLink = getDeeplink(activity, artistID, param, 0);

		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setPlace(activity.getString(R.string.app_name))
					.setLink(deepLink)
					.setPicture(imageUrl)
					.setName(activity.getString(R.string.app_name))
					.setDescription(author)
					.setCaption(" ")
					.build();

			activity.getUiHelper().trackPendingDialogCall(shareDialog.present());

		} else {
			Bundle params = new Bundle();
			params.putString("place", activity.getString(R.string.app_name));
			params.putString("link", deepLink);
			params.putString("picture", imageUrl);
			params.putString("name", activity.getString(R.string.app_name));
			params.putString("description", author);
			params.putString("caption", " ");
			shareFacebookWeb(activity, params);
		}
	}

	private void shareFacebook(FandomBaseActivityForShare activity, MessageDTO messageDTO) {
		String content = messageDTO.getFirstText();
		int MAX = 100;
		// Caps the title at 100 characters plus "..."; a 150-character text becomes its first 100
		// characters followed by "...", 103 in total.
		if(content.length() > MAX) content = content.substring(0, MAX)+"...";
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog.ShareDialogBuilder builder= new FacebookDialog.ShareDialogBuilder(activity)
					.setPlace(activity.getString(R.string.app_name))
					.setName(content)
					.setCaption("app.example")
					.setDescription(messageDTO.userName+" - "+activity.getString(R.string.app_name))
					.setLink(getDeeplink(activity, messageDTO, 0));
			ContentImage c = messageDTO.getFirstImage();
			// Uses the URL of the first content image, or the fixed logo when the message has no
			// image.
			if(c != null) builder.setPicture(c.imageInfoDTO.url);
			else builder.setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
			FacebookDialog shareDialog = builder.build();
			activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
		} else {
			Bundle params = new Bundle();
			params.putString("place", activity.getString(R.string.app_name));
			params.putString("link", getDeeplink(activity, messageDTO, 0));
			params.putString("name", content);
			params.putString("caption", "app.example");
			params.putString("description", messageDTO.userName+" - "+activity.getString(R.string.app_name));
			ContentImage c = messageDTO.getFirstImage();
			if(c != null) params.putString("picture", c.imageInfoDTO.url);
			else params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
			shareFacebookWeb(activity, params);
		}
	}

	private void shareFacebook(FandomBaseActivityForShare activity,	ScheduleDTO dto) {
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setPlace(activity.getString(R.string.app_name))
					.setLink(getDeeplink(activity, dto, 0))
					.setName(dto.title)
					.setDescription(dto.toTimePlaceString(activity))
					.setCaption(dto.description)
					.setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png")
					.build();

			activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
		} else {
			Bundle params = new Bundle();
			params.putString("place", activity.getString(R.string.app_name));
			params.putString("link", getDeeplink(activity, dto, 0));
			params.putString("name", dto.title);
			params.putString("description", dto.toTimePlaceString(activity));
			params.putString("caption", dto.description);
			params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
			shareFacebookWeb(activity, params);
		}
	}

	private void shareFacebook(FandomBaseActivityForShare activity,	ArtistVoteDTO dto) {
		// Computed once before the branch so both dialog paths use the same caption.
		String votePercent = String.format("%.2f", (dto.voteCount / dto.maxVote) * 100.0)+activity.getString(R.string.VotePercentComplete);

		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setPlace(activity.getString(R.string.app_name))
					.setLink(getDeeplink(activity, dto, 0))
					.setName(activity.getString(R.string.openRequestFandom))
					.setDescription(getThisAppDTO(activity).appName)
					.setCaption(dto.name+" "+votePercent)
					.setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png")
					.build();
			activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
		} else {
			Bundle params = new Bundle();
			params.putString("place", activity.getString(R.string.app_name));
			params.putString("link", getDeeplink(activity, dto, 0));
			params.putString("name", activity.getString(R.string.openRequestFandom));
			params.putString("description", getThisAppDTO(activity).appName);
			params.putString("caption", dto.name+" "+votePercent);
			params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
			shareFacebookWeb(activity, params);
		}
	}

	private void shareFacebook(FandomBaseActivityForShare activity,	TalkDTO dto) {
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(activity)
					.setPlace(activity.getString(R.string.app_name))
					.setName(dto.title)
					.setCaption("app.example")
					.setDescription(dto.getShareString(activity, false))
					.setLink(getDeeplink(activity, dto, 0));
			String c = dto.getThumbnail();
			// A null thumbnail falls back to the fixed logo image in both branches.
			if(c != null) shareDialogBuilder.setPicture(c);
			else shareDialogBuilder.setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
			FacebookDialog shareDialog = shareDialogBuilder.build();
			activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
		} else {//Web Feed Dialog
			Bundle params = new Bundle();
			params.putString("place", activity.getString(R.string.app_name));
			params.putString("link", getDeeplink(activity, dto, 0));
			params.putString("name", dto.title);
			params.putString("caption", "app.example");
			params.putString("description", dto.getShareString(activity, false));
			String c = dto.getThumbnail();
			if(c != null) params.putString("picture", c);
			else params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
			shareFacebookWeb(activity, params);
		}
	}

	/**
	 * The web feed dialog needs an open session, so it is shown at once when one is open and
	 * otherwise only after login succeeds.
	 */
	private void shareFacebookWeb(final FandomBaseActivityForShare activity,
			final Bundle params) {

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			shareFacebookWebImpl(activity, session, params);
		} else {
			//Facebook Login
			facebookLogin(activity, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					if(exception != null) {//facebook Info Debug
						System.out.println("FacebookLogin Exception : " + exception);
					}
					// The dialog is shown only once the callback reports an open session; other
					// states, including errors, are only logged.
					if (session.isOpened())	shareFacebookWebImpl(activity, session, params);//Success LogIn
				}
			});
		}
	}

	/**
	 * Builds and shows the feed dialog; when the user cancels no message is shown, while any other
	 * error shows a connection-failure toast.
	 */
	private void shareFacebookWebImpl(final FandomBaseActivityForShare activity,
			Session session, Bundle params) {
		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(activity,
				session, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null){
							if (!(error instanceof FacebookOperationCanceledException)) {
								DialogUtil.getInstance().showToast(activity, R.string.connectFail);
							}
						}
					}
				})
				.build();
		feedDialog.show();
	}

	/**
	 * Opens the active session with the login UI allowed and reports state changes to the
	 * callback.
	 */
	public void facebookLogin(FandomBaseActivity activity, Session.StatusCallback callback) {
		//Facebook 로그인 후 세션을 연다.
		Session.openActiveSession(activity, true, callback);
	}

	/**
	 * Offers two actions for another app: launch or download it, or recommend it through the
	 * normal app-sharing dialog.
	 */
	public void startPackageOrShareApp(final FandomBaseActivityForShare activity, final FandomInfoDTO fandomInfoDTO) {
		new Fm_Dlg_Listview.Builder(activity, R.string.shareFandom)
				.setAdapter(new int[]{R.string.downloadOrExecuteApp, R.string.recommendThisApp})
				.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener(){
					@Override
					public void onDlgLvItemClick(AdapterView<?> parent,	View view, int position, long id, DialogFragment f) {
						if(id == R.string.downloadOrExecuteApp) CommonUtil.startPackageOrDownload(activity, fandomInfoDTO);
						else if(id == R.string.recommendThisApp) shareApp(activity, RecommendAppDTO.from(activity, fandomInfoDTO));
						f.dismiss();
					}
				})
				.build()
				.show(activity.getSupportFragmentManager(), "listView");
	}

	/**
	 * Each constant supplies its dialog label and icon resource; the label ID also serves as the
	 * list item ID that every click listener compares.
	 */
	private enum ShareTo{
		/**
		 * An icon of 0 is passed to setImageResource, which leaves the row without an image.
		 */
		ShoutOut{@Override public int getString() {return R.string.shareOnShoutOut;}@Override public int getIcon() {return 0;}},
		KakaoTalk{@Override public int getString() {return R.string.shareOnKakaotalk;}@Override public int getIcon() {return R.drawable.icon_kakaotalk_72x72;}},
		KakaoStory{@Override public int getString() {return R.string.shareOnKakaoStory;}@Override public int getIcon() {return R.drawable.icon_kakaostory_72x72;}},
		Facebook{@Override public int getString() {return R.string.shareOnFacebook;}@Override public int getIcon() {return R.drawable.icon_facebook_72x72;}},
		RecommendThisApp{@Override public int getString() {return R.string.recommendThisApp;}@Override public int getIcon() {return R.drawable.logo_72;}},
		OtherApp{@Override public int getString() {return R.string.otherApp;}@Override public int getIcon() {return 0;}},
		Line{@Override public int getString() {return R.string.shareOnLine;}@Override public int getIcon() {return R.drawable.icon_app_line_72x72;}},
		Weibo{@Override public int getString() {return R.string.shareOnWeibo;}@Override public int getIcon() {return R.drawable.icon_app_weibo_72x72;}},
		WeChat{@Override public int getString() {return R.string.shareOnWeChat;}@Override public int getIcon() {return R.drawable.icon_app_wechat_72x72;}},
		QQ{@Override public int getString() {return R.string.shareOnQQ;}@Override public int getIcon() {return R.drawable.icon_app_qq_72x72;}},
		QQI{@Override public int getString() {return R.string.shareOnQQI;}@Override public int getIcon() {return R.drawable.icon_app_qqi_72x72;}},
		;
		public abstract int getString();
		public abstract int getIcon();
	}

	//ListView
	private static class ShareAdapter extends BaseAdapter {
		/**
		 * The list is held by reference, not copied, so it must not be changed while the dialog is
		 * showing.
		 */
		private ArrayList<ShareTo> arrShareTos;
		private LayoutInflater inflater;

		public ShareAdapter(Context context, ArrayList<ShareTo> arrItems) {
			arrShareTos = arrItems;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrShareTos.size();
		}

		@Override
		public ShareTo getItem(int position) {
			return arrShareTos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the label resource ID rather than the position, so listeners identify
			// entries regardless of order.
			return arrShareTos.get(position).getString();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored in the view tag, which avoids
			// repeated findViewById calls.
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.listitem_dlg_text_leftimg, parent, false);
				vh.tvText = (TextView) convertView.findViewById(R.id.tvText);
				vh.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The last row is flagged so the dialog can give it a different background.
			Fm_Dlg_Listview.setListItemBG(convertView, position==getCount()-1);

			ShareTo shareTo = getItem(position);
			if(shareTo != null){
				vh.tvText.setText(shareTo.getString());
				vh.ivImg.setImageResource(shareTo.getIcon());
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvText;
			ImageView ivImg;
		}
	}
}
