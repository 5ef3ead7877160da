package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.task.DownloadImageTask;

/**
 * DOWNLOAD_IMAGE: the framework's image download.
 */
public class ImageDownloadTask extends DownloadImageTask {
}
