/*
 * Maps command keys to task classes and screen keys to activity classes, and opens activities with
 * a transition chosen from intent extras. onCreate publishes this object as the static singleton,
 * then fills the inherited taskClasses map through registerTaskClasses. It then fills pageClasses
 * with the login, home, main and download list screens. registerTaskClasses also loads a private
 * preferences store into a static field, so that field is null until onCreate has run.
 * openActivity overrides the base hook: it starts a screen for a result and then applies a slide
 * or push animation.
 */
package com.galvetia.hsmart.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.potal.ActivationTask;
import com.galvetia.hsmart.potal.LicenseRegisterTask;
import com.galvetia.hsmart.potal.LoginTask;
import com.galvetia.hsmart.task.ApkInstallTask;
import com.galvetia.hsmart.task.ActionSheetTask;
import com.galvetia.hsmart.task.AppUpdateTask;
import com.galvetia.hsmart.task.CallServiceTask;
import com.galvetia.hsmart.task.CameraCaptureTask;
import com.galvetia.hsmart.task.ClearFStorageTask;
import com.galvetia.hsmart.task.ClearMStorageTask;
import com.galvetia.hsmart.task.ContactDetailTask;
import com.galvetia.hsmart.task.ContactSearchTask;
import com.galvetia.hsmart.task.UnzipFileTask;
import com.galvetia.hsmart.task.CopyFileTask;
import com.galvetia.hsmart.task.DataKeyPageTask;
import com.galvetia.hsmart.task.DeleteFilesTask;
import com.galvetia.hsmart.task.DeviceInfoTask;
import com.galvetia.hsmart.task.DirectoryListTask;
import com.galvetia.hsmart.task.DismissModalTask;
import com.galvetia.hsmart.task.DismissWebModalTask;
import com.galvetia.hsmart.task.DownloadExTask;
import com.galvetia.hsmart.task.DownloadImageTask;
import com.galvetia.hsmart.task.ZipFileTask;
import com.galvetia.hsmart.task.FileInfoTask;
import com.galvetia.hsmart.task.FileWriteTask;
import com.galvetia.hsmart.task.FinishActivityTask;
import com.galvetia.hsmart.task.GetDeviceInfoTask;
import com.galvetia.hsmart.task.GetImageTask;
import com.galvetia.hsmart.task.HttpPostTask;
import com.galvetia.hsmart.task.ImageViewTask;
import com.galvetia.hsmart.task.ImageViewerTask;
import com.galvetia.hsmart.task.InstalledAppsCheckTask;
import com.galvetia.hsmart.task.LaunchMainTask;
import com.galvetia.hsmart.task.LogoutTask;
import com.galvetia.hsmart.task.LogoutTask2;
import com.galvetia.hsmart.task.MoveFileTask;
import com.galvetia.hsmart.task.MoveToPageTask;
import com.galvetia.hsmart.task.NetworkConfigTask;
import com.galvetia.hsmart.task.NetworkStatusTask;
import com.galvetia.hsmart.task.OpenDownloadedFileTask;
import com.galvetia.hsmart.task.OpenFileTask;
import com.galvetia.hsmart.task.OpenFileTask2;
import com.galvetia.hsmart.task.OpenPdfTask;
import com.galvetia.hsmart.task.OpenSettingsTask;
import com.galvetia.hsmart.task.PhotoUploadTask;
import com.galvetia.hsmart.task.PickImageTask;
import com.galvetia.hsmart.task.PickMediaTask;
import com.galvetia.hsmart.task.PopViewTask;
import com.galvetia.hsmart.task.QrCodeTask;
import com.galvetia.hsmart.task.ReadFileTask;
import com.galvetia.hsmart.task.RefreshMainTask;
import com.galvetia.hsmart.task.RemoteWipeTask;
import com.galvetia.hsmart.task.RemoveFStorageTask;
import com.galvetia.hsmart.task.RemoveMStorageTask;
import com.galvetia.hsmart.task.RequestTask;
import com.galvetia.hsmart.task.ResultPageTask;
import com.galvetia.hsmart.task.RunApplicationTask;
import com.galvetia.hsmart.task.SendSmsTask;
import com.galvetia.hsmart.task.SetFStorageTask;
import com.galvetia.hsmart.task.SetMStorageTask;
import com.galvetia.hsmart.task.SetSessionTimeoutTask;
import com.galvetia.hsmart.task.ShowImageTask;
import com.galvetia.hsmart.task.ShowMapTask;
import com.galvetia.hsmart.task.ShowMessageTask;
import com.galvetia.hsmart.task.ShowPopupViewTask;
import com.galvetia.hsmart.task.ShowSubViewTask;
import com.galvetia.hsmart.task.ShowWaitCursorTask;
import com.galvetia.hsmart.task.ShowWebModalTask;
import com.galvetia.hsmart.task.ShowWebTask;
import com.galvetia.hsmart.task.ShowWebsiteTask;
import com.galvetia.hsmart.task.SignatureTask;
import com.galvetia.hsmart.task.SqliteExecuteTask;
import com.galvetia.hsmart.task.SqliteSelectTask;
import com.galvetia.hsmart.task.StreamImageTask;
import com.galvetia.hsmart.task.SystemPropertiesTask;
import com.galvetia.hsmart.task.TelTask;
import com.galvetia.hsmart.util.ResourceUtil;
import com.galvetia.hsmart.view.DownloadListActivity;
import com.galvetia.hsmart.view.HomeActivity;
import com.galvetia.hsmart.view.LoginActivity;
import com.galvetia.hsmart.view.MainActivity;

