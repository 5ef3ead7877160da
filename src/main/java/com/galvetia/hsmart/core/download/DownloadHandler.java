package com.galvetia.hsmart.core.download;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.exception.SessionException;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;

/**
 * @see 다운로드 기능 핸들러 인터페이스
 */
public interface DownloadHandler {

	/**
	 * 다운로드 시작
	 * @param request
	 * @throws JSONException 
	 * @throws ParseException 
	 * @throws URISyntaxException 
	 * @throws IOException 
	 * @throws SessionException 
	 */
	public void startDownload(Request request) throws SessionException, IOException, URISyntaxException, ParseException, JSONException;
	public void cancelDownload(Request request);
	public void setDownloadState(Request request, boolean finished);
	
}
