/*
 * Checks the network settings form before saving it. Six text fields of the parent activity are
 * tested in a fixed order, and the first one that is blank or holds only whitespace stops the
 * check with a localized message. Only when all six hold text is the activity's saveSettings
 * called.
 */
package com.galvetia.hsmart.configuration.view;

import android.view.View;
import android.widget.EditText;

import com.galvetia.hsmart.util.ResourceUtil;

/**
* 네트워크 설정 화면 검증 버튼 클릭 시 리스너
*/
final class ValidationClickListener implements View.OnClickListener{

    // 부모 엑티비티 파라미터
    private NetworkConfigurationActivity activity;

    //------------------------------------------------------------------------------
    /**
    * 생성자
    * @param activity
    */
    //------------------------------------------------------------------------------
    ValidationClickListener( NetworkConfigurationActivity activity ){
        this.activity = activity;
    }

    //------------------------------------------------------------------------------
    /**
    * 해당 클릭 리스너 처리 기능
    */
    //------------------------------------------------------------------------------
    public final void onClick( View view ){
        // 검증 버튼 클릭 시, 유효성 점검 후 저장

        EditText[] checkFields = {
                activity.accessIpEdit,
                activity.accessPortEdit,
                activity.downloadUrlEdit,
                activity.downloadPortEdit,
                activity.pushIpEdit,
                activity.pushPortEdit
        };
        // The fields are read from the activity at click time, so they must already be bound
        // before this button can be pressed.
        EditText checkField;
        for( int checkCount = 0, checkMaxCount = checkFields.length;
             checkCount < checkMaxCount; checkCount++ ){
            checkField = ( EditText ) checkFields[ checkCount ];
            // Trimming makes "   " count as empty. For example, if accessPortEdit holds only
            // spaces, the loop stops at index 1, shows the message and saves nothing.
            if( "".equals( checkField.getText().toString().trim() ) ){
                activity.showMessage( activity.context,
                        activity.context.getString(
                            ResourceUtil.getStringId(
                        		activity.context,
                                "app_validation_check_message" ) ) );
                return;
            }

            if( checkCount == 0 ){
                String result;
                result = checkField.getText().toString().trim();
                NetworkConfigurationActivity.isAvailable();
            }
        }

        // 설정 저장
        activity.saveSettings();
    }
}
