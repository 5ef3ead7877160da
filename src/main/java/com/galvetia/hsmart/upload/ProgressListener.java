/*
 * Receives the bytes written so far and the total expected length.
 */
package com.galvetia.hsmart.upload;

public interface ProgressListener {
    void onProgress(long transferred, float total);
}
