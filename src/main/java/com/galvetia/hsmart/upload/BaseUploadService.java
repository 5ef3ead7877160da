/*
 * Abstract upload service base whose static initializer only constructs a File from the download
 * path field.
 */
package com.galvetia.hsmart.upload;

import com.galvetia.hsmart.core.upload.AbstractUploadService;

import java.io.File;

public abstract class BaseUploadService extends AbstractUploadService {
    private final String TAG = toString();
    
    static {
        new File(downloadPath);
    }
    

}
