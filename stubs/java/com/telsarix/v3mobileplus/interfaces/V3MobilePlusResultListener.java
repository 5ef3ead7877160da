// Stand-in for the antivirus client library's listener of start, install and patch events.
package com.telsarix.v3mobileplus.interfaces;

public interface V3MobilePlusResultListener {
	void OnV3MobilePlusStarted();

	void OnInstallCompleted();

	void OnPatchState(boolean isUpdate);
}
