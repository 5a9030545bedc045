/*
 * Public entry point of the update module. update, silentUpdate and forceUpdate check connectivity
 * and, except forceUpdate, the Wi-Fi-only setting. When app key, package name and version code are
 * all null, they are filled in from the running app. doCheckUpdate then builds an HTTPS query and
 * dispatches the reply by mode: SILENT starts DownLoadService, while NORMAL and FORCE may open
 * UpdateDialogActivity. Outcomes reach the single static updateListener as integer codes. The
 * static extra params, listener and Wi-Fi flag are shared by all callers and apply to every later
 * check.
 */
package com.evrebex.myou.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.download.DownloadManager;
import sdk.base.util.AppUtils;
import sdk.base.util.Logger;
import sdk.base.util.PolicyStore;
import sdk.base.util.FileUtil;
import sdk.base.util.NetworkState;
import sdk.base.util.StackTraces;
import sdk.base.util.ToastHelper;

import com.evrebex.myou.MengYouConfig;
import com.evrebex.myou.update.net.UpdateRequest;
import com.evrebex.myou.update.net.UpdateRequest.UpdateCallback;
import com.evrebex.myou.update.model.MengYouError;
import com.evrebex.myou.update.model.Update;
import com.evrebex.myou.update.ui.UpdateDialogActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 更新模块对外接口
 *
 */
public class MengYouUpdateAgent {

	/**
	 * Chooses what doCheckUpdate does with an available update: SILENT downloads in the
	 * background, NORMAL and FORCE go through the dialog, and FORCE also bypasses the
	 * ignored-version check.
	 */
	public enum UpdateMode {
		NORMAL, SILENT, FORCE
	}

	/**
	 * Extra caller-supplied query pairs appended to every update request; addUpdateParam keeps one
	 * pair per key by removing existing ones first.
	 */
	private static final List<BasicNameValuePair> updateParams = new LinkedList<BasicNameValuePair>();
	private static MengYouUpdateListener updateListener;
	/**
	 * When true, update and silentUpdate check only over Wi-Fi and otherwise report error 2;
	 * forceUpdate does not read it.
	 */
	private static boolean updateOnlyWifi = true;//default
	
	static {
		// Logging is enabled as soon as the class loads; a later setLog(false) turns it off.
		setLog(Boolean.TRUE);
	}
	
	
	/**
	 * 静默更新
	 * context 调用此方法的上下文
	 */
	public static void silentUpdate(Context context) {
		MengYouUpdateAgent.silentUpdate(context, null, null, null);
	}

	/**
	 * 静默更新
	 * context 调用此方法的上下文
	 * appKey  Mengyou 应用Appkey
	 * packageName 应用包名
	 * versionCode 应用版本号
	 */
	public static void silentUpdate(Context context, final String appKey,
			final String packageName, final String versionCode) {
		Logger.debug("start to silent update");
		if (context == null) {
			Logger.error("context is null");
			return;
		}
		try {
			// 判断网络是否可用
			if (!NetworkState.isNetworkAvailable(context)) {
				if (updateListener != null) {
					updateListener.onUpdateError(4);
				}
				return;
			}
			// 只有在wifi情况下静默更新
			if (NetworkState.isWifiConnected(context) || !updateOnlyWifi) {
				// Partial arguments skip auto-fill: if any of the three is non-null, all are
				// passed as given, and doCheckUpdate drops the request when any is empty.
				if (appKey == null && packageName == null && versionCode == null) {
					startCheck(context, UpdateMode.SILENT);
				} else {
					doCheckUpdate(context, UpdateMode.SILENT, appKey,
							packageName, versionCode);
				}
			} else {
				if (updateListener != null) {
					updateListener.onUpdateError(2);
				}
				return;
			}
		} catch (Exception e) {
			Logger.error("调用forceUpdate 接口出错");
			Logger.error(StackTraces.format(e));
		}
	}
	
	/**
	 * 检查APP更新,有新的版本会弹出对话窗体
	 * @param context Android上下文环境
	 */
	public synchronized static void update(Context context) {
		MengYouUpdateAgent.update(context, null, null, null);
	}
	