import java.util.HashMap;

//------------------------------------------------------------------------------
/**
* Process 로 생각하면됨
*
*/
//------------------------------------------------------------------------------
public class Smart2ProcessController extends BaseProcessController{
    /**
     * Set only in onCreate, so getInstance returns null to any caller that runs before that.
     */
    private static Smart2ProcessController instance;

    /**
     * Holds whatever setContext last stored until getCurrentContext overwrites it with this
     * object.
     */
    private Context context;

    public static Smart2ProcessController getInstance()
    {
        return instance;
    }

    public final void setContext( Context context ) {
        this.context = context;
    }

    /**
     * Static raw map shared across the process. The compiler does not check its key and value
     * types, so every caller must agree on them.
     */
    public static HashMap sharedValues = new HashMap();
    public static boolean initialized = false;


    /**
     * Taken once from toString() when the object is built, and used as the tag for every log line
     * in this class.
     */
    private final String logTag = this.toString();


    @Override
    protected final void openActivity( Intent intent, Activity activity ) {

        try {
            // Request code 0 is used for every screen, so a result handler cannot tell screens
            // apart by request code alone.
            activity.startActivityForResult( intent, 0 );
        } catch( ActivityNotFoundException anfe ){
            // When no activity matches the intent, the failure is only logged and the method still
            // goes on to set the transition.
            Logger.logInfo( this.logTag, "원하는 화면을 뿌려줄 수 없습니다." );
        }

        // The extras choose the animation, and "modal" wins over "animation_right". For example,
        // with modal=true and animation_right=true, slide_in and slide_up_out are used.
        if( intent.getExtras().getBoolean( "modal" ) ) {
            // overridePendingTransition affects the transition just started, which is why it comes
            // after startActivityForResult and not before.
            activity.overridePendingTransition(
                ResourceUtil.getResourceId(
                    getApplicationContext(), "anim", "slide_in" ),
                ResourceUtil.getResourceId(
                    getApplicationContext(), "anim", "slide_up_out" ) );
        } else if( intent.getExtras().getBoolean( "animation_right" ) ) {
            // Right push pair, reached only when "modal" is false or absent and "animation_right"
            // is true.
            activity.overridePendingTransition(
                ResourceUtil.getResourceId(
                    getApplicationContext(), "anim", "push_right_in" ),
                ResourceUtil.getResourceId(
                    getApplicationContext(), "anim", "push_right_out" ) );
        } else {
            // Default push-left pair. It is also used when neither flag is present, because
            // Bundle.getBoolean returns false for a missing key.
            activity.overridePendingTransition(
                ResourceUtil.getResourceId(
                    getApplicationContext(), "anim", "push_left_in" ),
                ResourceUtil.getResourceId(
                    getApplicationContext(), "anim", "push_left_out" ) );
        }
    }


    /**
     * Logs the stored context, then replaces the field with this controller. After the first call,
     * the value given to setContext is gone, and every call returns this object.
     */
    public final Context getCurrentContext() {
        Logger.logInfo( logTag, this.context.toString() );
        // 저장된 컨텍스트를 애플리케이션 자신으로 교체
        this.context = this;
        return this.context;
    }

    //------------------------------------------------------------------------------
    /**
    * 엑티비티 화면 전환코드 등록부
    *
    */
    //------------------------------------------------------------------------------
    public static SharedPreferences webConfigPrefs;

