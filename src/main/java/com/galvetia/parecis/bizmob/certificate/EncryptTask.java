/*
 * Runs on a worker thread started by KeyExchangeTask. It performs a key exchange through the
 * owner, encrypts the owner's plainText with the shared KSClient, and reports the outcome by
 * filling the shared result JSON and posting a UI-thread runnable. A return of -100 from the
 * exchange is retried once; other negative codes fail at once. Success sends result true with the
 * lowercase hex ciphertext; each failure sends result false with an errcode and a message.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.selvetra.ks.KSHex;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class EncryptTask implements Runnable {
    final KeyExchangeTask owner;
    final JSONObject result;
    final Request activity;

    EncryptTask(KeyExchangeTask owner, JSONObject result, Request activity) {
        this.owner = owner;
        this.result = result;
        this.activity = activity;
    }

    public final void run() {
        try {
            // Encryption below runs only when this returns zero or more; the exchange sets up
            // owner.ksClient, which encrypt then uses.
            int ret = owner.exchangeKeys(owner.ksClient);
            Logger.logInfo(owner.logTag, "ret[1차] == > " + ret);

            if (ret < 0) {
                if (ret == -100) { // -100의 경우 KeyInit을 재시도
                    ret = owner.exchangeKeys(owner.ksClient);
                    Logger.logInfo(owner.logTag, "ret[2차] == > " + ret);

                    // If the second try still fails, e.g. -100 again, errcode becomes "-100" and
                    // the message marks the first error path.
                    if (ret < 0) {
                        Logger.logInfo(owner.logTag, "1. 키 공유 에러 :" + ret);
                        try {
                            result.put("result", false);
                            result.put("errcode", String.valueOf(ret));
                            result.put("message", "1. 키 공유 에러");

                            // A null activity makes runOnUiThread throw NullPointerException,
                            // which is caught, so nothing reaches the page.
                            activity.getActivity().runOnUiThread(new KeyFailureTask(this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                else {
                    // Any negative code other than -100 fails without a retry and posts
                    // KeyFailureRetryTask, which sends the callback the same way KeyFailureTask
                    // does.
                    Logger.logInfo(owner.logTag, "2. 키 공유 에러 :" + ret);
                    try {
                        result.put("result", false);
                        result.put("errcode", String.valueOf(ret));
                        result.put("message", "2. 키 공유 에러");

                        activity.getActivity().runOnUiThread(new KeyFailureRetryTask(this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // plainText is encoded as UTF-8 first, so non-ASCII characters are encrypted as their
            // multi-byte form.
            byte[] encryptedBytes = owner.ksClient.encrypt(owner.plainText.toString().getBytes("UTF-8"));
            if (encryptedBytes != null) {
                Logger.logInfo(owner.logTag, "Encrypt ==>> " + KSHex.encodeLower(encryptedBytes));
                try {
                    result.put("result", true);
                    result.put("errcode", "");
                    // The ciphertext is sent as lowercase hex, two characters per byte, e.g. 16
                    // bytes become 32 characters.
                    result.put("encrypt_text", KSHex.encodeLower(encryptedBytes));

                    activity.getActivity().runOnUiThread(new EncryptResultTask(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                // A null ciphertext is turned into an exception so the catch below reports it like
                // any other failure.
                throw new Exception("암호화 에러");
            }
        } catch (Exception e) {
            // Any exception ends here, including errors rethrown by postForm and JSON parse errors
            // from exchangeKeys, and is reported with result false and an empty errcode; a null
            // message becomes the text "null".
            e.printStackTrace();
            try {
                result.put("result", false);
                result.put("errcode", "");
                result.put("message", String.valueOf(e.getMessage()));

                activity.getActivity().runOnUiThread(new KeyFailureTask(this));
            } catch (JSONException je) {
                je.printStackTrace();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
    }
}
