/*
 * Closes the dialog when its cancel button is pressed. The activity reference is stored, but
 * onClick uses only the dialog it is handed, so one instance can serve any dialog the activity
 * shows.
 */
package com.galvetia.hsmart.configuration.view;

import android.content.DialogInterface;

/**
* 대화창 화면 취소 버튼 클릭 시 리스너
*/
final class DismissClickListener implements DialogInterface.OnClickListener{

    // 부모 엑티비티 파라미터
    private NetworkConfigurationActivity activity;

    //------------------------------------------------------------------------------
    /**
    * 생성자
    * @param activity
    */
    //------------------------------------------------------------------------------
    DismissClickListener( NetworkConfigurationActivity activity ){
        // Kept only as a field; dismissing the dialog never touches the activity.
        this.activity = activity;
    }

    //------------------------------------------------------------------------------
    /**
    * 구동
    */
    //------------------------------------------------------------------------------
    public final void onClick( DialogInterface dialogInterface, int which ){
        // 대화창 종료
        dialogInterface.dismiss();
    }
}