    /**
     * Fills the command table that ties each key string to the task class handling it, after first
     * loading the preferences store. Several keys share one class, and similar-looking keys can
     * lead to quite different classes.
     */
    protected final void registerTaskClasses() {
        // Assigned before any task class is registered. MODE_PRIVATE keeps the preferences file
        // readable by this app only.
        webConfigPrefs = getSharedPreferences("webConfigurationSharedPreferences", MODE_PRIVATE);
        Logger.logInfo(logTag, "----------------------------------" + webConfigPrefs);

        // Numeric and named keys live in the same map: "2" and "APP_FUNC_GOTO_BACK" both lead to
        // FinishActivityTask.
        taskClasses.put("1", HttpPostTask.class );
        taskClasses.put("2", FinishActivityTask.class );            // 현재화면 종료
        taskClasses.put("APP_FUNC_GOTO_BACK", FinishActivityTask.class );
        taskClasses.put("APP_FUNC_GOTO_HOME", LaunchMainTask.class );      // 메인화면 이동
        // Application exit uses LogoutTask2, while APP_FUNC_LOG_OUT below uses the separate
        // LogoutTask.
        taskClasses.put("APPLICATION_EXIT", LogoutTask2.class );
        taskClasses.put("appcallShowMoreData", RefreshMainTask.class);

        taskClasses.put("APP_FUNC_LOG_OUT", LogoutTask.class );
        taskClasses.put("GOTO_WEB", DataKeyPageTask.class );
        taskClasses.put("SHOW_WEB", ShowWebTask.class );
        taskClasses.put("GOTO_WEB_MODAL", ResultPageTask.class );
        taskClasses.put("DISMISS_WEB_MODAL", DismissWebModalTask.class );
        // GOTO_DOWNLOAD leads to OpenDownloadedFileTask, while the plain DOWNLOAD key further down
        // leads to DownloadExTask.
        taskClasses.put("GOTO_DOWNLOAD", OpenDownloadedFileTask.class ); // 다운로드
        taskClasses.put("RELOAD_WEB", RequestTask.class );
        // AppUpdateTask is registered again under UPDATE20, so both keys run the same class.
        taskClasses.put("VERSION_CHECK", AppUpdateTask.class );
        // Key and class names do not follow one pattern (LOGIN → RemoteWipeTask). Trace a command
        // by this mapping, not by the class name.
        taskClasses.put("LOGIN", RemoteWipeTask.class );
        // The modal commands are spread over three classes: SHOW_WEB_MODAL uses ShowWebModalTask,
        // GOTO_WEB_MODAL uses ResultPageTask and DISMISS_WEB_MODAL uses DismissWebModalTask.
        taskClasses.put("SHOW_WEB_MODAL", ShowWebModalTask.class );
        taskClasses.put("TEL", TelTask.class );
        taskClasses.put("SMS", SendSmsTask.class );
        taskClasses.put("GET_CONTACT", ContactSearchTask.class );
        taskClasses.put("GET_CONTACT_DETAIL", ContactDetailTask.class );
        // These three keys are written in task-name style rather than as upper-case command words,
        // and callers must send them exactly as written.
        taskClasses.put("ImageViewTask", ImageViewTask.class );
        taskClasses.put("PDFViewTask", OpenPdfTask.class );
        taskClasses.put("APKInstallTask" , ApkInstallTask.class );
        taskClasses.put("DOWNLOAD_IMAGE", DownloadImageTask.class );
        taskClasses.put("GOTO_ATTACH_TO_IMAGE", ImageViewerTask.class );
        taskClasses.put("SHOW_WAIT_CURSOR", ShowWaitCursorTask.class );
        taskClasses.put("GET_IMAGE", GetImageTask.class );
        taskClasses.put("POPUP_MESSAGE_BOX", ActionSheetTask.class );
        taskClasses.put("SETTINGS_ACTION", OpenSettingsTask.class );
        taskClasses.put("QR_AND_BAR_CODE", QrCodeTask.class );      // QrCode 처리
        taskClasses.put("POP_VIEW", PopViewTask.class );
        taskClasses.put("REPLACE_WEB", MoveToPageTask.class );
        taskClasses.put("SQLITE_SELECT", SqliteSelectTask.class );
        taskClasses.put("SQLITE_EXCUTE", SqliteExecuteTask.class );
        taskClasses.put("SHOW_MAP", ShowMapTask.class );
        taskClasses.put("GOTO_SIGNATURE", SignatureTask.class );
        taskClasses.put("GET_IMAGE_PICK", PickImageTask.class );
        taskClasses.put("GOTO_FILE_UPLOAD", PhotoUploadTask.class);
        // SHOW_IMAGE_PICK leads to OpenFileTask2, while GET_IMAGE_PICK above leads to
        // PickImageTask, so the shared suffix does not mean a shared class.
        taskClasses.put("SHOW_IMAGE_PICK", OpenFileTask2.class );
        taskClasses.put("SHOW_WEBSITE", ShowWebsiteTask.class );    // 단말내 WEB URL열어주기
        taskClasses.put("SHOW_SUB_VIEW", ShowSubViewTask.class );   // 보조 화면 보여주기
        taskClasses.put("SHOW_POPUP_VIEW", ShowPopupViewTask.class );   // 보조 POPUP창 띄우기
        taskClasses.put("DISMISS_POPUP_VIEW", DismissModalTask.class ); // 팝업 종료하기
        // F and M storage each have set, remove and clear commands: six keys in all, each with its
        // own class.
        taskClasses.put("SET_FSTORAGE", SetFStorageTask.class );
        taskClasses.put("SET_MSTORAGE", SetMStorageTask.class );
        taskClasses.put("REMOVE_FSTORAGE", RemoveFStorageTask.class );
        taskClasses.put("REMOVE_MSTORAGE", RemoveMStorageTask.class );
        taskClasses.put("CLEAR_FSTORAGE", ClearFStorageTask.class );
        taskClasses.put("CLEAR_MSTORAGE", ClearMStorageTask.class );
        taskClasses.put("GET_DEVICEINFO", DeviceInfoTask.class );        // 디바이스 정보
        taskClasses.put("UPLOAD_IMAGE_DATA", StreamImageTask.class );    // 이미지 데이터 업로드
        taskClasses.put("UPLOAD_FORM_DATA", CallServiceTask.class );        //폼 데이터 업로드
        taskClasses.put("GET_NETWORK_INFO", NetworkStatusTask.class );      // 단말의 네트워크 상태 보내주기
        taskClasses.put("GET_DIRECTORY_INFO", DirectoryListTask.class );    // 디렉토리 정보
        taskClasses.put("REMOVE_FILES", DeleteFilesTask.class );         // 파일/디렉토리 삭제
        taskClasses.put("MOVE_FILE", MoveFileTask.class );               // 폴더 및 파일들 이동
        taskClasses.put("COPY_FILE", CopyFileTask.class );                        // 파일 복사

        taskClasses.put("CAMERA_CAPTURE", CameraCaptureTask.class );   // 카메라
        // The licence, activation and login tasks come from the potal package; the other tasks
        // come from the task package.
        taskClasses.put("REGISTER_LICENSE", LicenseRegisterTask.class );
        taskClasses.put("ACTIVACTION_TR", ActivationTask.class );
        taskClasses.put("AUTH", LoginTask.class );
        taskClasses.put("UPDATE20", AppUpdateTask.class );
        taskClasses.put("GOTO_SETTINGS", NetworkConfigTask.class );         // 네트워크 값 변경
        taskClasses.put("SET_SESSION_TIMEOUT", SetSessionTimeoutTask.class );
        taskClasses.put("CHECK_USE_APPLICATION", InstalledAppsCheckTask.class ); // 설치된 app list
        taskClasses.put("SHOW_MESSAGE", ShowMessageTask.class );            // alert message
        taskClasses.put("ZIP_FILE", ZipFileTask.class );                    // zip 압축
        taskClasses.put("UNZIP_FILE", UnzipFileTask.class );                     // zip 풀기
        // GET_LOCATION is served by GetDeviceInfoTask, while GET_DEVICEINFO above uses
        // DeviceInfoTask.
        taskClasses.put("GET_LOCATION", GetDeviceInfoTask.class );          // GPS정보
        taskClasses.put("GET_SYSTEM_SETTING", SystemPropertiesTask.class ); // 시스템 정보

        // OPEN_FILE uses OpenFileTask; OpenFileTask2 serves SHOW_IMAGE_PICK instead.
        taskClasses.put("OPEN_FILE", OpenFileTask.class );              // 파일 열기

        taskClasses.put("RUN_APPLICATION", RunApplicationTask.class );
        taskClasses.put("WRITE_FILE", FileWriteTask.class );              // 파일 쓰기
        taskClasses.put("EXISTS_FILE", FileInfoTask.class );              // 파일 존재여부

        taskClasses.put("DOWNLOAD", DownloadExTask.class );
        taskClasses.put("READ_FILE", ReadFileTask.class );

        // SHOW_IMAGE_VIEW uses ShowImageTask, which is a different class from ImageViewTask and
        // ImageViewerTask above.
        taskClasses.put("SHOW_IMAGE_VIEW", ShowImageTask.class );
        taskClasses.put("GET_MEDIA_PICK", PickMediaTask.class );
    }

    @Override
    public void onCreate() {
        // The base class's onCreate runs first, so its setup is complete before this class
        // publishes itself and fills its tables.
        super.onCreate();
        // Published before the tables are filled. Any code reached through getInstance during
        // registration would see a controller whose tables are still incomplete.
        instance = this;

        registerTaskClasses();
        // The screen keys come from the base class. These four entries bind them to the login,
        // home, main and download list activities.
        pageClasses.put( startActivityKey, LoginActivity.class );
        pageClasses.put( homeActivityKey, HomeActivity.class );
        pageClasses.put( mainActivityKey, MainActivity.class );
        pageClasses.put( downActivityKey, DownloadListActivity.class );

        // Logged only after both the task table and the screen table are filled.
        Logger.logInfo( logTag, "task::initialized" );

    }

}
