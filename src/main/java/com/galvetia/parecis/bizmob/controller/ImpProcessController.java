/*
 * Application class that sets up the app at start. onCreate binds the download and upload
 * services, whose connection objects fill in the static service fields later and asynchronously.
 * It then maps bridge command names to task classes and page keys to activities for the base
 * controller. isTabletScreen is a static helper that decides from screen size class, density and
 * pixel size whether the device counts as a tablet.
 */
package com.galvetia.parecis.bizmob.controller;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.upload.UploadServiceImpl;
import com.galvetia.hsmart.view.DownloadListActivity;
import com.galvetia.parecis.bizmob.certificate.CameraCaptureTask;
import com.galvetia.parecis.bizmob.certificate.CertificateTask;
import com.galvetia.parecis.bizmob.certificate.UnzipFileTask;
import com.galvetia.parecis.bizmob.certificate.ImagePageViewTask;
import com.galvetia.parecis.bizmob.certificate.MarketSearchTask;
import com.galvetia.parecis.bizmob.certificate.DeviceInfoTask;
import com.galvetia.parecis.bizmob.certificate.ServerInfoTask;
import com.galvetia.parecis.bizmob.certificate.JsBridgeTask;
import com.galvetia.parecis.bizmob.certificate.OpenFileTask;
import com.galvetia.parecis.bizmob.certificate.PaymentStartTask;
import com.galvetia.parecis.bizmob.certificate.HttpRequestTask;
import com.galvetia.parecis.bizmob.certificate.PopupViewTask;
import com.galvetia.parecis.bizmob.certificate.SqlImportTask;
import com.galvetia.parecis.bizmob.certificate.VersionUpdateTask;
import com.galvetia.parecis.bizmob.certificate.KeyExchangeTask;
import com.galvetia.parecis.bizmob.certificate.FileDownloadTask;
import com.galvetia.parecis.bizmob.certificate.ImageDownloadTask;
import com.galvetia.parecis.bizmob.download.QnetDownloadService;
import com.galvetia.parecis.bizmob.view.ImpHomeActivity;
import com.galvetia.parecis.bizmob.view.ImpLoginActivity;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

public class ImpProcessController extends Smart2ProcessController {
	
	/**
	 * Taken when the instance is built, and both connection classes use it as their log tag.
	 */
	final String logTag = this.toString();

	public static boolean downloadServiceBound = false;

	/**
	 * Replaced in onCreate by a name built from the package name, as is uploadAction, so these
	 * values only hold before that.
	 */
	private static String downloadAction = "com.galvetia.parecis.hrdkorea.qnet.ImpDownloadService";

    private static String uploadAction = "com.galvetia.parecis.hrdkorea.qnet.ImpUploadService";
	
    private boolean initialized = false;

    /**
     * Returns false below API 11, or unless the size class is large (3) or xlarge (4) and the
     * density is one of those listed. Pixel sizes are first sorted so width is the longer side.
     * For example, 1920x1200 gives true because the width exceeds 1280, while 1024x600 gives false
     * because the width is at most 1280 and the height is under 800.
     */
    public static boolean isTabletScreen(Context context) {
    	
    	boolean ret = false;
    	
    	int version = android.os.Build.VERSION.SDK_INT;
    
        if(version < 11) {
            return ret;
        }
    
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large  = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3);

		if (large || xlarge) {

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// DEFAULT equals MEDIUM, and any density not listed, such as xxhigh, leads to false.
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

				int dw = metrics.widthPixels;
				int dh = metrics.heightPixels;
				int width;
				int height;
				if (dw > dh) {
					width = dw;
					height = dh;
				} else {
					width = dh;
					height = dw;
				}

				if (width > 1280 || height >= 800) {
					ret = true;
				}
			}
		}

        return ret;
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.a.a(this);
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		setContext( this.getApplicationContext() );

		// Rebuilt from the running package so each package gets its own action names.
		downloadAction = getPackageName() + ".ImpDownloadService";
		uploadAction = getPackageName() + ".ImpUploadService";
		
		encryptDeviceId = false;
		usePrefix = false;
		webConfigPrefs = getSharedPreferences("webConfigurationSharedPreferences", 0);

		//다운로드서비스 바인딩
		ServiceConnection downloadSConn = new DownloadServiceConnection(this);
		Intent downIntent = new Intent();		
		downIntent.setClass( this, QnetDownloadService.class );
		downIntent.setAction( downloadAction );		
		Logger.logInfo( this.logTag, "downloadServiceBinding..." );
		// BIND_AUTO_CREATE starts the service if needed. downloadService stays unset until
		// onServiceConnected runs later on the main thread, so it cannot be relied on right after
		// this call.
		this.bindService( downIntent, downloadSConn, Context.BIND_AUTO_CREATE );
		
		//업로드
		ServiceConnection uploadSConn = new UploadServiceConnection( this );		
		AppConfig.uploadDir = "upload";
		Intent uploadIntent = new Intent();
		uploadIntent.setClass( this, UploadServiceImpl.class );
		uploadIntent.setAction( uploadAction );		
		Logger.logInfo( this.logTag, "uploadServiceBinding..." );
		this.bindService( uploadIntent, uploadSConn, Context.BIND_AUTO_CREATE );
		
		// Registers the base command set first, and the puts below add this app's commands after
		// it.
		registerTaskClasses();
		taskClasses.put( "SQLITE_EXECUTE_FROM_FILE", SqlImportTask.class );
		taskClasses.put( "DOWNLOAD_EXTERNAL_FILE", FileDownloadTask.class );//파일다운로드 실행
		taskClasses.put( "DOWNLOAD_IMAGE", ImageDownloadTask.class );
		taskClasses.put( "EXTRACT_FILE", UnzipFileTask.class );
		taskClasses.put( "RELOAD_WEB", HttpRequestTask.class );
		taskClasses.put( "SHOW_POPUP_VIEW", PopupViewTask.class );
		taskClasses.put( "AUTH", JsBridgeTask.class );
		taskClasses.put( "CERTIFICATE_LIST", CertificateTask.class );//인증서
		taskClasses.put( "TEXT_CRYPTO", KeyExchangeTask.class );		
		taskClasses.put( "OPEN_FILE", OpenFileTask.class );
		taskClasses.put( "GET_SERVER_INFO", ServerInfoTask.class );//서버주소 얻기
		taskClasses.put( "GET_APPSTORE_VERSION", MarketSearchTask.class );//스토어 버전 얻기
		taskClasses.put( "UPDATE20", VersionUpdateTask.class );//버전 업그레이드
		taskClasses.put( "CAMERA_CAPTURE", CameraCaptureTask.class );
		taskClasses.put( "GET_DEVICEINFO", DeviceInfoTask.class );//디바이스정보 얻기		
		taskClasses.put( "OPEN_TOSSPAYMENTS", PaymentStartTask.class ); //Toss Payments 시작 			
		// Shares ImageDownloadTask with DOWNLOAD_IMAGE, so both command names run the same task
		// class.
		taskClasses.put( "GET_IMAGE_DOCUZEN", ImageDownloadTask.class ); // the image page viewer's page
		taskClasses.put( "SHOW_IMAGE_DOCUZEN", ImagePageViewTask.class ); // the image page viewer

		//여기다 새로 만든 액티비티 페이지 등록
		registerPageClass( startActivityKey, ImpLoginActivity.class );
		
		isTabletScreen(this.getApplicationContext());
		
		registerPageClass(homeActivityKey, ImpHomeActivity.class);

		registerPageClass( mainActivityKey, ImpMainActivity.class );

		registerPageClass( downActivityKey, DownloadListActivity.class );

	}
}
