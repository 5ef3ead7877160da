package com.galvetia.hsmart.settings;

import android.graphics.Color;

public class AppConfig {
	public static String serverUrl;
	public static String repositoryUrl = "http://192.168.1.34:8080/Repository/"; 
	public static String sessionCookie = "";                            // 서버URL세션 쿠키
	public static String authToken = "";
	public static String lastError = "";
	
	public static String contentsDir = "contents";                      // 콘텐츠 저장소
	public static String nativeDir = "native";                          // native 저장소
	public static String tempDir = "temp";                              // temp 저장소
	public static String uploadDir = "upload/";                 		// 업로드 폴더
	public static String downloadDir = "download/";                     // 다운로드 폴더
	public static String updateDir = "download/update";                 // apk업데이트용 다운로드용 폴더	
	
	public static String dataFileSuffix = ".json";                      // 데이터 파일 suffix	
	public static String assetBasePath = "file:///android_asset/hybrid/"; // asset 기본 경로
	
	public static String downloadFileSuffix = "_download.apk"; 			// Android 다운로드용 apk 명명규칙				
	
	public static int maxLogDays = 7;                                  	// 로그 보관 일수 (기본 7일)

	public static boolean debugMode = false;
	public static int appMode = 1;                                     // 앱 구동 모드
	public static int maxImageWidth = 120;                              // 압축대상 이미지 기본 크기
	
	public static int jpegQuality = 75;                                 // 메일이미지 압축기본 75%
	
	public static int thumbQuality = 75;
	public static int imageScale = 1;

	public static int  titleBarColor = Color.rgb(0, 47, 129);			// 0xFF002F81 : BLUE
	public static int  textColor = Color.rgb(255,255,255);				// 0xFFFFFFFF : WHITE
	public static int  textSize = 18;

	public static int     menuMode =  0; 								// 메뉴 표시 모드
	public static int     screenOrientation = 0;  						// 화면회전 방법
	public static boolean showTitle = true;								// 타이틀 보이기 설정
	public static boolean fullscreen = false;                           // 풀스크린 설정
	public static boolean keepScreenOn = false;
	
	public static boolean debugEnabled = false;
	public static boolean memoryCheckEnabled = false;

	public static String contextPath = "hsmart";						// 컨텍스트 경로	
	public static String serverHost = "app.server.example";     		// 서버 Host
	public static String serverPort = "80";                             // 서버 Port
	public static boolean useSslServer = false;     					// 서버 프로토콜(https)

	public static String downloadFileHost = "";     					// 다운로드 및 업로드 Host
	public static String downloadFilePort = "";                         // 다운로드 및 업로드 Port
	public static boolean useSslDownload = false;                       // 다운로드 및 업로드 프로토콜	
	
	
	public static String userAgent = "SAMPLE-CLIENT Android";			// 클라이언트 USER-AGENT
	
	
	
	// 로컬 저장소    
	public static boolean cacheEnabled = false;                         // 로컬저장소 사용여부 설정
	public static boolean logEnabled = false;       					// 일별 로그 날짜 생성여부
	
	// 로컬 변수    
	public static int requestCode = 10101;								// 서브레이어 오픈을 위한 리퀘스트 코드
	public static String pendingUrl = ""; 								// 서브레이어로 전달할 URL 
	public static String pendingData = ""; 								// 서브레이어로 전달할 데이터 
	public static String pendingTag = ""; 								// 서브레이어로 전달할 태그
	public static String pendingName = ""; 								// 서브레이어로 전달할 명칭 
	public static String pendingExtra = ""; 							// 서브레이어로 전달할 추가 데이터 
	public static String pendingType = ""; 								// 서브레이어로 전달할 표시 형식 
	public static String returnUrl = ""; 								// 콜백 URL 
	public static String jsonData = ""; 								// 콜백 Data 
	public static String userName = ""; 								// 사용자 명칭
	public static String deviceName = ""; 								// 단말 명칭
	public static String deviceModel = ""; 								// 단말 모델명	
	public static String lastScreen = ""; 								// 이전에 화면 파일명 기억

	public static String mainServiceCode = "HC0001";					// 최초 구동시 첫페이지
	public static String logoutServiceCode = "HC0004";
	public static String  requestUrlKey   = "requestURL";
	public static String  defaultValue   = "unknown";
		
	
	// 첫페이지 URL 구성 (결과는 사용하지 않음)
	static {	
		new StringBuilder().append(getBaseUrl()).append(mainServiceCode).append(dataFileSuffix);
	}
	
	public AppConfig() { }
	
	public static String getBaseUrl() {
		String protocol = getProtocol();
		return protocol 
				+ "://" 
				+ serverHost 
				+ ":" 
				+ serverPort 
				+ "/" 
				+ (contextPath.equals("") ? "" : contextPath + "/");
	} 	
	
	public static String getServerBaseUrl() {
		String protocol = getProtocol();
		
		return protocol 
				+ "://" 
				+ serverHost 
				+ ":" 
				+ serverPort 
				+ "/" 
				+ (contextPath.equals("") ? "" : contextPath + "/");
	}	
	
	public static String getDownloadProtocol() {
		String protocol = "http";
		if( useSslDownload ) protocol = "https";
		return protocol;		
	}
	
	public static String getProtocol() {
		String protocol = "http";
		if( useSslServer ) protocol = "https";
		return protocol;
	}
	
}
