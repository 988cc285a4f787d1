// Stand-in for the Aliyun OSS (mbaas) SDK's DeleteCallback: told how a delete went; called on the delete's background thread.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface DeleteCallback {
	void onSuccess(String objectKey);

	void onFailure(OSSException ossException);
}
