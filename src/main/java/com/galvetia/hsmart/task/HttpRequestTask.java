/*
 * Base class for tasks that post a JSON message to the server and read back a JSON reply.
 * sendRequest takes data.param.message from the request, adds the page URL built from AppConfig
 * and hands the message to the protocol registered as http. It then reads the body in 8 KB chunks
 * while checking for cancellation. Failures are wrapped in exceptions that carry the status code
 * and response headers, and some connection failures are retried after a two-second pause by
 * calling sendRequest again, with httpPost and retryCount as per-instance state across those
 * calls.
 */
package com.galvetia.hsmart.task;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TimerTask;

import javax.net.ssl.SSLException;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

import com.galvetia.hsmart.core.command.ResponseCommand;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.exception.SessionException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;

public abstract class HttpRequestTask extends ResponseCommand {

    private final String logTag = toString();
    private TimerTask abortTimer;
    /**
     * This limit bounds the retries summed over every sendRequest call of one instance, because
     * retryCount is never reset.
     */
    private static int maxRetryCount = 3;
    private int retryCount = 0;
    /**
     * The field is package-private so AbortRequestTimerTask can abort it, and the finally block
     * aborts it after every call.
     */
    HttpPost httpPost;
    /**
     * SneakyThrows lets sendRequest throw the checked IOException, SSLException and Exception
     * below without declaring them.
     */
    @SneakyThrows
    protected final JSONObject sendRequest(Request request) {
        HttpResponse httpResponse = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            Logger.logInfo(logTag, "sendRequest");
            // A request canceled before sending fails through the catch block like any other
            // error.
            if (request.isCanceled()) {
                throw new SessionException();
            }
            ProtocolRegistry CommManager = ProtocolRegistry.getInstance();
            Logger.logInfo(logTag, "CommManager::" + CommManager);

            Protocol commService = CommManager.getHandler("http");
            Logger.logInfo(logTag, "commService::" + commService);
            JSONObject requestJson = ((JSONObject)request.getData()).getJSONObject("param").getJSONObject("message");
            
            if (Logger.level < 4) {
                Logger.logInfo(logTag, "request message::" + requestJson);
            }
           

            // The URL is the base URL, then the page id, then AppConfig.dataFileSuffix, and it is
            // written into the message itself under requestURL for the protocol handler.
            String requestURL = AppConfig.getBaseUrl() + request.getPageId()
                    + AppConfig.dataFileSuffix;
         
            requestJson.put("requestURL", requestURL);

            long startTime = 0L;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            startTime = System.currentTimeMillis();
            this.httpPost = new HttpPost(requestJson.getString("requestURL"));
            this.abortTimer = new AbortRequestTimerTask(this);
            httpResponse = (HttpResponse)commService.send(requestJson);
            // Any status other than 200 becomes an HttpResponseException. That class is an
            // IOException, so it uses up a retry below, but it is never resent.
            if (httpResponse.getStatusLine().getStatusCode() != 200)
            {
                throw new HttpResponseException(httpResponse
                        .getStatusLine().getStatusCode(),
                        "Http Error "
                                + httpResponse.getStatusLine()
                                .getStatusCode() + " "
                                + httpResponse.getStatusLine()
                                .getReasonPhrase());
            }
            bufferedInputStream = new BufferedInputStream(
                    httpResponse.getEntity().getContent(), 8192);
            byte[] byteBuffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(byteBuffer)) != -1) {
                // Cancellation is checked after each chunk of up to 8192 bytes, so a canceled
                // download stops at the next read.
                if (request.isCanceled()) {
                    throw new SessionException();
                }
                byteStream.write(byteBuffer, 0, bytesRead);
            }
            long endTime = System.currentTimeMillis();
            Logger.logWarning(this.logTag, "elapsedTime::" + (endTime - startTime) + "ms");

            byte[] responseBytes = byteStream.toByteArray();
            Logger.logInfo(this.logTag, "responseBytes.length::" + responseBytes.length + "bytes");

            
            // The bytes are decoded with the platform default charset before parsing. A body that
            // is not a JSON object raises JSONException.
            String responsePlainString = new String(responseBytes);

            if (Logger.level < 4)  Logger.logInfo(logTag, "responsePlainString::" + responsePlainString);

            JSONObject responseJson = new JSONObject(responsePlainString);

            return responseJson;
        } catch (Exception e) {
            Logger.logError(this.logTag, "exception::" + e);
            Logger.logError(this.logTag, "exceptionMsg::" + e.getMessage());
            Logger.logWarning(logTag, "retryCount::" + this.retryCount);
            JSONObject _responseHeader = null;
            String exceptionDetail = e.getMessage() + "\nException = " + e;
            int httpResponseCode = -1;
            try
            {
                // httpResponseCode stays -1 when the failure came before any response was
                // received.
                httpResponseCode = httpResponse
                        .getStatusLine().getStatusCode();
            }
            catch (NullPointerException e1){
                // no response was received
            }

            try
            {
                _responseHeader = new JSONObject();
                HeaderIterator it = httpResponse.headerIterator();
                while (it.hasNext()) {
                    Header header = it.nextHeader();
                    _responseHeader.put(header.getName(),
                            header.getValue());
                }
            } catch (NullPointerException ee)
            {
                // With no response, the header object holds only the key result set to the string
                // null.
                _responseHeader.put("result", "null");
            }

            // I/O failures are retried after a pause while the retry limit allows it
            if ((e instanceof IOException)) {
                // Example: a first No route to host failure raises retryCount from 0 to 1, waits 2
                // s and resends. After three such retries, the fourth failure skips this block and
                // is thrown as retry X.
                if (this.retryCount < maxRetryCount) {

                    this.retryCount += 1;
                    // Only these two messages and HttpHostConnectException are resent; any other
                    // I/O error still uses up a retry and is thrown at once.
                    if (e.getMessage() != null && ((e.getMessage().equals("Network unreachable")) || (e.getMessage().equals("No route to host"))))
                    {
                        Thread.sleep(2000);
                        exceptionDetail = exceptionDetail + "\n\n\n" + "Network unreachable or No route to host";
                        return sendRequest(request);
                    }

                    if ((e instanceof HttpHostConnectException))
                    {
                        Thread.sleep(2000);
                        exceptionDetail = exceptionDetail + "\n\n\n" + "HttpHostConnectException";
                        return sendRequest(request);
                    }

                    throw new IOException("retryCount = " + this.retryCount + "\ne.getMessage = " + exceptionDetail + "\n\nhttpResponseCode = " + httpResponseCode + "\n\nheader data = " + _responseHeader.toString(), e);

                }


                    throw new IOException("retry X\ne.getMessage = " + exceptionDetail + "\n\nhttpResponseCode = " + httpResponseCode + "\n\nheader data = " + _responseHeader.toString(), e);

            }

            // SSL failures are rethrown as SSLException without a retry, and every other failure
            // as a plain Exception.
            if ((e instanceof SSLException)) {
                throw new SSLException("SSLException\ne.getMessage = " + exceptionDetail + "\n\nhttpResponseCode = " + httpResponseCode + "\n\nheader data = " + _responseHeader.toString(), e);
            }

            throw new Exception("Exception\ne.getMessage = " + exceptionDetail + "\n\nhttpResponseCode = " + httpResponseCode + "\n\nheader data = " + _responseHeader.toString(), e);
        }
        finally
        {
            // Cleanup runs on success, on failure and after a recursive retry returns. It closes
            // the stream and consumes any streaming entity so its connection can be released.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if ((httpResponse != null) && (httpResponse.getEntity() != null) && (httpResponse.getEntity().isStreaming())) {
                try {
                    httpResponse.getEntity().consumeContent();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if (this.httpPost != null) {
                this.httpPost.abort();
            }
        }
    }
}
