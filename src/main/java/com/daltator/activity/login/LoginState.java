package com.daltator.activity.login;

/**
 * FAILED shares the LOGOUT category, so isLogon is true only for LOGINED.
 */
public enum LoginState
{
	LOGING(Category.LOGING), // 로그인 중
	LOGINED(Category.LOGINED), // 로그인 성공   
	INVALID(Category.INVALID),
	FAILED(Category.LOGOUT),
	LOGOUTING(Category.LOGOUTING), // 로그아웃 중
	LOGOUT(Category.LOGOUT); // 로그아웃 ( 로그인 실패도 여기에 포함 = none 상태 )
	
	private enum Category{ LOGING, LOGINED, INVALID, LOGOUT, LOGOUTING }
	private LoginState(Category category)
	{
		this.category = category;
	}
	private final Category category;
	
	public boolean isLogon(){ return category == Category.LOGINED; }
}
