package com.galvetia.hsmart.configuration.view;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ResourceUtil;

//------------------------------------------------------------------------------
/**
* 템플릿 버튼 핸들러
*/
//------------------------------------------------------------------------------
final class TemplateButtonHandler extends Handler{
    // 부모 클래스 파라미터
    private NetworkConfigurationActivity activity;

    //------------------------------------------------------------------------------
    /**
    * 생성자
    * @param activity
    */
    //------------------------------------------------------------------------------
    TemplateButtonHandler( NetworkConfigurationActivity activity ){
        this.activity = activity;
    }

    //------------------------------------------------------------------------------
    /**
    * 핸들러
    * @param msg
    */
    //------------------------------------------------------------------------------
    public final void handleMessage( Message msg ){
        // Width comes from AppConfig.topButtonWidth and height from AppConfig.titleBarHeight. This one
        // params object is shared by every button added below.
        LinearLayout.LayoutParams childParam =
            new LinearLayout.LayoutParams( AppConfig.topButtonWidth,
                                           AppConfig.titleBarHeight );
        childParam.gravity = Gravity.CENTER_VERTICAL;
        // Values passed to setMargins, setHeight and setWidth are pixels, not dp.
        childParam.setMargins( 0, 5, 0, 0 );

        // The loader thread has set the template count. templateLayout is not cleared here, so
        // each message appends a further set of buttons.
        Logger.logInfo( activity.logTag,
                        "intTempletCnt : " + activity.templateCount );

        // The array gets templateCount + 1 slots and slot 0 stays null, so index i equals the tag
        // and the label number. With a count of 3, buttons are tagged 1, 2 and 3 and labelled
        // "(1)" to "(3)".
        Button[] templateButtons
            = new Button[ activity.templateCount + 1 ];
        for( int i = 1; i < templateButtons.length; i++ ){
            templateButtons[ i ] = new Button( activity.context );
            templateButtons[ i ].setHeight( 50 );
            templateButtons[ i ].setWidth( 70 );
            // The Integer tag is what a click listener reads back to pick the template.
            templateButtons[ i ].setTag( i );
            templateButtons[ i ].setText(
                activity.getString(
                    ResourceUtil.getStringId(
                        activity,
                        "nca_btn_template" ) )
                        + "(" + i + ")" );
            templateButtons[ i ].setOnClickListener(
                activity.clickListener );
            activity.templateLayout.addView(
                templateButtons[ i ], childParam );
        }
    }
}
