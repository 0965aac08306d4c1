/*
 * Receives an asynchronous outcome: any result object, or an ErrMsg.
 */
package com.jc.common.callback;

import com.jc.common.ErrMsg;

public interface BaseCallback {

	public void onSuccess(Object obj);
	
	public void onFail(ErrMsg msg);

}
