package com.galvetia.hsmart.configuration.view;

import android.view.View;

/**
* 네트워크 설정 화면 메뉴 버튼 클릭 시 리스너
*/
final class MenuClickListener implements View.OnClickListener{

    // 부모 엑티비티 파라미터
    private NetworkConfigurationActivity activity;

    //------------------------------------------------------------------------------
    /**
    * 생성자
    * @param activity
    */
    //------------------------------------------------------------------------------
    MenuClickListener( NetworkConfigurationActivity activity ){
        this.activity = activity;
    }

    //------------------------------------------------------------------------------
    /**
    * 해당 클릭 리스너 처리 기능
    */
    //------------------------------------------------------------------------------
    public final void onClick( View view ){
        Object index_obj = view.getTag();
        // Views without a tag are ignored.
        if( index_obj == null ){
            // 태그가 없으면 무시
            return;
        }

        // 태그를 인덱스로 변환
        int index = -1;
        // A non-numeric tag leaves index at -1. That matches no case, so the click does nothing.
        try{
            index = Integer.parseInt( index_obj.toString() );
        }catch( NumberFormatException nfe ){
            nfe.printStackTrace();
        }

        // Tag 0 reloads settings. Tags 1 to 3 apply template tag - 1, e.g. tag 2 calls
        // applyProperty(1). return and break act the same because nothing follows the switch.
        switch( index ){
            case 0:
                // 설정 불러오기
                activity.loadSettings();
                break;

            case 1:
                // 템플릿 1 설정값 적용
                activity.applyProperty( 0 );
                return;

            case 2:
                // 템플릿 2 설정값 적용
                activity.applyProperty( 1 );
                return;

            case 3:
                // 템플릿 3 설정값 적용
                activity.applyProperty( 2 );
                break;
        }
    }
}
