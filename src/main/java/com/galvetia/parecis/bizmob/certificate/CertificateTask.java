/*
 * Runs one certificate request in the background: it reads options from the request's "param"
 * object, starts the native certificate library, then acts on the integer "type". The types issue
 * a certificate, list certificates, show one certificate's details, delete one, change its
 * password, or check its password and sign. Types other than listing and issuing work on the
 * certificate at "position" in the user certificate list. Options are copied into instance fields
 * first, and the branches read those fields. Each branch posts its JSON reply to the activity's UI
 * thread as a runnable and does not return it.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.os.Handler;

import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHex;
import com.selvetra.ks.KSHsaNet;
import com.selvetra.ks.KSKoscom;
import com.selvetra.kslog.KSLog;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.task.HttpRequestTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateTask extends HttpRequestTask {

	/**
	 * Uses this instance's identity string as the log tag, so log lines from different task
	 * instances can be told apart.
	 */
	final String logTag = toString();

	KSHsaNet hsaNet = null;

	private KSCertificate selectedCertificate;
	/**
	 * Holds CertificateInfoMap entries and is rebuilt on every list request.
	 */
	private ArrayList certificateList = null;

	/**
	 * Values compared against "type" in runRequest; the password change (5) and password check (6)
	 * branches use bare literals instead.
	 */
	private final int modeThread = 1;
	private final int modeList = 2;
	private final int modeDetail = 3;
	private final int modeDelete = 4;

	String serverIp = "203.0.113.10";
	int serverPort = 9500;
	String juminNumber = "";
	String extraText = "";
	private String oldPassword = "";
	private String newPassword = "";
	private String password = "";
	String loginUrl = "";
	String callback = "";
	private int position = -1;
	private int type = -1;
	/**
	 * Scratch buffer for the CMS signature; cmsSign reports how many leading bytes are valid, and
	 * only that prefix is copied into signedData.
	 */
	private byte[] signBuffer = new byte[4096];
	JSONObject resultJson = new JSONObject();
	private byte[] signedData;
	private String errorCode = "";
	private String message = "";

	Handler uiHandler = new CertificateStatusHandler(this);
	
	/**
	 * Wraps the body as {"param":{"message":body}}, uses the transaction code as page id and sends
	 * it through the inherited sendRequest(Request). On any exception it builds a reply whose
	 * header has result false and an error_code chosen by exception type. For example, an
	 * HttpResponseException with status 404 gives "HE0404". Connect timeout, refused host and
	 * unknown host give NE0001, a socket timeout gives NE0002, other I/O errors give NE0003, and
	 * everything else gives CE0001. The I/O subclasses are tested before IOException so they keep
	 * their own codes.
	 */
	private JSONObject sendRequest(JSONObject _body, String _trcode) {
		JSONObject returnValue = null;

		Request sendRequest = new Request();
		
		try {
			JSONObject postData = new JSONObject();
			JSONObject postParam = new JSONObject();
			postData.put("param", postParam);
			postParam.put("message", _body);
			sendRequest.setData(postData); // parameter 지정
			sendRequest.setPageId(_trcode); // 트랜잭션 코드 설정
			returnValue = sendRequest(sendRequest);
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = new JSONObject();
			JSONObject replyheader = new JSONObject();

			try {
				returnValue.put("header", replyheader);
				replyheader.put("result", false);
				if (e instanceof HttpResponseException) {
					replyheader.put("error_code", "HE0"
							+ ((HttpResponseException) e).getStatusCode());
					replyheader.put("error_text", e.getMessage());
				} else if (e instanceof ConnectTimeoutException) {
					replyheader.put("error_code", "NE0001");
					replyheader.put("error_text", e.getMessage());
				} else if (e instanceof HttpHostConnectException) {
					replyheader.put("error_code", "NE0001");
					replyheader.put("error_text", e.getMessage());
				} else if (e instanceof SocketTimeoutException) {
					replyheader.put("error_code", "NE0002");
					replyheader.put("error_text", "SocketTimeoutException");
				} else if (e instanceof UnknownHostException) {
					replyheader.put("error_code", "NE0001");
					replyheader
							.put("error_text",
									"통신상태가 양호하지 않습니다. 네트워크 연결을 확인해 주세요. (UnknownHost)");
				} else if (e instanceof IOException) {
					replyheader.put("error_code", "NE0003");
					replyheader.put("error_text", e.getMessage());
				} else if (e instanceof NullPointerException) {
					replyheader.put("error_code", "CE0001");
					replyheader.put("error_text", "NullPointerException");
				} else {
					replyheader.put("error_code", "CE0001");
					replyheader.put("error_text", e.getMessage());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return returnValue;
	}

	/**
	 * Builds the code-to-text table on each call and scans every entry for an exact key match.
	 * Unknown codes, and a null code, return "". For example, "-3003" from a password change has
	 * no entry and yields an empty message.
	 */
	static String getErrorMessage(String errorCode) {
		Map<String, String> messages = new HashMap<String, String>();
		String returnValue = "";
		messages.put("SC200", "Import1 성공");
		messages.put("SC201", "Import2 성공");
		messages.put("SC202", "Export1 성공");
		messages.put("NL100", "인증서와 키가 없음");
		messages.put("NL101", "데이타가 없음");
		messages.put("NL102", "인증서가 없음");
		messages.put("NL103", "Iv값이 없음");
		messages.put("NL104", "키가 없음");
		messages.put("NL105", "랜덤값이 없음");
		messages.put("NL106", "개인키가 없음");
		messages.put("NL107", "사용자 입력 랜덤값이 없음");
		messages.put("NL108", "인증번호를 생성하지 않으셨습니다. 인증서 가져오기 요청을 먼저하세요. ==> 인덱스값이 없음");
		messages.put("PT200", "암호화 실패");
		messages.put("PT201", "복호화 실패");
		messages.put("PT202", "올바르지 않은 타입정보");
		messages.put("PT203", "올바르지 않은 길이");
		messages.put("PT204", "인덱스 생성 실패");
		messages.put("PT205", "길이정보 추출 실패");
		messages.put("PT206", "인증서와 키 정보 추출 실패");
		messages.put("NT300", "서버접속 실패");
		messages.put("NT301", "데이타 수신 실패");
		messages.put("NT302", "데이타 송신 실패");
		messages.put("CL400", "인증서 및 키 저장 실패");
		messages.put("0", "성공");
		messages.put("-101", "비밀번호 오류");
		messages.put("-201", "통신 오류");
		messages.put("-202", "File io 오류");
		messages.put("-203", "취소");
		messages.put("-204", "data 변조");
		messages.put("-205", "기타 오류");
		messages.put("-301", "인증서 입력값 오류");
		messages.put("-302", "인증서 삭제 실패");
		messages.put("-401", "비밀번호 오류");
		messages.put("-402", "전자서명 메시지 생성 실패");
		messages.put("-403", "개인키 복호화 실패");
		messages.put("-404", "검증 실패");
		messages.put("-405", "File io 오류");
		messages.put("-406", "기타 오류");

		Iterator<Entry<String, String>> it = messages.entrySet().iterator();
		while (it.hasNext()) {

			Entry<String, String> elem = it.next();
			if (elem.getKey().equals(errorCode)) {
				returnValue = elem.getValue();
			}
		}

		return returnValue;
	}

	/**
	 * Lists the user's certificates. If the loader throws, certs stays null and a result-false
	 * reply is posted. Otherwise every certificate is wrapped in a CertificateInfoMap; one that
	 * throws UnsupportedEncodingException is skipped. Each remaining entry becomes a five-field
	 * JSON object, and the array is posted with result true through ScriptFailureTask.
	 */
	private void loadCertificateList(Request currentRequest)
			throws JSONException {
		JSONArray object = new JSONArray();

		certificateList = new ArrayList();
		Vector<KSCertificate> certs = null;
		try {
			certs = KSCertificateLoader.getUserCertificateList(currentRequest
					.getActivity());
		} catch (KSException e) {
			e.printStackTrace();
		}
		/* return value 전달용 변수 */
		JSONObject replyData = new JSONObject();

		// 인증서 리스트를 일단 확인한다.
		if (certs == null) {
			replyData.put("result", false);
			replyData.put("message", "인증서 리스트에 인증서가 없습니다.");
			replyData.put("certificates", null);
			currentRequest.getActivity().runOnUiThread(
					new ScriptResultTask(this, currentRequest, replyData));
			return;
		}

		for (int i = 0; i < certs.size(); i++) {
			try {
				CertificateInfoMap info = new CertificateInfoMap(this,
						(KSCertificate) certs.elementAt(i));
				certificateList.add(info);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		for (int j = 0; j < certificateList.size(); j++) {
			CertificateInfoMap info = (CertificateInfoMap) certificateList
					.get(j);
			JSONObject object2 = new JSONObject();

			// A null entry still adds an empty object, so the array keeps one element per entry in
			// certificateList.
			if (info != null) {
				// Requires "expiredImg" to hold an Integer; anything else throws a runtime
				// exception, which runRequest's outer catch records as an error response.
				int expiredImage = ((Integer) info.get("expiredImg"))
						.intValue();
				object2.put("policy", info.get("policy"));
				object2.put("subjectName", info.get("subjectName"));
				object2.put("expiredTime", info.get("expiredTime"));
				object2.put("issuerName", info.get("issuerName"));
				object2.put("expiredImg", Integer.valueOf(expiredImage));
			}
			object.put(object2);
		}

		/* return value 전달용 변수 */
		JSONObject replyData2 = new JSONObject();
		replyData2.put("result", true);
		replyData2.put("message", "공인인증서 리스트 읽기 성공!!");
		replyData2.put("certificates", object);
		currentRequest.getActivity().runOnUiThread(
				new ScriptFailureTask(this, currentRequest, replyData2));
	}

	/**
	 * Sends the given string as "cerCn" under transaction MQ0001 and returns the server's
	 * header.result. On a false result, the server's error_code and error_text are copied into the
	 * errorCode and message fields. A missing header or result sets SE0001 and returns false. A
	 * JSONException, such as a false result without error_code, is logged and false is returned.
	 */
	private boolean checkCertificate(String serialNumber) {
		boolean result = false;

		try {
			JSONObject tmpJson = new JSONObject();
			JSONObject header = new JSONObject();
			JSONObject body = new JSONObject();

			header.put("device_id", "");
			header.put("error_code", "");
			header.put("error_text", "");
			header.put("info_text", "");
			header.put("login_session_id", "");
			header.put("message_version", "");
			header.put("model", "");
			header.put("os_type", "");
			header.put("os_version", "");
			header.put("result", true);
			header.put("trcode", "MQ0001");

			tmpJson.put("header", header);

			body.put("cerCn", serialNumber);
			tmpJson.put("body", body);

			JSONObject reply = sendRequest(tmpJson, "MQ0001");

			if (reply.has("header")) {
				JSONObject respHeader = reply.getJSONObject("header");

				if (respHeader.has("result")) {
					result = respHeader.getBoolean("result");

					Logger.logInfo(logTag, "result[true/false] ==> "
							+ String.valueOf(result));

					if (!result) {
						errorCode = respHeader.getString("error_code");
						message = respHeader.getString("error_text");
					}
				} else {

					Logger.logInfo(logTag, "header.result not found");
					errorCode = "SE0001";
					message = "Server Message Parse Error";
				}
			} else {

				Logger.logInfo(logTag, "header not found");
				errorCode = "SE0001";
				message = "Server Message Parse Error";
			}
		} catch (JSONException e) {
			Logger.logDebug(logTag, "JSONException : " + String.valueOf(e));
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] tasks) {
		return runRequest();
	}
	
	/**
	 * Reads the request, sets option fields and runs the branch for "type". An unmatched type,
	 * including the default -1 when "type" is absent, posts nothing to the UI. Every path ends by
	 * storing and returning a Response.
	 */
	private Response runRequest() {
		boolean map = false;
		boolean error = false;

		Response response = new Response();
		Request currentRequest = getListener();
		JSONObject requestData = (JSONObject) currentRequest.getData();

		// KSCertificate init (Native Code)
		try {

			JSONObject requestParam = requestData.getJSONObject("param");

			// Each start-up attempt runs only if the one before did not return the value it is
			// compared against. None of the outcomes stops the request.
			if (KSCertificateManager.libInitialize(currentRequest.getActivity()) == -3700) {
				Logger.logInfo("selvetra", " Native Init From Context Result = Success");	
			} else if (KSCertificateManager.libInitialize() == -3701) {
				Logger.logInfo("selvetra", " Native Init From System Result = Success");	
			} else if (KSCertificateManager.libInitialize("/사용자/지정/경로") == -3702) {
				Logger.logInfo("selvetra", " Native Init From Path Result = Success");	
			}

			// 파라미터가 JSONObject Type으로 전달되는 경우
			// ============================================
			if (requestParam.has("callback")) {
				callback = requestParam.getString("callback");
			}

			if (requestParam.has("type")) {
				type = requestParam.getInt("type");
			}

			if (requestParam.has("server_ip")) {
				serverIp = requestParam.getString("server_ip");
			}

			if (requestParam.has("server_port")) {
				serverPort = requestParam.getInt("server_port");
			}

			if (requestParam.has("jumin_number")) {
				juminNumber = requestParam.getString("jumin_number");
			}

			if (requestParam.has("position")) {
				position = requestParam.getInt("position");
			}

			if (requestParam.has("old_password")) {
				oldPassword = requestParam.getString("old_password");
			}

			if (requestParam.has("new_password")) {
				newPassword = requestParam.getString("new_password");
			}

			if (requestParam.has("password")) {
				password = requestParam.getString("password");
			}

			switch (type) {
			case modeThread:
				// Issuing runs on its own thread, so runRequest returns before it finishes.
				new Thread(new CertificateIssueTask(this, currentRequest)).start();
				break;

			case modeList:
				loadCertificateList(currentRequest);
				break;

			case modeDetail: {
				// With the default position of -1, elementAt throws ArrayIndexOutOfBoundsException
				// rather than KSException. That goes to the outer catch, which marks the response
				// as an error and posts no UI reply.
				int index = position;

				JSONObject detailInfo = new JSONObject();

				try {
					selectedCertificate = (KSCertificate) KSCertificateLoader
							.getUserCertificateList(currentRequest.getActivity())
							.elementAt(index);

					detailInfo.put("version", selectedCertificate.getVersion());
					detailInfo.put("serial_number",
							selectedCertificate.getSerialNumberInt());
					detailInfo.put("signature_algorithm",
							selectedCertificate.getSignatureAlgorithm());
					detailInfo.put("issuer_dn",
							selectedCertificate.getIssuerDn());
					detailInfo.put("subject_dn",
							selectedCertificate.getSubjectDn());
					detailInfo.put("not_before",
							selectedCertificate.getNotBefore());
					detailInfo.put("not_after",
							selectedCertificate.getNotAfter());

					JSONObject replyData2 = new JSONObject();
					replyData2.put("result", true);
					replyData2.put("message", "인증서 상세정보 읽기 성공!!");
					replyData2.put("detail_info", detailInfo);
					currentRequest.getActivity().runOnUiThread(
							new ScriptNotifyTask(this, currentRequest,
									replyData2));
				} catch (KSException e) {
					e.printStackTrace();

					/* return value 전달용 변수 */
					JSONObject replyData3 = new JSONObject();
					replyData3.put("result", false);
					replyData3.put("message", "인증서 상세정보 읽기 에러!!");
					replyData3.put("detail_info", null);
					currentRequest.getActivity().runOnUiThread(
							new ScriptReplyTask(this, currentRequest,
									replyData3));
				}
			}
				break;

			case modeDelete:
				boolean deletesucc = false;

				int index = position;

				try {
					selectedCertificate = (KSCertificate) KSCertificateLoader
							.getUserCertificateList(currentRequest.getActivity())
							.elementAt(index);
					// Only a return value of 0 counts as deleted; any other value is reported as a
					// failure.
					int val = KSCertificateManager.deleteCert(selectedCertificate.getPath());

					if (val == 0){
						message = "공인인증서 삭제성공!!";
						deletesucc = true;
					} else {
						message = "공인인증서 삭제실패!!";
					}
				} catch (KSException e) {
					e.printStackTrace();

					message = "공인인증서 삭제실패!!";
				}

				// A reply is posted whether deletion succeeded, failed or threw KSException.
				JSONObject replyDelte = new JSONObject();
				try {
					replyDelte.put("message", message);
					replyDelte.put("result", deletesucc);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				currentRequest.getActivity().runOnUiThread(
						new ScriptEventTask(this, currentRequest, replyDelte));
				break;

			case 5: {
				String errcode = "";
				int index2 = position;
				String oldpw = oldPassword;
				String newpw = newPassword;

				boolean success2 = false;

				JSONObject object2 = new JSONObject();
				try {
					selectedCertificate = (KSCertificate) KSCertificateLoader
							.getUserCertificateList(currentRequest.getActivity())
							.elementAt(index2);

					int cpwStatus = KSCertificateManager.changePwd(
							selectedCertificate.getPath(), oldpw, newpw);

					// Maps the library status to a text code; -3001 - 2 equals -3003. Any status
					// not listed leaves errcode as "" with success false.
					switch (cpwStatus) {
					case 0:
						success2 = true;
						errcode = "0";
						break;

					case -1001:
						errcode = "-1001";
						break;

					case -3001:
						errcode = "-3001";
						break;

					case -3001 - 2:
						errcode = "-3003";
						break;
					}

				} catch (KSException e) {
					e.printStackTrace();
					errcode = "-205";
				}

				try {
					object2.put("result", success2);
					object2.put("errcode", errcode);
					// Of the codes set here, only "0" and the KSException code "-205" have table
					// entries; the rest get an empty message.
					object2.put("message", getErrorMessage(errcode));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				currentRequest.getActivity().runOnUiThread(
						new ScriptStatusTask(this, currentRequest, object2));
			}
				break;

			// Password check and login: checks the password, signs a fixed test string as CMS,
			// hex-encodes the signature and sends it to the server through checkCertificate.
			// Result is true only when the password, the signing and the server check all pass.
			case 6: {
				int index2 = position;
				boolean result = false;
				String pw = password;

				JSONObject object2 = new JSONObject();
				try {
					selectedCertificate = (KSCertificate) KSCertificateLoader
							.getUserCertificateList(currentRequest.getActivity())
							.elementAt(index2);

					// Reuses the local map flag to hold the password-check outcome.
					map = KSCertificateManager.checkPwd(selectedCertificate.getPath(), pw);

					if (map) {

						KSLog.FLAG = true;

						byte[] dataForTest = null;
						String testDataStr = "abcdefghijklmnopqrstuvwxyz1234567890!@#$%^&*()-=";

						dataForTest = testDataStr.getBytes();

						// CMS 생성
						int cmsLen = KSKoscom.cmsSign(signBuffer, dataForTest,
								selectedCertificate.getPath(), password);

						// CMS 생성 길이 확인용 로그
						Logger.logInfo(logTag,
								"KSKoscom.koscomCMSSign ==> "
										+ String.valueOf(cmsLen));

						// A negative length means signing failed and is reported as -402.
						if (cmsLen < 0) {
							result = false;
							errorCode = "-402";
							message = getErrorMessage(errorCode);
						} else {
						// 서명된 데이터 임시 저장
						signedData = new byte[cmsLen];

						// Keeps only the bytes cmsSign wrote. For example, cmsLen 1500 gives a
						// 1500-byte signedData and a 3000-character lowercase hex string.
						System.arraycopy(signBuffer, 0, signedData, 0, cmsLen);

						// Dumps the signature in hex only when Logger.level is below 4.
						if (Logger.level < 4) {
							KSLog.printHex("Sign Result@CMS Sign@Sign",
									signedData);
						}

						String hex = KSHex.encodeLower(signedData);

						boolean isSuccess = checkCertificate(hex);

						Logger.logInfo("selvetra",	"procCMSSign()::[ret] == " + String.valueOf(isSuccess));

						if (isSuccess) {
							result = true;
							errorCode = "";
							message = "로그인 성공";
						} else {
							// errorCode and message were already set by checkCertificate from the
							// server reply or parse failure.
							result = false;
						}
						}
					} else {
						// A wrong password skips signing and is reported as -401.
						result = false;
						errorCode = "-401";
						message = getErrorMessage(errorCode);
					}
				} catch (KSException e) {
					result = false;
					errorCode = "KS0001";
					message = "KSException";
				}

				// The reply carries the errorCode and message fields as set by whichever step
				// ended the check.
				try {
					object2.put("result", result);
					object2.put("errcode", errorCode);
					object2.put("message", message);
					currentRequest.getActivity().runOnUiThread(
							new ScriptOutcomeTask(this, currentRequest, object2));
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e2) {
					e2.printStackTrace();
				}
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			error = true;
			response.setData(e);
		}

		Logger.logInfo(logTag, "requestListener::" + currentRequest.getListener());
		// Sets the error flag again from the local variable so the success path records false
		// explicitly.
		response.setError(error);
		response.setRequest(currentRequest);
		// Stores the response on the task before returning it from doInBackground.
		setResponse(response);

		return response;
	}
}
