/*
 * Controls a separately installed app through a bound AIDL service. A caller gets the shared
 * instance with a Context, then RmCtlV3MobilePlus checks that the app is installed, binds with
 * tryAIDLBind and sends commands through requestWork. Those commands run at once when the binder
 * is live, or later in srvConn.onServiceConnected. A start command pushes the configuration
 * Bundle, registers a callback, notifies listeners and arms a repeating alarm whose receiver
 * re-enters RmCtlV3MobilePlus with the keepalive command. closeAIDLBind tears the connection down,
 * and the other members check the package signature, time-box patch checks with a one-shot alarm,
 * and start installs while a package-added receiver reports completion to listeners.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.telsarix.v3mobileplus.interfaces.installer.ProductInstaller;
import com.telsarix.v3mobileplus.interfaces.patch.PatchManager;

import java.util.ArrayList;

public class V3MobilePlusCtl {
    public static final boolean DEBUG = false; // 테스트용 , 옵션
	public static final String TAG = "V3MobilePlus - AIDL";							// AIDL TAG
	private final String V3MOBILEPLUS_PACKAGENAME = 
			"com.telsarix.v3mobileplus"; 		// V3 Mobile Plus
	private final String GOOGLEPLAY_INSTALL_URL = 
			"market://details?id=com.telsarix.v3mobileplus"; 				// V3 Mobile Plus Google Play Store

	/**
	 * Bounds in milliseconds that checkV3MPatchVersion(int) clamps its timeout into, after
	 * converting seconds.
	 */
	private static final int PATCH_TIMEOUT_MAX = 20000;
	private static final int PATCH_TIMEOUT_MIN = 3000;

    /* RemoteControl 인터 페이스 커멘드 */
	public static final int RMCTLV3_CMD_START = 1;
    public static final int RMCTLV3_CMD_STOP = 2;
    public static final int RMCTLV3_CMD_KEEPALIVE = 3;

    /**
     * One minute in milliseconds, used as both the first keepalive delay and the repeat interval
     * in startSetKeepaliveAlarm.
     */
    private final long KEEPALIVE_TIME = 1*60*1000;

	/* 인트로 타입에 대한 상수 */
	public static final int INTRO_TYPE_DEFAULT	= 0;	// 일반적인 검사 및 가이드 시작	
	public static final int INTRO_TYPE_TOAST 	= 1;	// 에러 Toast 처럼 잠시 표시되고 종료

	/**
	 * Bundle key under which setIntroType stores the intro type; the Bundle reaches the service
	 * through setConfig when a start command connects.
	 */
	private static final String INTRO_TYPE = "INTRO_TYPE";
	
    /* 함수 결과 에러 상수 */
	public static final int ERR_ASSET_APK 		= 105;		// 어셋에 APK NULL
	public static final int ERR_FAILURE 			= -1;		// 기타 에러
	public static final int ERR_SUCCESS 			= 0;		// 성공
	public static final int ERR_NOT_INSTALLED		= 101;		// 설치되어 있지 않음
	public static final int ERR_NEW_VERSION		= 102;		// 신버전 (구버전)
	public static final int ERR_NOT_CONNECTABLE  = 103;		// AIDL 연결 오류
	public static final int ERR_INVALIED_LICENSEKEY = 104;	// 라이센스 키가 유효하지 않습니다.	
	public static final int ERR_ALREADY_NEW_INSTALLED = 106;  		// 이미 신버전이 설치되어 있습니다.
	public static final int ERR_V3M_NOT_FOUND 	= 201; 	// V3 Mobile Plus를 찾을 수 없음 (무결성 체크시 에러) 
	public static final int ERR_V3M_NOT_CHECK 	= 202;
	public static final int ERR_V3M_NOT_SIGNING	= 203;

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static V3MobilePlusCtl instance = null;
	/**
	 * Command of the latest RmCtlV3MobilePlus call; onServiceConnected switches on it, and the
	 * remote callback ignores messages while it holds the start command.
	 */
	int mRmCtlCommand = RMCTLV3_CMD_START; 
	String mLicenseKey = null;
	
	/**
	 * Static, so every getInstance call replaces the Context that all members use, including for
	 * receivers and alarms registered earlier.
	 */
	private static Context mCtx;
	
	IV3MobilePlusCommand mV3Command = null;
	ArrayList<V3MobilePlusResultListener> mV3MPlusResultListener = null;
	
	private BroadcastReceiver mInstallAppReceiver = null;
	private BroadcastReceiver mKeepaliveSendReciver = null;
	/**
	 * Action string of the keepalive alarm; stopSetKeepaliveAlarm rebuilds an equal Intent from it
	 * so that the same PendingIntent is cancelled.
	 */
	private String mAlarmActionName = null;
	
	Bundle mConfiguration = new Bundle();
	
	/*************************************************************
	 * 내부 콜백 함수에 대한 각종 처리 부분 
	 **************************************************************/
	IV3MobileRemoteCallBack mCallback = 
		new IV3MobileRemoteCallBack$Stub() {
		// Service-initiated command: ignored while the current command is start; a stop value
		// closes the binding.
		public void remoteCallbackCommand(int result) {
			// 검사 중일 때는 이 메시지가 들어오지 않아야 한다.
			if(mRmCtlCommand == RMCTLV3_CMD_START) return;
			if (result == RMCTLV3_CMD_STOP) closeAIDLBind();
		}
	};
	
	/*************************************************************
	 * 와 AIDL 서버와 연결이 끊김 시점 처리함수 
	 **************************************************************/
	ServiceConnection srvConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			// The connection completes asynchronously after bindService, so the command stored by
			// RmCtlV3MobilePlus decides what runs here.
			mV3Command = IV3MobilePlusCommand$Stub.asInterface(service);
			switch(mRmCtlCommand) {
				case RMCTLV3_CMD_START:
					if(mV3Command != null) {
						 try{
							 // Configuration and callback go to the service before the start
							 // request; a failure here is swallowed and the start request is still
							 // sent.
							 mV3Command.setConfig(mConfiguration);
							 mV3Command.registerCallback(mCallback);
						 } catch (Exception connException) {
							 
						 }
						 
						requestWork(mRmCtlCommand, mLicenseKey); 
						if(mV3MPlusResultListener != null && mV3MPlusResultListener.size() > 0)
						{
							for (V3MobilePlusResultListener item : mV3MPlusResultListener) {
								item.OnV3MobilePlusStarted();
							}
						}
						
						// The keepalive alarm begins only once a start has connected;
						// startSetKeepaliveAlarm returns early if it is already armed.
						startSetKeepaliveAlarm();
					}
					break;
				case RMCTLV3_CMD_STOP:
					if(mV3Command != null && true == mV3Command.asBinder().isBinderAlive()) 
					{
						requestWork(mRmCtlCommand, mLicenseKey);
						closeAIDLBind();
					}						
					break;
				case RMCTLV3_CMD_KEEPALIVE:
					if(mV3Command != null && true == mV3Command.asBinder().isBinderAlive())
					{
						try	{
							// The reply is split on '|' and its first field compared with "0"; for
							// example "-1|0" closes the binding while "0" keeps it.
							String[] callResult = requestWork(mRmCtlCommand, mLicenseKey).split("\\|");
							if(!callResult[0].equals("0"))
								closeAIDLBind();
						} catch (Exception connException) {

						}
					}
					break;
			}
		}
		
		public void onServiceDisconnected(ComponentName arg0) {
			// On disconnect the alarm is cancelled and the interface dropped, so the next
			// RmCtlV3MobilePlus call binds again.
			stopSetKeepaliveAlarm();
			mV3Command = null;
		}
	};

	/*************************************************************
	 * Signing 무결성 체크를 수행한다. 
	 **************************************************************/
	private final  String  VALUE_OF_SIGNATURES [] = {
			// V3 Mobile Plus 서명 인증서 값
			"3082019b30820104a00302010202044b84b93a300d06092a864886f70d01010505003011310f300d0603550403130641686e4c61623020170d3130303232343035323933305a180f32303630303231323035323933305a3011310f300d0603550403130641686e4c616230819f300d06092a864886f70d010101050003818d0030818902818100ea026802bd244414697938a78ab685223204cc216bf698619f2428e14e5b3d0de8658d0cd6807480455131a3017718bd0318d59c47edda6b41feaaddb87c8803330640ae87bdf3d521aa3c7c065cdd049d4fa2b76c6047fd3ae7cacebf953bbb1a4e39ab1cace6e5d66d30a49396ca7d3a5e83402054a43b404f7b64060468e70203010001300d06092a864886f70d010105050003818100e0fddd199b6a32462cb12b69c6e10c0fc3fe19629bf6d0d0edc2d25aacc06cd08e1397c241b52be68ba24e02ad2efab799dc919d6dc1c9303d5850dab346a4b254f5692c9a5165c74d599974d895baf88b0de1b9da9309546bf762bc420bca74e8e2dc2087f01a389a03e2916cf2504b3427facf2a1bb4add493324b51dd5192",
			};
	
	/**
	 * Whole reply that RmCtlV3MobilePlus treats as success; any other reply has its second '|'
	 * field parsed as the error code.
	 */
	private static final String RESPONSE_SUCCESS = "0"; 			// 정상 결과
	/**
	 * Returned by requestWork when the remote call throws; its second field parses to 0, the same
	 * value as ERR_SUCCESS.
	 */
	private static final String RESPONSE_FAILURE = "-1|0"; 		// 에러 결과
	
	/*************************************************************
	 * OPEN MARKET의 설치 후 설치 값 전달받을 리시버 
	 **************************************************************/
	public static class AppInstallerReceiver extends BroadcastReceiver{
		final V3MobilePlusCtl ctl;
		public AppInstallerReceiver(final V3MobilePlusCtl ctl)
		{
			this.ctl = ctl;
		}
		@Override
        public void onReceive(Context context, Intent intent)
        {
			// The package name comes from the package: data URI, so "package:com.example" gives
			// "com.example".
			String packageName = intent.getData().getSchemeSpecificPart();
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
            		&& packageName.equals(ctl.V3MOBILEPLUS_PACKAGENAME))
            {
            	if(ctl.mV3MPlusResultListener != null && ctl.mV3MPlusResultListener.size() > 0)
            	{
            		for (V3MobilePlusResultListener item : ctl.mV3MPlusResultListener) {
            			item.OnInstallCompleted();
            		}
            	}
            }
        }
	}
	
	/*************************************************************
	 * Check 되어 있는 OS에 V3MobilePlus 설치 여부 값을 구한다. 
	 **************************************************************/
	private boolean checkV3MobilePlusInstalled()
	{
        // Installed means getPackageInfo returns without NameNotFoundException; the flag only
        // affects what info is loaded.
        PackageManager pm = mCtx.getPackageManager();
        try {
        	pm.getPackageInfo(V3MOBILEPLUS_PACKAGENAME, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
	}
	
	/*************************************************************
	 * AIDL Binding 해제 
	 **************************************************************/
	final void closeAIDLBind()
	{
		try {
			// The install receiver is dropped first, whether or not a binding exists.
			if(mInstallAppReceiver != null) 
			{
				mCtx.unregisterReceiver(mInstallAppReceiver);	
				mInstallAppReceiver = null;
			}
		 
			// Alarm, callback and binding are torn down only while the binder is still alive.
			if(mV3Command != null && true == mV3Command.asBinder().isBinderAlive()) 
			{
				stopSetKeepaliveAlarm();
				
				try {
					mV3Command.unregisterCallback(mCallback);
				} catch (RemoteException connException) {}
				 			
				// The interface is cleared before unbindService, so later liveness checks see no
				// connection.
				mV3Command = null;
				mCtx.unbindService(srvConn);	
			}
		} catch (Exception e) {}
	}
	
	/*************************************************************
	 * V3MobilePlusCtl의 인스턴스를 생성 또는 구해온다.
	 **************************************************************/
	public static V3MobilePlusCtl getInstance(Context _context)
	{
		// Double-checked, so only the first call constructs; the Context is replaced on every
		// call, outside the lock.
		if(instance == null) {
			synchronized(V3MobilePlusCtl.class) {
				if(instance == null) {
					// 최초 호출시 new 객체 생성
					instance = new V3MobilePlusCtl();
				}
			}
		}
		// 호출된 부모 Uicrontext를 가져온다.
		mCtx = _context;
		
		return instance;
	}
	
	/*************************************************************
	 * V3MobilePlus Call
	 **************************************************************/
	final String requestWork(int cmd, String value)
	{
		// Sends the AuthManager key, the command, this app's package name and the value (the
		// license key) to the service; any exception, including a null interface, yields
		// RESPONSE_FAILURE.
		String authKey = AuthManager.getInstance(mCtx).getAuthKey();
		String result = RESPONSE_FAILURE;
		
		try {
			result = mV3Command.doTask(authKey, cmd, mCtx.getPackageName(), value);
		} catch (Exception e) {}
		
		return result;
	}


	/*************************************************************
	 * V3MobilePlus Patch Check Timer 설정
	 **************************************************************/
	private void setAlarmTime(final PatchManager manager,int timeout)
	{
		// A timestamp action makes the Intent unique per call, so the PendingIntent and receiver
		// match only this alarm.
		final String action = String.valueOf(System.currentTimeMillis()); 
		Intent intent = new Intent(action);

		final PendingIntent broadcast = PendingIntent.getBroadcast(
				mCtx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager systemService = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
		
		// Fires once at now plus timeout milliseconds; for example a timeout of 5000 fires five
		// seconds later.
		systemService.set(AlarmManager.RTC_WAKEUP, 
				System.currentTimeMillis() + 
				(timeout /*ms*/),
				broadcast);
		
		BroadcastReceiver receiver = new BroadcastReceiver() {

			public void onReceive(Context context, android.content.Intent intent) {
				// On expiry the patch check is stopped, the alarm cancelled, and this one-shot
				// receiver unregisters itself.
				manager.stopPatch();
				systemService.cancel(broadcast);
				context.unregisterReceiver(this);
			};
		};
		
		IntentFilter filter = new IntentFilter(action);
		mCtx.registerReceiver(receiver, filter);
	}

	/*************************************************************
	 * V3MobilePlus Signing 무결성 체크 
	 **************************************************************/
	public synchronized int requestIntegrityCheck()
	{
		// Defaults to not found, which is returned when getPackageInfo throws, as for a missing
		// package.
		int result = ERR_V3M_NOT_FOUND;
		PackageInfo v3mobilePkgInfo;
		try {
			v3mobilePkgInfo = mCtx.getPackageManager().getPackageInfo(
					V3MOBILEPLUS_PACKAGENAME,PackageManager.GET_SIGNATURES );
		
			if (v3mobilePkgInfo == null)
			{
				result = ERR_V3M_NOT_CHECK;
				return result;
			}
		} catch (Exception e) {
			return result;
		}

		// Exactly one signing certificate is required; zero or several fail before any comparison.
		if (1 != v3mobilePkgInfo.signatures.length)
		{
			return ERR_V3M_NOT_SIGNING;
		}
			
          for (Signature signature : v3mobilePkgInfo.signatures) 
          {
			      // toCharsString gives the hex form of the certificate, which is compared with
			      // the single stored value.
			      final String signatureString = signature.toCharsString();
               if(signatureString.equals(VALUE_OF_SIGNATURES[0])) {
			      return ERR_SUCCESS; 	// 무결성 정상 상태
               }
          }
		
        return ERR_V3M_NOT_SIGNING;
	}
	
	/*************************************************************
	 * V3MobilePlus Keepalive Call
	 **************************************************************/
	final void startSetKeepaliveAlarm()
	{
		// Guard against arming twice: the receiver field doubles as the armed flag.
		if(mKeepaliveSendReciver != null) return;
	    
		mAlarmActionName = String.valueOf(System.currentTimeMillis()); 
		Intent intent = (new Intent(mAlarmActionName));
	    
	    PendingIntent broadcast = 
	    		PendingIntent.getBroadcast(mCtx, 0/*Pending ID*/, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager systemService = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
	    
	    // First tick one minute from now, then every minute; each tick calls RmCtlV3MobilePlus
	    // with the keepalive command and the stored license key, and that call rebinds if the
	    // binder is gone.
	    systemService.setRepeating(AlarmManager.RTC_WAKEUP, 
	    					System.currentTimeMillis() + KEEPALIVE_TIME, 
	    					KEEPALIVE_TIME, broadcast);
	    
	    // receiver : 알람에 대한 반응을 받는다.
	    mKeepaliveSendReciver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	RmCtlV3MobilePlus(RMCTLV3_CMD_KEEPALIVE, mLicenseKey);
	        }
	    };
	    
	    IntentFilter filter = new IntentFilter(mAlarmActionName);
	    mCtx.registerReceiver(mKeepaliveSendReciver, filter);
	}
	
	final void stopSetKeepaliveAlarm()
	{
		// An Intent with the stored action and the same request code 0 matches the PendingIntent
		// from startSetKeepaliveAlarm, so cancel removes that alarm; nothing happens when the
		// alarm is not armed.
		if(mKeepaliveSendReciver != null)
		{	
			Intent intent = (new Intent(mAlarmActionName));
		    PendingIntent broadcast = 
		    		PendingIntent.getBroadcast(mCtx, 0/*Pending ID*/, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
			AlarmManager systemService = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
			systemService.cancel(broadcast);	    
		    
		    mCtx.unregisterReceiver(mKeepaliveSendReciver);
		    mKeepaliveSendReciver = null;
		}
	}
	
	
	/*************************************************************
	 * OPEN MARKET 설치 관련 설정 
	 **************************************************************/
	private void setInstallAppIntentFilter()
	{
		 IntentFilter packageFilter = new IntentFilter();
		 packageFilter = new IntentFilter();
		 packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		 // Package-added broadcasts carry a package: data URI, so the filter needs that scheme to
		 // match.
		 packageFilter.addDataScheme("package");
		 // The receiver field also records that installs are being watched, so the install methods
		 // register it only once.
		 mInstallAppReceiver = new AppInstallerReceiver(this);
		 mCtx.registerReceiver(mInstallAppReceiver, packageFilter);
	}
	
	/*************************************************************
	 * V3 Mobile 명령 전달용 AIDL BIND 테스트 
	 **************************************************************/
	private int tryAIDLBind()
	{
		// 먼저 설치 되어 있는지 여부 검사
		if(checkV3MobilePlusInstalled() == false)
			return ERR_NOT_INSTALLED;
		
		// With a live binder this returns success without rebinding, so onServiceConnected does
		// not run again and RmCtlV3MobilePlus handles the command itself.
		if(mV3Command != null && true == mV3Command.asBinder().isBinderAlive()) 
			return  ERR_SUCCESS;
		
		// 설치 되어 있다면 V3Mobile Plus 프로세스와 연결
		Intent mServiceIntent = new Intent();
		mServiceIntent.setComponent(new ComponentName(V3MOBILEPLUS_PACKAGENAME, 
				"com.telsarix.v3mobileplus.interfaces.AppInterfaceService")); /* 매니페스트 선언 서비스*/

		// false means the service could not be bound; true only starts the asynchronous
		// connection.
		if (false == mCtx.bindService(mServiceIntent, srvConn,Context.BIND_AUTO_CREATE))
		{
			return ERR_NOT_CONNECTABLE;
		}

		return ERR_SUCCESS;
	}
	
	
	public V3MobilePlusCtl()
	{		
		mV3MPlusResultListener = new ArrayList<V3MobilePlusResultListener>();
	}

	/*************************************************************
	 * V3MobilePlus New Version 설치 여부 Check
	 **************************************************************/
	public void checkV3MPatchVersion() {
		final PatchManager manager = new PatchManager();
		
		// Untimed check; the listener list goes to PatchManager, which reports through it.
		manager.checkPatch(mCtx, mV3MPlusResultListener);
	}
	
	/*************************************************************
	 * V3MobilePlus New Version 설치 여부 Check
	 * @param timeout 초 단위 제한 시간 (3초 ~ 20초 범위로 보정된다.)
	 **************************************************************/
	public void checkV3MPatchVersion(int timeout) {
		final PatchManager manager = new PatchManager();
		// Seconds become milliseconds and are clamped to 3000..20000: 10 gives 10000, 30 gives
		// 20000, 2 gives 3000, and zero or a negative value stays unscaled and becomes 3000.
		if(timeout > 0)
		{
			timeout *= 1000;
		}
		
		if(timeout > PATCH_TIMEOUT_MAX)
		{
			timeout = PATCH_TIMEOUT_MAX;
		}
		else if(timeout < PATCH_TIMEOUT_MIN )
		{
			timeout = PATCH_TIMEOUT_MIN;	
		}
		
		manager.setTimeout(timeout);
		manager.checkPatch(mCtx, mV3MPlusResultListener);

		// The same clamped timeout arms an alarm that stops this manager when it fires.
		setAlarmTime(manager, timeout);
	}

	/*************************************************************
	 * V3 Mobile Plus 에 특정 태스크 요청  
	 **************************************************************/
	public synchronized int RmCtlV3MobilePlus(int _cmd, String _licenseKey)
	{   
		// A null license key is rejected before any other step.
		if(_licenseKey == null) 
			return ERR_INVALIED_LICENSEKEY; // 함수 결과 인자 에러

		int serviceConnResult = ERR_SUCCESS;
		
		// When the app is not installed, any pending install receiver is dropped as well.
		if (false == ProductInstaller.isInstallationProduct(mCtx, V3MOBILEPLUS_PACKAGENAME))
		{
			if(mInstallAppReceiver != null)
			{													
				mCtx.unregisterReceiver(mInstallAppReceiver);
				mInstallAppReceiver = null;												
			}
			return ERR_NOT_INSTALLED; // V3 Mobile 이 설치 앱이 없다는 결과 값 반환
		}

		serviceConnResult = tryAIDLBind();
		
		// 입력된 정보 초기화 
		mRmCtlCommand = _cmd;
		mLicenseKey = _licenseKey;

		// 뭉가 이상한 상황 발생
		if(serviceConnResult != ERR_SUCCESS)
			return serviceConnResult;  // 서비스 연결에 실패하였으니 해당 결과 값 반환

		// AIDL 서비스가 아니면 아래를 수행할 수가 업다.
		switch(_cmd) {
		// Keepalive and stop act here only with a live binder; a start command leaves the switch
		// with the bind result, and its work happens in onServiceConnected.
		case RMCTLV3_CMD_KEEPALIVE:
			if(mV3Command == null || false == mV3Command.asBinder().isBinderAlive())
			{
				// 여기는 들어 오면 안된다. (정상적이라면)
				serviceConnResult = ERR_NOT_CONNECTABLE;
				return serviceConnResult;
			}
			
			try	{
				String callResult = requestWork(_cmd,_licenseKey);
				
				// A reply other than "0" has its second field taken as the error, so "-1|104"
				// gives 104; a reply without a second field throws and becomes
				// ERR_NOT_CONNECTABLE.
				if(!callResult.equals(RESPONSE_SUCCESS))
					serviceConnResult = Integer.valueOf(callResult.split("\\|")[1]);
				
			} catch (Exception connException) { serviceConnResult = ERR_NOT_CONNECTABLE; }
			break;
			
		case RMCTLV3_CMD_STOP:
			// Not yet live: onServiceConnected will send the stop and close the binding once it
			// connects.
			if(mV3Command == null || false == mV3Command.asBinder().isBinderAlive())
			{
				// 연결이 완료되면 onServiceConnected 에서 처리된다.
				return serviceConnResult;
			}
			
			try	{
				String callResult = requestWork(_cmd,_licenseKey);
				
				if(!callResult.equals(RESPONSE_SUCCESS))
					serviceConnResult = Integer.valueOf(callResult.split("\\|")[1]);
				
				// The binding is closed whether the stop request succeeded or threw.
				closeAIDLBind();
			} catch (Exception connException) {
				closeAIDLBind();
				serviceConnResult = ERR_NOT_CONNECTABLE;
			}

			break;
		}
		
		return serviceConnResult;
	}

	/***********************************************************************************************
	 * 부가 기능 
	 ***********************************************************************************************/
	/*************************************************************
	 * V3 Mobile Plus를 인트로 옵션 설정 
	 **************************************************************/
    public void setIntroType(int introType)
    {
    	// Stored in the Bundle sent by setConfig on the next start connection; the defined values
    	// are INTRO_TYPE_DEFAULT and INTRO_TYPE_TOAST.
    	mConfiguration.putInt(INTRO_TYPE, introType); 
    }
	
	/*************************************************************
	 * LG U+ 스토어 설치 
	 **************************************************************/
	public synchronized int installLGUPlus()
	{
		// The install receiver is registered once before delegating, so a package-added broadcast
		// for the app reaches listeners through OnInstallCompleted; an installer exception leaves
		// ERR_FAILURE.
		if(mInstallAppReceiver == null)
		{
			setInstallAppIntentFilter();
		}
		
		int result = ERR_FAILURE;
		try
		{
			result = ProductInstaller.installLGUPlus(mCtx);
		}
		catch(Exception e)
		{}
		
		return result;
	}

	/*************************************************************
	 * Olleh 스토어 설치 
	 **************************************************************/
    public synchronized int installOlleh() 
    {
		// Same pattern as installLGUPlus: register the install receiver once, delegate, and map
		// exceptions to ERR_FAILURE.
		if(mInstallAppReceiver == null)
		{
			setInstallAppIntentFilter();
		}

		int result = ERR_FAILURE;
		try
		{
			result = ProductInstaller.installOllehMarket(mCtx);
		}
		catch(Exception e)
		{}
		
		return result;
	}

	/*************************************************************
	 * SKT 스토어 설치/업데이트
	 **************************************************************/
    public synchronized int installTStore() 
    {
		// Same pattern as the other store installers, delegating to
		// ProductInstaller.installTStore.
		if(mInstallAppReceiver == null)
		{
			setInstallAppIntentFilter();
		}

		int result = ERR_FAILURE;
		try
		{
			result = ProductInstaller.installTStore(mCtx);
		}
		catch(Exception e)
		{}

		return result;
	}
    
	/*************************************************************
	 * V3 Mobile Plus 설치 여부 검사 
	 **************************************************************/
	public synchronized boolean isV3MobileInstalled()
	{
		// Uses ProductInstaller's check rather than checkV3MobilePlusInstalled.
		return ProductInstaller.isInstallationProduct(mCtx, V3MOBILEPLUS_PACKAGENAME);
	}

	/*************************************************************
	 * V3 Mobile Plus 서비스가 동작중인지 
	 **************************************************************/
	public synchronized boolean isV3MobileRunning(final String _licenseKey)
	{
		// Running here means this instance holds a live binder from its own binding.
		return mV3Command != null && true == mV3Command.asBinder().isBinderAlive();
	}
	
	
	/*************************************************************
	 * V3MobilePlus OpenMarket 설치 Install 결과 전달같은 설정   
	 **************************************************************/
	public synchronized void registerResultListener(
			V3MobilePlusResultListener obj) {
		
		// Duplicates are allowed, and each registered copy receives every notification.
		if(mV3MPlusResultListener != null) mV3MPlusResultListener.add(obj);
	}

	public synchronized void unRegisterResultListener(
			V3MobilePlusResultListener obj) {
		
		// Removes one occurrence; a listener that was never registered is ignored.
		if(mV3MPlusResultListener != null)
			if(mV3MPlusResultListener.contains(obj))
				mV3MPlusResultListener.remove(obj);
	}
	
	/*************************************************************
	 * 로컬 설치            
	 **************************************************************/
	public synchronized int startLocalProductInstaller(String installFullPath)
	{	
		// A null path returns -1, the value of ERR_FAILURE, before any receiver is registered.
		if(installFullPath == null) return -1;
		
		if(mInstallAppReceiver == null)
		{
			setInstallAppIntentFilter();
		}
		return ProductInstaller.startLocalAPKInstaller(mCtx, installFullPath); 
	}
	
	/*************************************************************
	 * 구글 플레이스토어를 통한 V3 Mobile Plus 산재 설치            
	 **************************************************************/
	public synchronized int startProductMarketInstaller()
	{
		if(mInstallAppReceiver == null)
		{
			setInstallAppIntentFilter();
		}
		// Opens the store page for the fixed market URI, with the install receiver already
		// watching for the package.
		return ProductInstaller.startOpenMarketInstaller(mCtx, GOOGLEPLAY_INSTALL_URL);  /* 오픈 마켓의 해당 설치 페이지를 오픈 해준다. */ 
	}
	
	/*************************************************************
	 * 마켓 조건에 의한 설치 
	 **************************************************************/
	public synchronized int startProductInstallURL(String url)
	{
		if(mInstallAppReceiver == null)
		{
			setInstallAppIntentFilter();
		}
		// Same as startProductMarketInstaller but with a caller-supplied URL.
		return ProductInstaller.startOpenMarketInstaller(mCtx, url);  /* 오픈 마켓의 해당 설치 페이지를 오픈 해준다. */ 
	}
}
