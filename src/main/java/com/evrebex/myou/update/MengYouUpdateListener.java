/*
 * Base class for update callbacks: the agent passes status codes to onUpdateReturned and codes 2
 * and 4 to onUpdateError, and both defaults only log.
 */
package com.evrebex.myou.update;

import sdk.base.util.Logger;

import com.evrebex.myou.update.model.Update;

public abstract class MengYouUpdateListener {

	/**
	 * 更新检查返回
	 * @param updateStatus   检查状态更新状态
	 * @param update         更新对象
	 */
	public void onUpdateReturned(int updateStatus, Update update) { // 更新检查返回
		Logger.info("onUpdateReturned() updateStatus=" + updateStatus + " update=" + (update == null ? "" : update.toString()));
	}

	/**
	 * 网络无法连接
	 * errorCode
	 */
	public void onUpdateError(int errorCode){
		Logger.info("Network is unavailable");
	}
}
