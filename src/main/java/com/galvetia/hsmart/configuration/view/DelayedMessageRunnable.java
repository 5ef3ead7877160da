package com.galvetia.hsmart.configuration.view;

import android.os.Message;

/**
* 메시지 전송 지연 쓰레드
*/
final class DelayedMessageRunnable implements Runnable{

    // 부모 엑티비티 파라미터
    private NetworkConfigurationActivity activity;

    //------------------------------------------------------------------------------
    /**
    * 생성자
    * @param activity
    */
    //------------------------------------------------------------------------------
    DelayedMessageRunnable( NetworkConfigurationActivity activity ){
        this.activity = activity;
    }

    //------------------------------------------------------------------------------
    /**
    * 구동
    */
    //------------------------------------------------------------------------------
    public final void run(){
           try{
               // Waits 500 ms before posting. An interrupt is swallowed, so the message is then
               // sent early instead of being dropped.
               Thread.sleep( 500 );
           }catch( InterruptedException ie ){

           }

           // The templates are fetched here, off the UI thread.
           activity.templateCount = activity.loadProperties();

           // 메시지 전송자 생성
           Message message = new Message();
           // The message carries no what, arg or data. The receiving handler must not depend on
           // them.
           activity.handler.sendMessage( message );
    }
}
