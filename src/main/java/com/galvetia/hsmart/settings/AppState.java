package com.galvetia.hsmart.settings;

import android.graphics.Color;

import org.json.JSONArray;

public final class AppState {
	public static int backgroundColor 	= Color.rgb(255,255,255); 		// 0xFFFFFFFF : WHITE
	
	public static boolean enabled = true;								// 서비스 가능여부
	public static String deviceId = "";									// 기기인증 ID
	public static String appVersion = "";								// 현재버전
	
	public static int 		 retryCount = 0;							// 재시도 횟수
	public static int 		 timeout 	= 0;							// 타임아웃 설정
	public static String 	 userId;									// 로그인 작업시 사용할 userId	
	public static String 	 lastUrl;									// 이전에 화면 파일명 기억	
	public static JSONArray  menuItems;									// 현재 메뉴 항목	
	public static JSONArray  bookmarks 	= null;							// 현재 북마크 항목
	
	public static boolean autoLogin 	= true;
	public static int     pageSize 		= 100;							// 기본은 100개씩 처리
	
	public AppState() { }		
	
}
