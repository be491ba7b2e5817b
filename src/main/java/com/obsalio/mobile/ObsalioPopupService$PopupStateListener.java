package com.obsalio.mobile;

public interface ObsalioPopupService$PopupStateListener {
	void onReady();
}
