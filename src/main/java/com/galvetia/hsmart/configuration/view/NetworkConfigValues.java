package com.galvetia.hsmart.configuration.view;

//------------------------------------------------------------------------------
/**
* 네트워크 설정 정보를 저장하는 구조체 클래스
*/
//------------------------------------------------------------------------------
final class NetworkConfigValues{
    // ssl 접속 여부
    Boolean useSsl;
    // dhcp 사용 여부
    Boolean useDhcp;
    // 인증서 경로
    String certificatePath;
    // 게이트웨이
    String gateway;
    // 서브넷 마스크
    String subnetMask;
    // 접속 서버 주소
    String serverAddress;
    // 접속 서버 포트
    String serverPort;
    // 사용자 아이디
    String userId;
    // 자동 로그인 여부
    Boolean autoLogin;
    // 프록시 사용 여부
    Boolean useProxy;
    // 프록시 주소
    String proxyAddress;
    // 프록시 포트
    String proxyPort;
    // 프록시 사용자 계정
    String proxyUser;
    // 2차 서버 사용 여부
    Boolean useSecondary;
    // 2차 서버 주소
    String secondaryAddress;
    // 2차 서버 포트
    String secondaryPort;
}
