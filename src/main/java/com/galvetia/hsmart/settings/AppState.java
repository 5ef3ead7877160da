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
	public static String 	 loginPagePath;									// 로그인 화면으로 볼 URL 조각	
	public static String 	 lastUrl;									// 이전에 화면 파일명 기억	
	public static JSONArray  mainPagePaths;									// 메인 화면으로 볼 URL 조각들	
	public static JSONArray  bookmarks 	= null;							// 현재 북마크 항목
	
	public static boolean autoLogin 	= true;
	public static int     maxActivityCount 		= 100;							// 화면 스택 최대 개수
	
	public AppState() { }		
	
}
