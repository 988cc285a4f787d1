// Stand-in for the Aliyun OSS (mbaas) SDK's SaveCallback: told how an upload went; called on the upload's background thread.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {
	void onSuccess(String objectKey);

	void onProgress(int byteCount, int totalSize);

	void onFailure(OSSException ossException);
}
