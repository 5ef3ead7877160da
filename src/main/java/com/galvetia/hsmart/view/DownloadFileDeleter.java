package com.galvetia.hsmart.view;

import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;

/**
 * 다운로드 파일 삭제자
 * 
 */
final class DownloadFileDeleter implements Runnable {

	/**
	 * 삭제 컨펌 아이템
	 */
	private DeleteConfirmListener item;

	/**
	 * 생성자
	 * 
	 * @param item 삭제 컨펌 아이템
	 */
	DownloadFileDeleter(final DeleteConfirmListener item) {
		this.item = item;
	}

	/**
	 * 다운로드 파일 삭제자 동작
	 */
	@Override
	public final void run() {

	    try {
	    	
    		// The file path is the download folder and the item's getName() value, joined by a slash.
    		String myFileUrl = AbstractDownloadService.getDownloadPath() + "/" + item.item.getName();
    		System.out.println("My File Path = "+myFileUrl);
            File deleteFile = new File(myFileUrl); 
            // If the file is missing, the task ends and the entry stays in downloadList.
            if (!deleteFile.exists()) { 
                Logger.logInfo("DownloadListActivity : delete file", "파일이 존재하지 않습니다."); 
                return; 
            }
            
            boolean isDeleteSuccess = deleteFile.delete();
            
            // The entry leaves downloadList only after the file is deleted; a failed delete keeps
            // it listed.
            if (isDeleteSuccess == true) {
                if(DownloadListActivity.downloadList.remove(item.item)){
                    Logger.logInfo("DownloadListActivity : delete file", "파일 삭제 성공");    
                }
            }
	    	
	    
        } catch (Exception e) {
              e.printStackTrace();
        }
	    
	}
}
