package com.galvetia.hsmart.configuration.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
* 네트워크 설정 화면 확인 버튼 클릭 시 리스너
*/
final class ConfirmClickListener implements View.OnClickListener{

    // 부모 엑티비티 파라미터
    private NetworkConfigurationActivity activity;

    //------------------------------------------------------------------------------
    /**
    * 생성자
    * @param activity
    */
    //------------------------------------------------------------------------------
    ConfirmClickListener( NetworkConfigurationActivity activity ){
        this.activity = activity;
    }

    //------------------------------------------------------------------------------
    /**
    * 해당 클릭 리스너 처리 기능
    * @param view
    */
    //------------------------------------------------------------------------------
    public final void onClick( View view ){
        // 완료 버튼 클릭 시, 화면 종료
        Intent it = new Intent();
        // The result is RESULT_OK with an empty Intent, so the caller gets no extras. It must be
        // set before finish() to reach the caller.
        activity.setResult( Activity.RESULT_OK, it );
        activity.finish();
    }
}