	/**
	 * 检查APP更新,有新的版本会弹出对话窗体
	 * context 调用此方法的上下文
	 * appKey  Mengyou 应用Appkey
	 * packageName 应用包名
	 * versionCode 应用版本号
	 */
	public synchronized static void update(Context context, final String appKey,
			final String packageName, final String versionCode) {
		Logger.debug("start to update");
		if (context == null) {
			Logger.error("context is null");
			return;
		}
	    try {
	    	// 判断网络是否可用
	    	if (!NetworkState.isNetworkAvailable(context)) {
	    		if (updateListener != null) {
	    			updateListener.onUpdateError(4);
	    		}
	    		return;
	    	}
	    	String str;
	    	//是否设置只有在wifi下才更新，true,开启
	    	if (NetworkState.isWifiConnected(context) || !updateOnlyWifi) {
	    		if (appKey == null && packageName == null && versionCode == null) {
	    			startCheck(context, UpdateMode.NORMAL);
	    		} else {
	    			doCheckUpdate(context, UpdateMode.NORMAL, appKey, packageName, versionCode);
	    		}
	    		str = "wifi";
	    	} else {
	    		Logger.error("Wifi is not connected");
	    		if (updateListener != null) {
	    			updateListener.onUpdateError(2);
	    		}
	    		str = "not wifi";
	    	}
	    	Log.d("MengYouUpdateAgent", str);
	    } catch (Exception e) {
	    	Logger.error("调用update 接口出错");
	    	Logger.error(StackTraces.format(e));
	    	return;
	    }
	}

	/**
	 * 强制更新
	 * @param context 上下文
	 */
	public static void forceUpdate(Context context) {
		forceUpdate(context, null, null, null);
	}
	
	/**
	 * 强制更新
	 * context 调用此方法的上下文
	 * appKey  Mengyou 应用Appkey
	 * packageName 应用包名
	 * versionCode 应用版本号
	 */
	public static void forceUpdate(Context context, final String appKey,
			final String packageName, final String versionCode) {
		Logger.debug("start to force update");
		// 判断context是否为空
		if (context == null) {
			Logger.error("context is null");
			return;
		}
		try {
			// 判断网络是否可用
			if (!NetworkState.isNetworkAvailable(context)) {
				if (updateListener != null) {
					updateListener.onUpdateError(4);
				}
				Log.d("MengYouUpdateAgent", "not available return");
				return;
			}
			// There is no Wi-Fi gate here, so a forced check runs on any available network.
			if(appKey == null && packageName == null && versionCode == null){
				startCheck(context, UpdateMode.FORCE);
			}else{
				doCheckUpdate(context, UpdateMode.FORCE, appKey, packageName, versionCode);
			}
			Log.d("MengYouUpdateAgent", "finish forceUpdate");
		} catch (Exception e) {
			Logger.error("调用forceUpdate 接口出错");
			Logger.error(StackTraces.format(e));
		}
	}
	
	/**
	 * 显示更新对话窗体
	 * @param context     调用此方法的上下文
	 * @param update      更新对象
	 */
	public static void showUpdateDialog(final Context context,
			final Update update) {
		// hasUpdate must be true; otherwise nothing is shown and only an error is logged.
		if (context != null && update != null && update.hasUpdate) {
			try {
				// 启动更新对话框界面
				Intent intent = new Intent(context, UpdateDialogActivity.class);
				intent.putExtra("update", update);
				// NEW_TASK is required because context may be a non-Activity context such as a
				// Service or Application; CLEAR_TOP removes activities above an existing instance
				// of the dialog in that task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.error("调用showUpdateDialog 接口出错");
				Logger.error(StackTraces.format(e));
			}
		} else {
			Logger.error("there's not update or context or update is null");
		}
	}

	/**
	 * 检查更新
	 * context 调用此方法的上下文
	 * mode  更新模式
	 */
	private static void startCheck(Context context, UpdateMode mode) {
		// Fills in the request identity from the running app: the configured app key, its own
		// package name and the version code AppUtils reports.
		String appKey = MengYouConfig.getAppKey(context);
		String packageName = context.getPackageName();
		String versionCode = String.valueOf(AppUtils.getVersionCode(context));
		doCheckUpdate(context, mode, appKey, packageName, versionCode);
	}
	
