package com.galvetia.hsmart.download;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.exception.SessionException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 파일 다운로드를 위한 추상 서비스 클래스(File 전용)
 */
public abstract class BaseDownloadService extends AbstractDownloadService {

	/**
	 * 기본 다운로드 디렉토리
	 */
	protected static File defaultDir = new File(downloadPath);
	private final String label = toString();
	/**
	 * Matches a trailing "(n).ext" with a letter-only extension, such as "(12).pdf" in
	 * "report(12).pdf".
	 */
	private Pattern suffixPattern = Pattern.compile("\\((\\d{1,})\\)\\.[a-zA-Z]{1,}$");
	private Pattern numberPattern = Pattern.compile("[0-9]{1,}");

	/**
	 * 디렉토리 내 중복되지 않는 파일 이름을 반환한다.
	 *
	 * @param dir			디렉토리
	 * @param fileName		파일 이름
	 * @param duplicated	중복 카운트
	 * @return	디렉토리 내 사용가능한 파일 이름
	 */
	protected final String findAvailableName(File dir, String fileName, int duplicated) {
		File file = new File(dir, fileName);
		String cannonicalName = file.getName();

		// Only a name already taken in the directory is changed; otherwise it is returned as
		// given.
		if (file.exists()) {
			Matcher m = suffixPattern.matcher(fileName);
			StringBuffer sb = new StringBuffer();
			String newName;

			if (m.find()) {
				// format: *(dddd).fff
				String order = m.toMatchResult().group();
				Matcher nm = numberPattern.matcher(order);
				String m_order = null;
				int number = 0;

				if (nm.find()) {
					m_order = nm.toMatchResult().group();
					// The existing suffix is bumped by one, so "report(2).pdf" becomes
					// "report(3).pdf", and the recursive call continues from 3.
					number = Integer.parseInt(m_order) + 1;
					duplicated = number;
				}

				m.appendReplacement(sb, order.replace(m_order, String.valueOf(number)));
				m.appendTail(sb);
				newName = sb.toString();
			} else {
				// Without a numbered suffix, "report.pdf" with duplicated 1 becomes
				// "report(1).pdf"; the name is split at its last dot.
				int dot = fileName.lastIndexOf('.');
				String[] words = dot < 0 ? new String[] { fileName } : new String[] { fileName.substring(0, dot), fileName.substring(dot + 1) };
				
				if (words.length == 1) {
					newName = new StringBuilder().append(words[0]).append("(").append(duplicated).append(")").toString();
				} else {
					newName = new StringBuilder().append(words[0]).append("(").append(duplicated).append(").").append(words[1]).toString();
				}
			}

			// Repeats until a name with no existing file is found.
			cannonicalName = findAvailableName(dir, newName, duplicated);
		}

		return cannonicalName;
	}

	@Override
	public final void startDownload(Request request) throws SessionException, ParseException, IOException, URISyntaxException, JSONException {
		// The steps run in this order, and an exception from prepare or transfer skips finish.
		this.prepare(request);
		this.transfer(request);
		this.finish(request);
	}

	/**
	 * 다운로드에 필요한 데이터를 준비시키는 추상 메서드
	 *
	 * @param request 요청 객체
	 * @throws JSONException 입력 파라미터 파싱 에러
	 */
	abstract void prepare(Request request) throws JSONException;

	/**
	 * 서버로부터 파일을 다운로드 하기 위한 추상 메서드
	 *
	 * @param request 요청 객체
	 * @throws SessionException 새션 에러
	 * @throws ParseException 파싱 에러
	 * @throws IOException IO 에러
	 * @throws URISyntaxException URL 변환 에러
	 * @throws JSONException 입력 파라미터 파싱 에러
	 */
	abstract void transfer(Request request) throws SessionException, ParseException, IOException, URISyntaxException, JSONException;

	/**
	 * 다운로드가 끝난 뒤 호출되는 추상 메서드
	 *
	 * @param request 요청 객체
	 */
	abstract void finish(Request request);
}
