package com.skplanet.tad;

/**
 * Callbacks from AdFloating. Each is skipped when no listener is set, and none fire after
 * destroyAd(), which clears the listener.
 */
public interface AdFloatingListener {
	
	/** 광고 로딩전에 호출되는 메소드, 미리보여줄 광고 구좌가 있다면 보여준다. 
	 */
	public void onAdWillLoad() ;
	
	/** 광고를 불러오는것으 완료되면 실행되는 메소드
	 */
	public void onAdLoaded() ;
	
	/** 광고를 불러오는중 에러가 발생하거나, 광고가 없는 경우 SDK 내부에서 에러가 발생한경우 실행되는 메소드
	 * @param errorCode
	 */
	public void onAdFailed(AdRequest.ErrorCode errorCode) ;
	
	/** 광고가 클릭된 이후 실행되는 메소드 - (공통)
	 */
	public void onAdClicked() ;
	
	/** 광고가 닫혀버린 경우 실행되는 메소드 - (공통)
	 * @param closedByUser 
	 */
	public void onAdClosed(boolean closedByUser) ;
	
	/** 광고가 클릭되어 애플리케이션이 일시정지되는경우 실행되는 메소드 - (공통)
	 */
	public void onAdLeaveApplication();
	
	
	/** Floating 광고 관련 리스너
	 */
	public void onAdExpanded();
	public void onAdResized(); 
	public void onAdExpandClosed();
	public void onAdResizeClosed();
	
	/**
	 * MRAID 3.0
	 */
	public void onAdPresentScreen();
	public void onAdDismissScreen();
}