	/**
	 * Validates every identity field, saves package name and version code, assembles the query and
	 * sends it; every outcome is reported through the UpdateCallback below, never through a return
	 * value.
	 */
	private static void doCheckUpdate(final Context context, final UpdateMode mode, String appKey, String packageName, String versionCode) {
		if (context == null || mode == null || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
			Logger.error("param in doCheckUpdate is empty");
			return;
		}
		
		// Saved before the URL is built, so the stored app info reflects this check even if URL
		// creation fails and the method returns.
		UpdateConfig.saveAppInfo(context, packageName, versionCode);
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appKey", appKey));
		params.add(new BasicNameValuePair("packageName", packageName));
		params.add(new BasicNameValuePair("versionCode", versionCode));
		params.add(new BasicNameValuePair("platform", "android_app"));
		//添加设备Mac地址
		String macAddr = MengYouConfig.getDeviceMac(context);
		// Only a value of six colon-separated two-digit hex pairs is sent; dash-separated or other
		// forms are dropped without notice.
		if (!TextUtils.isEmpty(macAddr) && macAddr.matches("^([0-9a-fA-F]{2}[:]){5}([0-9a-fA-F]{2})$")) {
			params.add(new BasicNameValuePair("deviceMac", macAddr));
		}
		String deviceId = MengYouConfig.getDeviceId(context);
		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("deviceId", deviceId));
		}
		//添加策略id
		String lastPolicyId = PolicyStore.getPolicyId(context);
		Logger.debug("policyId ="+lastPolicyId);
		// Echoes the policy id saved from an earlier response; onResponse below saves the new one.
		if(!TextUtils.isEmpty(lastPolicyId)){
			params.add(new BasicNameValuePair("policyId", lastPolicyId));
		}
		
		if (!TextUtils.isEmpty("1.0.9")) {
			params.add(new BasicNameValuePair("sdkVersion", "1.0.9"));
		}
		
		// Caller pairs go last, so a caller key matching a built-in name such as appKey is added
		// as a second pair rather than replacing it.
		params.addAll(updateParams);
		
		URL url = null;
		try {
			//基于参数列表创建URL编码请求URI。URL编码为标准UTF-8实体
			String full = URLEncodedUtils.format(params, "utf-8");
			url = URIUtils.createURI("https", MengYouConfig.getHostName(context), -1, "/api/v1/update/", full, null).toURL();
			Logger.debug("url ="+url);
		} catch (URISyntaxException e) {
			// On a bad host name or URI the check ends here without any listener callback.
			e.printStackTrace();
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		
		//发起请求
		UpdateRequest request = new UpdateRequest(new UpdateCallback() {
			@Override
			public void onResponse(Update update) {
				if (update.hasUpdate == true) {
					Log.i("kxw", "update.policId="+update.policyId);
					// The ignored version from setIgnoreVersion blocks only NORMAL and SILENT; a
					// reply whose versionCode equals it is reported as status 7 instead of 0.
					if (mode == UpdateMode.FORCE || (update.versionCode != UpdateConfig.getIgnoreVersion(context))) { // 强制更新或者不是屏蔽版本
						if (updateListener != null) {
							updateListener.onUpdateReturned(0, update);
						}
						switch (mode) {
						case SILENT: 
							// type 1 marks this download as started by a silent check;
							// startDownload sends no type extra.
							Intent intent = new Intent(context,
									DownLoadService.class);
							intent.putExtra("update", update);
							intent.putExtra("type", 1);
							//保存策略id
							PolicyStore.savePolicyId(context, update.policyId);
							context.startService(intent);
							break;
						case NORMAL:
						case FORCE:
							//保存策略id
							PolicyStore.savePolicyId(context, update.policyId);
							//自动弹出
							if (UpdateConfig.isUpdateAutoPopup(context) == true) {
								// Reached only with auto-popup on; otherwise NORMAL and FORCE just
								// notify the listener with status 0, and the caller must call
								// showUpdateDialog or startDownload itself.
								showUpdateDialog(context, update);
							}
							break;
						}
					} else { // 忽略版本
						if (updateListener != null) {
							Logger.info("ignore");
							updateListener.onUpdateReturned(7, update);
							//保存策略id
							PolicyStore.savePolicyId(context, update.policyId);
						}
					}
				} else {
					// No update gives status 1; the download directory is then trimmed if the app
					// config enables it.
					if (updateListener != null) {
						updateListener.onUpdateReturned(1, update);
					}
					// 缓存超出上限时清理
					if (MengYouConfig.getClearCacheWhenNoUpdate()) {
						CacheCleaner.trimCache(context);
					}
				}
			}

			@Override
			public void onError(MengYouError error) {
				Logger.error("onErrorResponse " + error.code + ":" + error.message);
				if (updateListener != null) {
					// App key error gives 10, other codes whose integer division by 100 is 5 (500
					// to 599, e.g. 503/100 is 5) give 11, an IOException message gives 13,
					// anything else 14; all pass a null Update.
					if (error.code == MengYouError.CODE_APPKEY_ERROR) {
						updateListener.onUpdateReturned(10, null);
					} else if (error.code / 100 == 5) {
						updateListener.onUpdateReturned(11, null);
					} else {
						if ("IOException".equals(error.message)) {
							updateListener.onUpdateReturned(13, null);
						} else {
							updateListener.onUpdateReturned(14, null);
						}
					}
				}
			}

			@Override
			public void onTimeout() {
				if (updateListener != null) {
					// A timeout is reported as status 3 with no Update.
					updateListener.onUpdateReturned(3, null);
				}
			}
		});
		request.execute(url);
	}

	/**
	 * 下载更新
	 * @param context 调用此方法的上下文
	 * @param update  更新对象
	 */
	public static void startDownload(final Context context, Update update) {
		// DownloadManager.reset runs before validation, so it happens even when the arguments are
		// rejected.
		DownloadManager.reset();
		if (context != null && update != null && update.hasUpdate) {
			try {
				Intent intent = new Intent(context, DownLoadService.class);
				intent.putExtra("update", update);
				context.startService(intent);
			} catch (Exception e) {
				Logger.error("调用startDownload 接口出错");
				Logger.error(StackTraces.format(e));
			}
		} else {
			Logger.error("context or update is null or has not update");
		}
	}

	/**
	 * 获取新的更新包 (需要在onUpdateReturned updateStatus=0时候使用)
	 * @param context 调用此方法的上下文
	 * @param update  更新对象
	 * @return 文件对象
	 */
	public static File getUpdateDownloaded(Context context, Update update) {
		String str;
		if (context != null && update != null) {
			try {
				// Returns the first file in the download directory whose MD5 matches
				// update.fileMd5, so the file name does not matter; null means no match, a
				// non-listable directory or an error.
				File localFile = new File(UpdateConfig.getDownloadPath(context));
                File[] temp = null;
                if (null != (temp = localFile.listFiles())) {
	                for (File f : temp) {
	                    if (FileUtil.checkMd5(update.fileMd5, f))
	                        return f;
	                }
                }
				Logger.error("找不到更新包 ");
			} catch (Exception e) {
				str = "调用getUpdateDownloaded 接口出错";
				Logger.error(str);
				str = StackTraces.format(e);
				Logger.error(str);
			}
		} else {
			Logger.error("context or update is null");
		}
		return null;
	}

	/**
	 * 开始安装应用
	 * context 调用此接口的上下文
	 * file 		安装文件对象
	 */
	public static void startInstall(Context context, File file) {
		String str;
		if ((context == null) || (file == null)) {
			str = "context is null or file is null";
			Logger.error(str);
			return;
		}
		try {
			// AppUtils builds the install intent for the file; any failure, including no activity
			// to handle it, is only logged.
			Intent localIntent = AppUtils.getInstallIntent(context, file);
			context.startActivity(localIntent);
		} catch (Exception e) {
			str = "调用getUpdateDownloaded 接口出错";
			Logger.error(str);
			str = StackTraces.format(e);
			Logger.error(str);
		}
	}

	/**
	 * 设置是否记录日志
	 * @param enable 设置是否需要日志
	 */
	public static void setLog(boolean enable) {
		Logger.setEnabled(enable);
	}

	/**
	 * 设置是否弹出Toast提示
	 * @param enable 设置是否需要Toast
	 */
	public static void setToast(boolean enable) {
		ToastHelper.setEnabled(enable);
	}

	/**
	 * 设置缓存大小
	 * context  调用此方法的上下文
	 * cacheSize  缓存大小
	 */
	public static void setCacheSize(Context context, final long cacheSize) {
		String str;
		if (context == null) {
			str = "context is null";
			Logger.error(str);
			return;
		}
		// No range check here; the value is stored as given and later read by
		// CacheCleaner.trimCache as the limit, half of which is the trim target.
		UpdateConfig.setCacheSize(context, cacheSize);
	}

	/**
	 * 设置下载是否需要自动安装
	 * context 调用此方法的上下文
	 * download 是否需要自动安装   true 需要自动安装;false 不需要自动安装
	 */
	public static void setDownloadAutoInstall(Context context, boolean download) {
		String str;
		if (context == null) {
			str = "setDownloadAutoInstall:context is null ";
			Logger.error(str);
			return;
		}
		try {
			UpdateConfig.setDownloadAutoInstall(context, download);
		} catch (Exception e) {
			str = "调用setDownloadAutoInstall 接口出错";
			Logger.error(str);
			str = StackTraces.format(e);
			Logger.error(str);
		}
	}

	/**
	 * 设置检查更新后是否弹出更新提示
	 * context    调用此方法的上下文
	 * enable     是否需要自动弹出
	 */
	public static void setUpdateAutoPopup(Context context, boolean enable) {
		String str;
		if (context == null) {
			str = "context is null";
			Logger.error(str);
			return;
		}
		try {
			UpdateConfig.setUpdateAutoPopup(context, enable);
		} catch (Exception e) {
			str = "调用setUpdateAutoPopup 接口出错";
			Logger.error(str);
			str = StackTraces.format(e);
			Logger.error(str);
		}
	}

	/**
	 * 设置更新路径
	 * context    调用此方法的上下文
	 * path       下载路径
	 */
	public static void setDownloadPath(Context context, String path) {
		if ((context == null) || (path == null)) {
			Logger.error("context or the path set to download path is null");
			return;
		}
		UpdateConfig.setDownloadPath(context, path);
	}

	/**
	 * 设置更新监听器
	 * listener 监听器对象
	 */
	public static void setUpdateListener(MengYouUpdateListener listener) { // 设置更新监听
		// A null listener is rejected, so once set the listener cannot be cleared through this
		// method.
		if (listener == null) {
			Logger.error("MengYouUpdateListener is null");
			return;
		}
		updateListener = listener;
	}
	
	/**
	 * 设置下载更新监听器
	 * listener 监听器对象
	 */
	public static void setDownloadListener(MengYouDownloadListener listener) {
		if (listener == null) {
			Logger.error("MengYouDownloadListener is null");
			return;
		}
		DownloadListenerHolder.setListener(listener);
	}

	/**
	 * 添加请求参数
	 * key    请求的key
	 * value  请求的值
	 */
	public static void addUpdateParam(String key, String value) {
		try {
			if (key == null || value == null) {
				Logger.error("updateParams is null");
				return;
			}
			
			// Removing first keeps each key unique; re-adding an existing key moves its pair to
			// the end of the list.
			removeUpdateParam(key);
			
			updateParams.add(new BasicNameValuePair(key, value));
		} catch (Exception e) {
			Logger.error("调用addUpdateParam 接口出错");
			Logger.error(StackTraces.format(e));
		}
	}

	/**
	 * 删除请求参数
	 * key  请求参数的key
	 */
	public static void removeUpdateParam(String key) {
		if (key == null) {
			Logger.error("the key that you want to remove is null");
			return;
		}
		// Matches are collected first and removed afterwards, since removing during the for-each
		// would throw ConcurrentModificationException.
		List<BasicNameValuePair> removes = new LinkedList<BasicNameValuePair>();
		for (BasicNameValuePair pair : updateParams) {
			if (key.equals(pair.getName())) {
				removes.add(pair);
			}
		}
		updateParams.removeAll(removes);
	}
	
	/**
	 * 清除更新缓存
	 * context 调用此方法的上下文
	 */
	public static void clearCache(Context context) {
		if (context == null) {
			Logger.error("context in clearCache is null");
			return;
		}
		CacheCleaner.clearAll(context);
	}

	/**
	 * 设置是否只有在WIFI网络下更新，默认设置为true
	 * updateOnlyWifi
	 */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi){
	    // Read on each later update or silentUpdate call; a check already dispatched is
	    // unaffected.
	    MengYouUpdateAgent.updateOnlyWifi = updateOnlyWifi;
	}
	
	/**
	 * 设置当前应用自定义版本号。
	 * versionCode
	 */
	public static void setCustomerVersionCode(int customerVersionCode){
		Logger.error("set customer version code: " + customerVersionCode);
		AppUtils.setCustomerVersionCode(customerVersionCode);
	}
	
	/**
	 * 设置屏蔽版本号
	 * context     调用此方法的上下文
	 * versionCode 版本号
	 */
	public static void setIgnoreVersion(Context context, int versionCode) {
		String str;
		// Only positive codes are stored, so a stored value never collides with the -1 this class
		// returns on failure.
		if ((context == null) || (versionCode <= 0)) {
			str = "context is null or versionCode <= 0";
			Logger.error(str);
			return;
		}
		try {
			UpdateConfig.setIgnoreVersion(context, versionCode);
		} catch (Exception e) {
			str = "调用setIgnoreVersion 接口出错";
			Logger.error(str);
			str = StackTraces.format(e);
			Logger.error(str);
		}
	}

	/**
	 * 获取被忽略版本
	 * context 调用此方法的上下文
	 * return  返回被忽略版本号 小于0为默认值
	 */
	public static int getIgnoreVersion(Context context) {
		if (context == null) {
			Logger.error("context is null");
			return -1;
		}
		try {
			return UpdateConfig.getIgnoreVersion(context);
		} catch (Exception e) {
			// Any exception while reading the stored value is swallowed and -1 returned, the same
			// as for a null context.
			return -1;
		}
	}
}
