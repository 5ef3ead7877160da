package com.galvetia.hsmart.settings;

import android.graphics.Color;

public class AppConfig {
	public static String serverUrl;
	public static String repositoryUrl = "http://192.168.1.34:8080/Repository/"; 
	public static String pushHost = "";                            // 푸시 서버 Host (push_ip)
	public static String pushPort = "";
	public static String pushContextPath = "";
	
	public static String contentsDir = "contents";                      // 콘텐츠 저장소
	public static String nativeDir = "native";                          // native 저장소
	public static String tempDir = "temp";                              // temp 저장소
	public static String uploadDir = "upload/";                 		// 업로드 폴더
	public static String downloadDir = "download/";                     // 다운로드 폴더
	public static String updateDir = "download/update";                 // apk업데이트용 다운로드용 폴더	
	
	public static String dataFileSuffix = ".json";                      // 데이터 파일 suffix	
	public static String assetBasePath = "file:///android_asset/hybrid/"; // asset 기본 경로
	
	public static String installApkFileName = "_download.apk"; 			// 설치용 apk 사본 파일명 (앱 전용 저장소, openFileOutput)
	
	public static int logLevelSetting = 7;                                  	// 로그 레벨 (log_level, 4 미만이면 SQL 상세 로그)

	public static boolean useSslPush = false;
	public static int configVersion = 1;                                     // 설정 기본값 버전 (config_version 보다 크면 기본값 재기록)
	public static int topButtonWidth = 120;                              // 타이틀바 버튼 너비 (px, TOP_BUTTON_W)
	
	public static int titleBarHeight = 75;                                 // 타이틀바 높이 (px, TITLE_H)
	
	public static int bottomBarHeight = 75;
	public static int contentsMode = 1;

	public static int  titleBarColor = Color.rgb(0, 47, 129);			// 0xFF002F81 : BLUE
	public static int  textColor = Color.rgb(255,255,255);				// 0xFFFFFFFF : WHITE
	public static int  textSize = 18;

	public static int     drawableTargetDensity =  0; 								// drawable 에 적용할 target density (dpi)
	public static int     drawableDensityFlag = 0;  						// 0이 아니어야 drawable target density 적용
	public static boolean showTitle = true;								// 타이틀 보이기 설정
	public static boolean useSslUpdate = false;                           // 업데이트 서버 프로토콜(https) (update_ssl)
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
	public static String updatePort = ""; 								// 업데이트 서버 Port (update_port)
	public static String updateContextPath = ""; 								// 업데이트 서버 컨텍스트 경로 (update_context)
	public static String downloadHost = ""; 								// 다운로드 서버 Host (download_ip)
	public static String downloadPort = ""; 								// 다운로드 서버 Port (download_port)
	public static String downloadContextPath = ""; 								// 다운로드 서버 컨텍스트 경로 (download_context)
	public static String updateHost = ""; 								// 업데이트 서버 Host (update_ip)

	public static String mainServiceCode = "HC0001";					// 최초 구동시 첫페이지
	public static String updateCheckTrCode = "HC0004";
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
