/*
 * Builds Drawables and their URIs from an integer source type and a relative path, choosing among
 * app-internal files, a folder on external storage, a fixed server URL and the APK assets.
 * loadDrawable and resolveUri share one mapping (1 internal, 2 assets, 3 server, 4 external biz
 * folder, anything else internal), and in both a full http or https source bypasses it. File,
 * asset and URL loading all apply the same target density. setBizFolder changes the external
 * folder used by later calls.
 */
package com.galvetia.hsmart.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 이미지 Drawable 생성에 특화된 기능을 제공한다.
 *
 */
public final class ImageUtil {

    /**
     * 앱 디렉토리 (내부디렉토리, data/data)
     */
    private static String internalRootPath = "/data/data/com.galvetia.hsmart/";

    /**
     * 외부 저장소 루트 경로
     */
    private static String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * 외부 SD영역에 생성된 BIZ 디렉토리
     */
    private static String bizFolder = "bizMOB/";

    /**
     * 서버 URL
     */
    private static String serverUrl = "http://192.168.1.34:8080/Repository/";

    /**
     * Image Density 설정
     */
    private static int imageDensity = 240;

    /**
     * contents 디렉토리 이름
     */
    private static String contentsFolder = "contents";

    /**
     * 주어진 타입에 따라 경로를 조합해서 drawable 생성
     *
     * @param type 리소스 타입
     * @param src path
     * @param context 컨텍스트
     * @return Drawable
     * @throws IOException
     */
    public static Drawable loadDrawable(int type, String src, Context context) throws IOException {
        Drawable drawable;
        // An absolute web URL ignores type entirely and is fetched directly.
        if (src.startsWith("http://") || src.startsWith("https://")) {
            drawable = loadUrlDrawable(src);
        } else {
            switch (type) {
                case 1:
                    // Type 1 example: src "img/a.png" reads internalRootPath followed by
                    // contents/img/a.png.
                    drawable = loadFileDrawable(internalRootPath + contentsFolder + "/" + src);
                    break;
                case 4:
                    drawable = loadFileDrawable(externalRootPath + bizFolder + contentsFolder + "/" + src);
                    break;
                case 3:
                    // Type 3 fetches from the contents folder under serverUrl over the network,
                    // synchronously on the calling thread.
                    drawable = loadUrlDrawable(serverUrl + contentsFolder + "/" + src);
                    break;
                case 2:
                    String temp = contentsFolder + "/" + src;
                    // Asset paths are relative to the assets root, so the name has no leading
                    // slash, as in contents/a.png.
                    InputStream assetIn = context.getAssets().open(temp);
                    BitmapDrawable bmDrawable;
                    try {
                        bmDrawable = new BitmapDrawable(assetIn);
                    } finally {
                        assetIn.close();
                    }
                    // The density is set only after the asset stream has been closed in the
                    // finally block, on the already-decoded drawable.
                    bmDrawable.setTargetDensity(imageDensity);
                    drawable = bmDrawable;
                    break;
                default:
                    drawable = loadFileDrawable(internalRootPath + contentsFolder + "/" + src);
            }
        }

        return drawable;
    }

    /**
     * 리소스의 전체 URI를 생성한다.
     *
     * @param type drawable 타입
     * @param path path
     * @return path
     */
    public static String resolveUri(int type, String path) {
        StringBuilder uri = new StringBuilder();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            uri.append(path);
        } else {
            switch (type) {
                case 1:
                    Logger.logInfo("ImageUtil", "file:///" + internalRootPath + contentsFolder + "/" + path);
                    uri.append("file://").append(internalRootPath);
                    break;
                case 4:
                    Logger.logInfo("ImageUtil", "file:///" + externalRootPath + bizFolder + contentsFolder + "/" + path);
                    uri.append("file://").append(externalRootPath).append(bizFolder);
                    break;
                case 3:
                    Logger.logInfo("ImageUtil", serverUrl + contentsFolder + "/" + path);
                    uri.append(serverUrl);
                    break;
                case 2:
                    Logger.logInfo("ImageUtil", "file:///android_asset/" + contentsFolder + "/" + path);
                    uri.append("file:///android_asset/");
                    break;
                default:
                    Logger.logInfo("ImageUtil", "file:///" + internalRootPath + contentsFolder + "/" + path);
                    uri.append("file:///").append(internalRootPath);
            }
            uri.append(contentsFolder).append("/").append(path);
        }

        return uri.toString();
    }

    /**
     * Biz폴더 설정
     *
     * @param bizFolder 폴더명
     */
    public static void setBizFolder(String bizFolder) {
        // The field is static and is read on each call, so the new folder applies to type 4 in
        // both loadDrawable and resolveUri from the next call on.
        ImageUtil.bizFolder = bizFolder;
    }

    /**
     * 파일 경로의 로컬 이미지로 부터 drawable 생성
     *
     * @param filePath 파일 path
     * @return Drawable
     * @throws FileNotFoundException
     */
    private static Drawable loadFileDrawable(String filePath) throws FileNotFoundException {
        // A FileNotFoundException from opening the file propagates to the caller. A failure to
        // close is only printed, since the drawable has already been built.
        InputStream in = new FileInputStream(new File(filePath));
        try {
            BitmapDrawable bmDrawable = new BitmapDrawable(in);
            bmDrawable.setTargetDensity(imageDensity);
            return bmDrawable;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 네트워크 URL에 해당하는 drawable 생성
     *
     * @param urlString URL String
     * @return Drawable
     * @throws IOException
     */
    private static Drawable loadUrlDrawable(String urlString) throws IOException {
        URL url;
        InputStream in = null;
        BitmapDrawable bmImg = null;
        try {
            // If URL.getContent returns something other than an InputStream, the cast fails and
            // the generic catch handles it.
            url = new URL(urlString);
            in = (InputStream) url.getContent();
            bmImg = new BitmapDrawable(in);
            bmImg.setTargetDensity(imageDensity);
        } catch (IOException e) {
            // I/O failures are rethrown, while any other exception is printed and leaves bmImg
            // null, so callers can receive null.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check covers failures before a stream was obtained, such as a malformed
            // URL.
            if (in != null) {
                in.close();
            }
        }
        return bmImg;
    }
}
