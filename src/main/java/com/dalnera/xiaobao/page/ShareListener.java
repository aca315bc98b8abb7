package com.dalnera.xiaobao.page;

public interface ShareListener {
	void onSuccess();

	void onFailure(int errorCode, String errorMessage);

	void onCancel();
}
