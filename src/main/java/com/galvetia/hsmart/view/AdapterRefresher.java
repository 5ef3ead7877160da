package com.galvetia.hsmart.view;

/**
 * 다운로드 리스트 어뎁터 갱신자
 * 
 */
final class AdapterRefresher implements Runnable {

	/**
	 * 삭제 컨펌 아이템
	 */
	private DeleteConfirmListener item;

	/**
	 * 생성자
	 * 
	 * @param item 삭제 컨펌 아이템
	 */
	AdapterRefresher(final DeleteConfirmListener item) {
		this.item = item;
	}

	/**
	 * 다운로드 리스트 어뎁터 갱신
	 */
	@Override
	public final void run() {

	    // Redraws the download list after downloadList changes; adapter updates belong on the UI
	    // thread.
	    item.listener.activity.listAdapter.notifyDataSetChanged();
	    
	}
	
}
