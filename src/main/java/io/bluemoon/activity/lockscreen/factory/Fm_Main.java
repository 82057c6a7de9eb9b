/*
 * Drives the lock-screen customization screen: a live preview of background, pivot image, clock
 * and message bubble, where tapping each part opens the matching editor. onClick routes taps to
 * list dialogs, to the background or pivot selection fragments, or to a picture picker. Picker,
 * download and crop results return through onActivityResult, keyed by request codes in three
 * families: 10x background, 11x pivot, 12x star profile. The on/off toggle goes through
 * checkActive and getData, which page star comments into the database before setToggleButton flips
 * the saved flag and starts or stops ScreenService. A Timer created in onResume and cancelled in
 * onPause repaints the time and date every five seconds.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.activity.lockscreen.ScreenService;
import io.bluemoon.activity.write.pictureselect.PictureSelectActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.DownloadTask;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataLoopListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.fileuploader.FileCroper;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.Check;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Fm_Main extends FragmentWithAllowBackPressed implements View.OnClickListener {
	/**
	 * Read from the "IS_START_WITH_ACTIVE" argument in setThrowArguments. onActivityCreated uses
	 * it to run activation when the lock screen is not yet active.
	 */
	boolean isStartWithActive = false;

	private View flTime;
	
    private TextView tvDate, tvTime;
    private FrameLayout flLsBG;
    private ImageView ivLsBG;
    private FRoundedImageView ivLsPivot;
    private FrameLayout flLsPivot, flLsCover, flMessage, flStarPf;
    private RelativeLayout rlMessage;
    private FRoundedImageView ivStarPf;
    private TextView tvStarName, tvMessage;
    private ImageView ivEditGuideMessage;
    /**
     * This is the same params instance attached to ivEditGuideMessage, so the rules and margins
     * that setIvEditGuideMessage_Params writes into it act on that view.
     */
    private RelativeLayout.LayoutParams ivEditGuideMessage_Params;
    private ImageView ivLS_Toggle;
    private FrameLayout butLS_Toggle;
    private View vLsBgEmpty;
    
    /**
     * Each dialog is created on first use and then reused. Only the listener given on that first
     * call is kept.
     */
    private Fm_Dlg_InputName fm_Dlg_InputMyName, fm_Dlg_InputStarName;
    /**
     * Built once by showBubbleSetDlg. checkShowBubble and the item listener reuse the adapter to
     * match rows to item ids and to refresh toggled values.
     */
    Fm_Dlg_Listview fm_Dlg_BubbleSet;
    AdapBubbleSet adapBubbleSet;
    
    /**
     * Set when the selection fragments are shown. onActivityResult adds picked or cropped images
     * to their lists and skips that step while a field is still null.
     */
    public Fm_SelectBG fm_SelectBG;
    public Fm_SelectPivot fm_SelectPivot;
    
	/**
	 * imageUri holds the most recent picked or downloaded image; croppedImageUri holds the most
	 * recent crop result.
	 */
	public Uri imageUri = null;
	public Uri croppedImageUri = null;
	/**
	 * Both sizes are filled lazily by their getters, with 0 meaning not read yet.
	 */
	private int screenWidth = 0;
    private int screenHeight = 0;
    int bgWidth = 0;
    int pivotWidth = 0;
    
	/**
	 * Sizes in dp of the square crops for the pivot image and the star profile, turned into pixels
	 * by dpToPixel.
	 */
	public static int PivotSize = 90;
	public static int StarProfileSize = 50;
	
	public Fm_Main() {
		super(R.layout.fm_lsf_main);
	}

	/**
	 * A fresh Timer is made on every onResume, because a cancelled java.util.Timer cannot schedule
	 * new tasks.
	 */
	private Timer timer;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        // isReset comes from the superclass. Clearing it makes the block below run once, applying
        // saved style, clock and profile settings to the preview.
        super.onActivityCreated(savedInstanceState);

        if(isReset){
        	isReset = false;
        	boolean isActive = LockScreenHelper.isActive(getActivity());
        	// Started with activation requested but not active yet: run the activation again.
        	if(isStartWithActive && !isActive){
        		checkActive();
        	} else {
        		// With false, setToggleButton only paints the icon and cover for the current
        		// state; it changes nothing and starts no service.
        		setToggleButton(false);
        	}
        	
        	LockScreenHelper.setMessageStyle(getActivity(), rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Factory);

        	LockScreenHelper.setClockLocation(getActivity(), flTime, false);
        	LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, true);
        	LockScreenHelper.refreshStarProfile(getActivity(), ivStarPf);
        }
        
        // These refreshes run on every activity creation, outside the reset block, so the message
        // text and images always match stored settings.
        refreshMessageBox();
        
    	File bgFile = LockScreenHelper.getImgFile(getActivity(), LockScreenImgDTO.LsImgType.BG);
        
    	// Without a saved background file, the inflated empty placeholder shows in place of the
    	// image view.
    	if(bgFile != null){
    		ivLsBG.setVisibility(View.VISIBLE);
        	vLsBgEmpty.setVisibility(View.GONE);
    		GlideHelper.display(getActivity(), bgFile, ivLsBG);
    	} else {
    		ivLsBG.setVisibility(View.GONE);
        	vLsBgEmpty.setVisibility(View.VISIBLE);
    	}
    	
    	File pivotFile = LockScreenHelper.getImgFile(getActivity(), LockScreenImgDTO.LsImgType.Pivot);
        if(pivotFile != null){
        	GlideHelper.display(getActivity(), pivotFile, ivLsPivot);
        } else {
        	// With no saved pivot file, the app's default drawable is shown instead.
        	ivLsPivot.setImageResource(R.drawable.fandom_bi);
        }
    }

    @Override
    protected void setThrowArguments(Bundle args){
    	super.setThrowArguments(args);
    	// getBoolean returns false when the key is absent, so a missing argument means no
    	// activation on start.
    	isStartWithActive = args.getBoolean("IS_START_WITH_ACTIVE");
    }
    
	@Override
	public void onResume() {
		
		super.onResume();
		
		// The true argument makes it a daemon timer. The task starts with no delay, repeats every
		// 5 * 1000 = 5000 ms, and runs on the timer's own thread. The null checks cover views not
		// yet bound.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(tvTime != null && tvDate != null)
					LockScreenHelper.printTimeDate(getActivity(), tvTime, tvDate);
			}
		}, 0, 5 * 1000);
	}
	
	@Override
	public void onPause() {
		
		// cancel stops further runs and purge drops the cancelled task. onResume builds a new
		// timer the next time.
		if(timer != null){
			timer.cancel();	
			timer.purge();
		}
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void initViews(LayoutInflater inflater, View rootView) {
		// This screen is the editor, so the star-profile edit hint is always shown here.
		rootView.findViewById(R.id.ivStarPfEditGuide).setVisibility(View.VISIBLE);
		
		flLsCover = (FrameLayout)rootView.findViewById(R.id.flLsCover);
		flLsCover.setOnClickListener(this);
		
		flMessage = (FrameLayout)rootView.findViewById(R.id.flMessage);
		flTime = rootView.findViewById(R.id.flTime);
		
		flTime.setOnClickListener(this);
		flMessage.setOnClickListener(this);
		
		tvTime = (TextView)rootView.findViewById(R.id.tvTime);
		tvDate = (TextView)rootView.findViewById(R.id.tvDate);
		
		flLsBG = (FrameLayout)rootView.findViewById(R.id.flLsBG);
		ivLsBG = (ImageView)rootView.findViewById(R.id.ivLsBG);
		
		// A ViewStub can be inflated only once. The inflated view is kept in vLsBgEmpty and stays
		// hidden until onActivityCreated finds no background file.
		vLsBgEmpty = ((ViewStub)rootView.findViewById(R.id.vsLsBgEmpty)).inflate();
		vLsBgEmpty.setBackgroundResource(R.drawable.ls_bg_empty_bg);
		vLsBgEmpty.setVisibility(View.GONE);
        
        rlMessage = (RelativeLayout)rootView.findViewById(R.id.rlMessage);
        
        ivStarPf = (FRoundedImageView)rootView.findViewById(R.id.ivStarPf);
        ivStarPf.setBackgroundResource(R.drawable.fg_ls_profile_1);
        // One drawable is used as both background and foreground, framing the rounded profile
        // image.
        ivStarPf.setForeground(getResources().getDrawable(R.drawable.fg_ls_profile_1));
        
        flStarPf = (FrameLayout)rootView.findViewById(R.id.flStarPf);
        
        tvStarName = (TextView)rootView.findViewById(R.id.tvStarName);
        tvMessage = (TextView)rootView.findViewById(R.id.tvMessage);
        
        // The edit icon is built in code as a 25 dp square. It is added as rlMessage's last child,
        // so it draws above the bubble's other children.
        ivEditGuideMessage = new ImageView(getActivity());
        ivEditGuideMessage.setImageResource(R.drawable.icon_lsf_edit);
        
        int _25dp = (int)DimUtil.getPxByDp(getActivity(), 25);
        
        ivEditGuideMessage_Params = new RelativeLayout.LayoutParams(_25dp, _25dp);
        ivEditGuideMessage.setLayoutParams(ivEditGuideMessage_Params);
        
        // This must run after the params object is created above, because it writes the saved
        // style's alignment into that object.
        setIvEditGuideMessage_Params(LockScreenHelper.getBubbleStyle(getActivity()));
        
        rlMessage.addView(ivEditGuideMessage);
        
        
        ivLsPivot = (FRoundedImageView)rootView.findViewById(R.id.ivLsPivot);
        flLsPivot = (FrameLayout)rootView.findViewById(R.id.flLsPivot);
        
        flStarPf.setBackgroundResource(R.drawable.but_press_w_stroke);
        // Margins are zeroed so the profile's pressed-state stroke sits flush with its parent.
        RelativeLayout.LayoutParams flStarPF_LP = (RelativeLayout.LayoutParams)flStarPf.getLayoutParams();
        flStarPF_LP.setMargins(0, 0, 0, 0);
        
        flStarPf.setClickable(true);
        flStarPf.setOnClickListener(this);
        flLsPivot.setOnClickListener(this);
        flLsBG.setOnClickListener(this);
        
        ivLS_Toggle = (ImageView)rootView.findViewById(R.id.ivLS_Toggle);
        butLS_Toggle = (FrameLayout)rootView.findViewById(R.id.butLS_Toggle);
        
        butLS_Toggle.setOnClickListener(this);
    	
        Drawable d = getResources().getDrawable(R.drawable.fg_ls_pivot);
        ivLsPivot.setBackgroundResource(R.drawable.fg_ls_pivot);
        ivLsPivot.setForeground(d);
	}
	
	/**
	 * Takes a cropped or picked image and makes it the star profile. A worker thread deletes the
	 * previous profile file, decodes the URI, clips it to a circle, writes it to the persistent
	 * cache and records the new file. The UI refresh is then posted back through FandomHandler.
	 * The finally block posts the dismissal, so the progress dialog closes whether or not a step
	 * above throws.
	 */
	public void saveStarProfile(final Uri croppedImageUri){
		
		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.committing);
		new Thread(){
			public void run() {
				try{
					File lastPF_Img = LockScreenHelper.getStarProfileImgFile(getActivity());
					if(lastPF_Img != null && lastPF_Img.exists())
						lastPF_Img.delete();
					
					// The current-time name gives each save a new file, and the old one is deleted
					// first, so only one profile image stays recorded.
					File f = FileCache.getInstance(getActivity()).getFile(FileCache.CacheFolder.Presist, System.currentTimeMillis()+"");
					Bitmap b = BitmapUtil.getBitmapFromUri(getActivity(), croppedImageUri);
					b = BitmapUtil.createCircleBitmap(b);
					BitmapUtil.SaveBitmapToFileCache(b, f);
					
					LockScreenHelper.setStarProfileImgFile(getActivity(), f);
					
					FandomHandler.with(Fm_Main.this).post(new Runnable() {
						@Override
						public void run() {
							LockScreenHelper.refreshStarProfile(getActivity(), ivStarPf);
						}
					});
				} finally {
					FandomHandler.with(Fm_Main.this).post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			};
		}.start();
	}
	

    @Override
	public void onClick(View v) {
    	// Dispatches taps by view id to the editor for each part of the preview.
    	int id = v.getId();
        if(id == R.id.flLsBG){
        	showFM_SelectBG();
        } else if(id == R.id.flLsPivot){
        	showFM_SelectPivot();
        } else if(id == R.id.butLS_Toggle){
        	onLsToggleClicked();
        } else if(id == R.id.flStarPf) {
        	showSelectStarPfDlg();
        } else if(id == R.id.flTime) {
    		showClockSetDlg();
    	} else if(id == R.id.flMessage) {
    		showBubbleSetDlg();
    	} else if(id == R.id.flLsCover) {
    		// The cover is clickable only while the lock screen is off (setOnCover). A tap shows a
    		// toast, then runs the toggle, which starts activation.
    		DialogUtil.getInstance().showToast(getActivity(), R.string.lockScreenActive);
    		onLsToggleClicked();
    	}
    }
	
	public void showFM_SelectBG(){
		// The returned fragment is kept so onActivityResult can feed it picked images under codes
		// 101 to 103; the pivot version uses 111 to 113.
		fm_SelectBG = getRealActivity().replaceMainFragment(Fm_SelectBG.class, true);
	}

	public void showFM_SelectPivot(){
		fm_SelectPivot = getRealActivity().replaceMainFragment(Fm_SelectPivot.class, true);
	}
	
    
	/**
	 * When inactive, activation goes through checkActive, which may download comments first. When
	 * active, setToggleButton(true) flips the state to off, stops the service and saves the flag.
	 */
	private void onLsToggleClicked() {
		boolean isActive = LockScreenHelper.isActive(getActivity());
		
		if (!isActive) {
			checkActive();
		} else {
			setToggleButton(true);
			
			Check.setFirstRun("firstLockscreenSetting");
		}
    }
    
    private void showSelectStarPfDlg() {
    	Intent intent = new Intent(getActivity(), PictureSelectActivity.class);
    	intent.putExtra("artistID", getRealActivity().getArtistID());
    	intent.putExtra("FandomInfoBaseDTO", getRealActivity().getFandomInfoBaseDTO());
    	intent.putExtra("multiSelect", false);
    	
    	// Request code 121 returns to onActivityResult. There a picked image is cropped under 122
    	// and then saved by saveStarProfile.
    	startActivityForResult(intent, 121);
	}

    /**
     * Shows the name-input dialog for either the user or the star, each cached in its own field.
     */
    private void showInputNameDlg(Fm_Dlg_InputName.InputType inputType, Fm_Dlg_InputName.InputNameClickListener listener) {
    	if(inputType == Fm_Dlg_InputName.InputType.My){
    		if(fm_Dlg_InputMyName == null){
    			fm_Dlg_InputMyName = Fm_Dlg_InputName.newInstance(Fm_Dlg_InputName.InputType.My);
    			
    			fm_Dlg_InputMyName.setOnClickListener(listener);
    		}
    		
    		fm_Dlg_InputMyName.show(getActivity().getSupportFragmentManager(), "");
    	} else {
    		if(fm_Dlg_InputStarName == null){
    			fm_Dlg_InputStarName = Fm_Dlg_InputName.newInstance(Fm_Dlg_InputName.InputType.Star);
    			
    			fm_Dlg_InputStarName.setOnClickListener(listener);
    		}
    		
    		fm_Dlg_InputStarName.show(getActivity().getSupportFragmentManager(), "");
    	}
    }
    
    /**
     * The bubble dialog and its adapter are built only once, so checkShowBubble and the item
     * listener always work on the same instances.
     */
    private void showBubbleSetDlg() {
		if(fm_Dlg_BubbleSet == null){
			adapBubbleSet= new AdapBubbleSet(getActivity());
			
			fm_Dlg_BubbleSet = new Fm_Dlg_Listview.Builder(getActivity(), 0)
				.setAdapter(adapBubbleSet)
				.setDlgOnItemClickListener(getBubbleSetListener())
				.build();
		}
		
		fm_Dlg_BubbleSet.show(getActivity().getSupportFragmentManager(), "");
		
		// Wait for the list rows to be laid out before toggling their enabled state
		FandomHandler.with(this).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// checkShowBubble reads the dialog's ListView, which is null until the dialog has
				// built its view; that null case is skipped inside.
				checkShowBubble();
			}
		}, 100);
	}
    
    /**
     * Built fresh on each tap. Item ids are string resource ids, so the listener tests id against
     * R.string values. Clock style closes this dialog and opens the font list; clock position
     * moves the clock in place and refreshes the rows, leaving the dialog open.
     */
    private void showClockSetDlg() {
    	final AdapClockSet adapClockSet = new AdapClockSet(getActivity());
    	new Fm_Dlg_Listview.Builder(getActivity(), 0)
			.setAdapter(adapClockSet)
			.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
				@Override
				public void onDlgLvItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id, DialogFragment f) {
					if(id == R.string.clockStyle){
						showSelectTimeFont();
						f.dismiss();
					} else if(id == R.string.clockPosition){
						LockScreenHelper.setClockLocation(getActivity(), flTime, true);
						adapClockSet.notifyDataSetChanged();
					}
				}
			})
			.build()
			.show(getActivity().getSupportFragmentManager(), "");
    }
    
    private void showSelectTimeFont() {
    	// The adapter starts with the saved font position marked. A tap saves the new position,
    	// marks it, reapplies the font to the preview and closes the dialog.
    	final AdapSelectTimeFont adapSelectTimeFont = new AdapSelectTimeFont(getActivity(), LockScreenHelper.getClockFontPos(getActivity()));
    	new Fm_Dlg_Listview.Builder(getActivity(), 0)
			.setAdapter(adapSelectTimeFont)
			.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
				@Override
				public void onDlgLvItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id, DialogFragment f) {
					adapSelectTimeFont.setUseItem(rawPosition);
					LockScreenHelper.setClockFontPos(getActivity(), rawPosition);
					LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, false);
					f.dismiss();
				}
			})
			.build()
			.show(getActivity().getSupportFragmentManager(), "");
    }
    
	/**
	 * Lets the user pick the message bubble style, starting with the saved style position marked.
	 */
	private void showBubbleStyleDlg() {
		int useItemPos = LockScreenHelper.getBubbleStylePos(getActivity());
		final AdapMsgStyle adapMsgStyle = new AdapMsgStyle(getActivity(), useItemPos);
		
		new Fm_Dlg_Listview.Builder(getActivity(), 0)
			.setAdapter(adapMsgStyle)
			.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
				@Override
				public void onDlgLvItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id, DialogFragment f) {
					
					// arrMsgSytleStrId maps the chosen row to its style string id. The edit icon
					// is moved first, then the position is saved and the style reapplied to the
					// preview.
					setIvEditGuideMessage_Params(LockScreenHelper.arrMsgSytleStrId[rawPosition]);
					
					LockScreenHelper.setBubbleStylePos(getActivity(), rawPosition);
					adapMsgStyle.setUseItemPos(rawPosition);
					LockScreenHelper.setMessageStyle(getActivity(), rawPosition, rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Factory);
					f.dismiss();
				}
			})
			.build()
			.show(getActivity().getSupportFragmentManager(), "");
	}
	
	/**
	 * The value -1 is RelativeLayout.TRUE and 0 removes a rule. Each branch clears the opposite
	 * alignment first, so only one side is ever active. The facebook style pins the icon top-left
	 * with 25 dp margins; every other style pins it right with no margins.
	 */
	private void setIvEditGuideMessage_Params(int msgSytleStrId) {
		if(msgSytleStrId == R.string.facebook){
        	ivEditGuideMessage_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        	ivEditGuideMessage_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        	int dp = (int)DimUtil.getPxByDp(getActivity(), 25);
        	ivEditGuideMessage_Params.leftMargin = dp;
        	ivEditGuideMessage_Params.topMargin = dp;
        } else {
        	ivEditGuideMessage_Params.leftMargin = 0;
        	ivEditGuideMessage_Params.topMargin = 0;
        	ivEditGuideMessage_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        	ivEditGuideMessage_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
	}
	
	/**
	 * A last star-comment index of 0 counts as the first run. Then a progress dialog is shown and
	 * the toggle waits for a successful download in OnThreadEnd. Otherwise the toggle flips at
	 * once and the download only refreshes data.
	 */
	protected void checkActive() {
		boolean isFirst = false;
		
		if(LockScreenHelper.getLastStarCommentIndex() == 0){
			isFirst = true;
		}
		
		if(isFirst){
			DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.committing, false);
		} else {
			setToggleButton(true);
		}
		
		getData(isFirst);
	}
	
	/**
	 * Fetches lock-screen star comments in a loop, writing success or failure into the bundle
	 * under "isSuccess" for OnThreadEnd to read. Returning a non-null URL from a loop callback
	 * asks for another round; null ends the loop.
	 */
	private void getData(final boolean isFirst){
		String url = InitUrlHelper.getLsStarComment(getActivity());
		final String category = CategoryDTO.CategoryType.LockScreen.name();
		
		RequestBundle<LsStarCommentDTO> bundle = new RequestBundle<LsStarCommentDTO>();
		bundle.withOutHandler_OnDownLoadSuccess = true;
		RequestArrayData.get().request(url, bundle, false, new RequestArrayDataLoopListener<LsStarCommentDTO>() {
			@Override
			public String isLoopAgainWithDownLoadSuccess(RequestBundle<LsStarCommentDTO> bundle) {
				// A full page of 500 means there may be more to fetch
				boolean isLoopAgain = (bundle.arrTemp.size() == 500);
				
				// For example, a page of 500 rows requests the same URL again, while a page of 200
				// ends the loop and records today as the category's update day.
				String loopUrl = null;
				if(isLoopAgain){
					loopUrl = InitUrlHelper.getLsStarComment(getActivity());
				} else {
					
					DBHandler.getInstance().insertUpdateDay(category);
				}
				
				bundle.put("isSuccess", true);
				
				return loopUrl;
			}
			
			@Override
			public String isLoopAgainWithDownLoadFail(RequestBundle<LsStarCommentDTO> bundle) {
				// After a failed download, success is reported unless the category has never been
				// loaded. Earlier local data is enough to activate.
				bundle.put("isSuccess", checkFirstUpdate(R.string.mustConWebFistStart));
				
				return null;
			}

			@Override
			public void OnDownloadSuccess(RequestBundle<LsStarCommentDTO> bundle, ArrayList<LsStarCommentDTO> arrTemp, Object additionalDataFromParsing) {
				// When the category was already updated today, the parsed rows are not stored and
				// the round counts as success.
				boolean isUpdatedToday = Check.isUpdatedToday(category);
				
				if(!isUpdatedToday){
					// The parser's extra result is an Integer. The value -1 is treated like a
					// connection failure; any other value stores the parsed rows.
					int parsingResult = ((Integer)additionalDataFromParsing).intValue();

					if(parsingResult == -1){
						bundle.put("isSuccess", checkFirstUpdate(R.string.connectFail));
					} else {
						DBHandler.getInstance().setLsStarCommentList(arrTemp);
					}
				} else {
					bundle.put("isSuccess", true);
				}
			}
			
			@Override
			public Object OnParseData(ArrayList<LsStarCommentDTO> arrTemp, String rawJson) {
				return ParseHelper.getLsStarComment(arrTemp, rawJson);
			}
			
			@Override
			public void OnThreadEnd(RequestBundle<LsStarCommentDTO> bundle, int requestResult) {
				// Without an "isSuccess" entry the default false is used. Only the first run flips
				// the toggle here, because checkActive already flipped it in the other case. The
				// progress dialog is dismissed either way.
				boolean isSuccess = (Boolean) bundle.get("isSuccess", Boolean.valueOf(false));
				
				if(isSuccess) {
					LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, false);
					
					if(isFirst)
						setToggleButton(true);
				}
				
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			// Returns false and posts a toast through FandomHandler only when the LockScreen
			// category has never been loaded; otherwise it returns true.
			private boolean checkFirstUpdate(final int stringId) {
				boolean isFirstUpdate = CommonUtil.isFirst(getActivity(), CategoryDTO.CategoryType.LockScreen.name());
				boolean isSuccess = true;
				
				if(isFirstUpdate) {
					isSuccess = false;
					
					FandomHandler.with(Fm_Main.this).post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().showToast(getActivity(), stringId);
						}
					});
				}
				
				return isSuccess;
			}
		});
	}
	
	/**
	 * With doChange false, this only paints the icon and cover for the saved state. With true, it
	 * uses the opposite state, starts or stops ScreenService, and saves it. Example: active is
	 * true and doChange is true, so isAS becomes false. The result is the off icon, the disabled
	 * cover, stopService, and setActive(false).
	 */
	private void setToggleButton(boolean doChange) {
		try{
			boolean isAS = LockScreenHelper.isActive(getActivity());
		
			if(doChange)
				isAS = !isAS;
			
			Intent intent = new Intent(getActivity(), ScreenService.class);
			
			if(isAS){
				ivLS_Toggle.setImageResource(R.drawable.icon_on);
				setOffCover();
				
				if(doChange)
					getActivity().startService(intent);
			} else {
				ivLS_Toggle.setImageResource(R.drawable.icon_off);
				setOnCover();
				
				if(doChange)
					getActivity().stopService(intent);
			}
			
			if(doChange)
				LockScreenHelper.setActive(getActivity(), isAS);
		} catch (Throwable e){
		}
	}
	
	/**
	 * While the lock screen is off, a disabled overlay covers the preview and the cover takes
	 * taps, routing them to the flLsCover branch of onClick.
	 */
	private void setOnCover(){
		flLsCover.setClickable(true);
		flLsCover.setForeground(BitmapUtil.createDrawableToResID(getActivity(), R.drawable.ls_disable_cover));
	}
	
	/**
	 * While on, the overlay is removed and the cover no longer intercepts taps, so the parts
	 * underneath can be edited.
	 */
	private void setOffCover(){
		flLsCover.setClickable(false);
		flLsCover.setForeground(null);
	}
	
	/**
	 * Toggle rows (show bubble, genders) apply at once, refresh the adapter and keep the dialog
	 * open. Name and style rows close it and open their own dialog.
	 */
	public Fm_Dlg_Listview.DlgOnItemClickListener getBubbleSetListener() {
		return new Fm_Dlg_Listview.DlgOnItemClickListener() {
			@Override
			public void onDlgLvItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id, DialogFragment f) {
				if(id == R.string.showBubble){
					boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity());
					LockScreenHelper.setShowBubble(getActivity(), !isShowBubble);
					// The style is reapplied after the flag changes so the preview matches it,
					// then checkShowBubble enables or disables the other rows.
					LockScreenHelper.setMessageStyle(getActivity(), rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Factory);
					
					checkShowBubble();
					refreshMessageBox();
					
					adapBubbleSet.notifyDataSetChanged();
				} else if(id == R.string.myLsName){
					showInputNameDlg(Fm_Dlg_InputName.InputType.My, new Fm_Dlg_InputName.InputNameClickListener() {
						@Override
						public void OnClick_Complete(Fm_Dlg_InputName inputNameDlg){
							refreshMessageBox();
						}
						
						@Override
						public void OnClick_Cancel(Fm_Dlg_InputName inputNameDlg) {
						}
					});
					f.dismiss();
				} else if(id == R.string.starLsName){
					showInputNameDlg(Fm_Dlg_InputName.InputType.Star, new Fm_Dlg_InputName.InputNameClickListener() {
						@Override
						public void OnClick_Complete(Fm_Dlg_InputName inputNameDlg){
							refreshMessageBox();
						}

						@Override
						public void OnClick_Cancel(Fm_Dlg_InputName inputNameDlg) {
						}
					});
					f.dismiss();
				} else if(id == R.string.bubbleStyle){
					showBubbleStyleDlg();
					f.dismiss();
				} else if(id == R.string.myGender){
					LockScreenHelper.setMyGender(getActivity(), !LockScreenHelper.getMyGender(getActivity()));
					refreshMessageBox();
					adapBubbleSet.notifyDataSetChanged();
				} else if(id == R.string.starGender){
					LockScreenHelper.setStarGender(getActivity(), !LockScreenHelper.getStarGender(getActivity()));
					refreshMessageBox();
					adapBubbleSet.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Enables every visible row except the show-bubble row when the bubble is shown, and disables
	 * them otherwise. Position i is taken as the child index. This needs fm_Dlg_BubbleSet already
	 * built, which showBubbleSetDlg does before posting this call.
	 */
	private void checkShowBubble() {
		boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity());
		
		ListView lv = fm_Dlg_BubbleSet.getListView();
		
		if(lv != null){
			for(int i = 0; i < lv.getChildCount(); ++i){
				if(adapBubbleSet.getItemId(i) != R.string.showBubble) {
					ViewUtil.setEnableAll(lv.getChildAt(i), isShowBubble);
				}
			}
		}
	}

	void refreshMessageBox() {
		// The message text in the preview is rebuilt from stored names and genders after any
		// change to them.
		LockScreenHelper.refreshMessageBox(getActivity(), tvStarName, tvMessage, true);
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK results are handled. For each family, x1 is a picker result, x2 is the
        // crop result and x3 is an artist-list pick carrying an ImageInfoDTO. Background crops use
        // the full screen size; pivot and profile crops are squares of their dp size.
        if (resultCode == getActivity().RESULT_OK) {
	        switch (requestCode) {
	            case 101:
	            {
	            	imageUri = PictureSelectActivity.getSingleSelectUriFromIntent(data);
	                String imageUrl = PictureSelectActivity.getSingleSelectUrlStringFromIntent(data);
	                    
	    			if (imageUri != null){
	    				boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), this, imageUri, 102, 
	            				new int[]{getScreenWidth(), getScreenHeight()});
	            		
	            		// When cropping is not available, the uncropped image goes straight into
	            		// the background list.
	            		if(!isAbleCrop && fm_SelectBG != null){
	            			fm_SelectBG.addImgToList(getRealActivity(), imageUri);
	            		}
	    			} else if(imageUrl != null) {
	    				// A result with only a URL is downloaded first, then cropped under 102
	    				// just like a local pick.
	    				selectImgFromArtistlist(fm_SelectBG, imageUrl, 102, new int[]{getScreenWidth(), getScreenHeight()});
	    			}
	            	break;
	            }
		        case 102:
	                croppedImageUri = FileCroper.onActivityResult(resultCode);
	                
					if (croppedImageUri != null && fm_SelectBG != null){
						fm_SelectBG.addImgToList(getRealActivity(), croppedImageUri);
					}
	            	break;
	            case 103:
	            	selectImgFromArtistlist(fm_SelectBG, data, 102, new int[]{getScreenWidth(), getScreenHeight()});
	            	break;
	            case 111:
	            {
	            	imageUri = PictureSelectActivity.getSingleSelectUriFromIntent(data);
	                String imageUrl = PictureSelectActivity.getSingleSelectUrlStringFromIntent(data);
	                    
	    			int size = dpToPixel(PivotSize);
	            	
					if (imageUri != null){
	    				boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), this, imageUri, 112, 
	            				new int[]{size, size});
	            		
	            		if(!isAbleCrop && fm_SelectPivot != null){
	            			fm_SelectPivot.addImgToList(getRealActivity(), imageUri);
	            		}
	    			} else if(imageUrl != null) {
	    				selectImgFromArtistlist(fm_SelectPivot, imageUrl, 112, new int[]{size, size});
	    			}
	            	
	            	break;
	            }
		        case 112:
	                croppedImageUri = FileCroper.onActivityResult(resultCode);
	                
					if (croppedImageUri != null && fm_SelectPivot != null){
						fm_SelectPivot.addImgToList(getRealActivity(), croppedImageUri);
					}
	            	break;
	            case 113:
	            {
	            	int size = dpToPixel(PivotSize);
	            	selectImgFromArtistlist(fm_SelectPivot, data, 112, new int[]{size, size});
	            	break;
	            }
	            case 121:
	            {
	                imageUri = PictureSelectActivity.getSingleSelectUriFromIntent(data);
	                String imageUrl = PictureSelectActivity.getSingleSelectUrlStringFromIntent(data);

	            	int size = dpToPixel(StarProfileSize);
	            	
					if (imageUri != null){
	    				boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), this, imageUri, 122, 
	            				new int[]{size, size});
	            		
	            		// For the profile there is no list to fill, so an image that cannot be
	            		// cropped is saved as the profile directly.
	            		if(!isAbleCrop){
	            			saveStarProfile(imageUri);
	            		}
	    			} else if(imageUrl != null) {
	    				// The null fragment means the download's no-crop fallback adds nothing to
	    				// a list.
	    				selectImgFromArtistlist(null, imageUrl, 122, new int[]{size, size});
	    			}
					
	            	break;
	            }
		        case 122:
	                croppedImageUri = FileCroper.onActivityResult(resultCode);
	                
					if (croppedImageUri != null){
						saveStarProfile(croppedImageUri);
					}
	            	break;
	            case 123:
	            {
	            	int size = dpToPixel(StarProfileSize);
	            	selectImgFromArtistlist(null, data, 122, new int[]{size, size});
	            	break;
	            }
	        }
        }
    }
	
	/**
	 * Downloads the image at url into a temp cache file named by the current time, then crops it
	 * under requestCode. Passing this fragment sends the crop result back to onActivityResult
	 * here. On a download error, only a failure toast is shown.
	 */
	private void selectImgFromArtistlist(final Fm_SelectBase fm_SelectBase, String url, final int requestCode, final int[] arrInt){
		final Fm_Main m = this;
		
		File f = FileCache.getInstance(getRealActivity()).getFile(FileCache.CacheFolder.Temp, System.currentTimeMillis()+"");
		
		DownloadTask download = new DownloadTask(getRealActivity(), f, R.string.downloading, true);

		download.setDownloadListener(new DownloadTask.DownloadListener() {
			@Override
			public void onSuccess(File file) {
				imageUri = FileCroper.shareableUri(getActivity(), file);
				// When the crop cannot run and a selection fragment is given, the downloaded image
				// is added to its list uncropped.
				boolean isAbleCrop = FileCroper.doCrop(getActivity(), m, imageUri, requestCode, arrInt);

				if(!isAbleCrop && fm_SelectBase != null){
					fm_SelectBase.addImgToList(getRealActivity(), imageUri);
				}
			}
			
			@Override
			public void onError(String result) {
				DialogUtil.getInstance().showToast(getRealActivity(), R.string.loadFail);
			}
		});
		
		download.execute(url);
	}
	
	/**
	 * Handles artist-list picks, and does nothing when the ImageInfoDTO extra is missing. A data
	 * URI on the intent is cropped directly; otherwise the image is downloaded from info.url.
	 */
	private void selectImgFromArtistlist(Fm_SelectBase fm_SelectBase, Intent data, int requestCode, int[] arrInt) {
		ImageInfoDTO info = (ImageInfoDTO) data.getParcelableExtra(ImageInfoDTO.NAME);
		
		if(info != null){
			
			Uri fileUri = data.getData();
			
			if(fileUri != null){
				FileCroper.doCrop(getRealActivity(), fileUri, requestCode, arrInt);
			} else {
				selectImgFromArtistlist(fm_SelectBase, info.url, requestCode, arrInt);
			}
		}
	}

	public int dpToPixel(int dp){
	    // Converts the dp sizes above, such as PivotSize and StarProfileSize, into the pixel sizes
	    // that the crop requests need.
	    return (int) DimUtil.getPxByDp(getRealActivity(), dp);
	}
	
	public int getScreenWidth(){
		// The width is read once and cached. Because 0 marks not-yet-read, a zero result would be
		// read again on the next call.
		if(screenWidth == 0){
			screenWidth = DimUtil.getScreenWidth(getActivity());
		}
	    return screenWidth;
	}
	
	private int getScreenHeight(){
		if(screenHeight == 0){
			screenHeight = DimUtil.getScreenHeight(getActivity());
		}
		return screenHeight;
	}
	
	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}
}
