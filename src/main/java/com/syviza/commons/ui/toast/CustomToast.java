package com.syviza.commons.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.commons.ui.R;
import com.syviza.commons.ui.ViewUtil;

/**
 * 自定义的Toast
 * 
 */
public class CustomToast {
	private static final int SYSTEM_TOAST_Y_OFFSET = 64;// system toast的位置

	/**
	 * Shared by every showToast overload and showToastLong. Each call replaces its view, duration
	 * and gravity, so a newer call overwrites the toast on screen. It is created with the
	 * application Context and kept while the process lives.
	 */
	private static Toast mToast;
	/** 复用的自定义toast */
	private static Toast mStableToast;
	
	/**
	 * Either toast may still be null if it was never shown.
	 */
	public static void cancelToast(){
		if(null!= mToast){
			mToast.cancel();
		}
		
		if (null!=mStableToast) {
			mStableToast.cancel();
		}
	}

	/**
	 * The layout and short duration are fixed on the first call, and later calls only swap the
	 * text. No gravity is set, so the system position applies.
	 */
	public static void showStableToast(Context mContext,CharSequence text) {
		if (null==mStableToast) {
			Context appContext = mContext.getApplicationContext();
			mStableToast = new Toast(appContext);
			View view = LayoutInflater.from(appContext).inflate(R.layout.custom_toast_layout, null);
			ViewUtil.autoScaleByDeviceType(view);
			mStableToast.setDuration(Toast.LENGTH_SHORT);
			mStableToast.setView(view);
		}
		
		// The layout must contain a TextView with id message, otherwise setText throws
		// NullPointerException.
		TextView textView = (TextView) mStableToast.getView().findViewById(R.id.message);
		textView.setText(text);
		mStableToast.show();
	}
	
   /**
 * 普通的提示
 * @param mContext
 * @param text
 * @param layoutResID
 * @param duration
 */
public static void showToast(Context mContext, CharSequence text,int layoutResID,int duration) {
    	if (mToast == null) {
    		mToast = new Toast(mContext.getApplicationContext());
        }
    	View view = null;
    	// Zero or negative selects the default layout. A custom layout also needs a message
    	// TextView. A new view is inflated on every call.
    	if (layoutResID<=0) {
    		view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast_layout, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(layoutResID, null);
		}
    	ViewUtil.autoScaleByDeviceType(view);
    	mToast.setDuration(duration);
		mToast.setView(view);

		// This is 64 dp in pixels; for example, density 2.0 gives 128 px above the bottom edge.
		int height = Math.round( 64 * mContext.getResources().getDisplayMetrics().density);// toast距底部的偏移（px）
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, height);
		TextView textView = (TextView) mToast.getView().findViewById(R.id.message);
		textView.setText(text);
		mToast.show();
    }
   

    /**
	 * 普通的提示，显示的时间比较长
	 * 
	 * @param mContext
	 * @param text
	 */
	public static void showToastLong(Context mContext, CharSequence text) {
		if (mToast == null) {
			mToast = new Toast(mContext.getApplicationContext());
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast_layout, null);
		ViewUtil.autoScaleByDeviceType(view);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(view);

		int height = Math.round( 64 * mContext.getResources().getDisplayMetrics().density);// toast距底部的偏移（px）
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, height);

		TextView textView = (TextView) mToast.getView().findViewById(R.id.message);
		textView.setText(text);
		// Padding is in raw pixels, not scaled by density.
		textView.setGravity(Gravity.LEFT);
		textView.setPadding(4, 2, 4, 2);
		mToast.show();
	}

	/**
	 * 显示自已设计的toast样式(layout中不要写width，height等定位的布局)，显示在底部居中的位置。
	 * 
	 * @param mContext
	 * @param view
	 */
	public static void showToast(Context mContext, View view) {
		if (mToast == null) {
			mToast = new Toast(mContext.getApplicationContext());
		}
		ViewUtil.autoScaleByDeviceType(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(view);

		int height = Math.round( 64 * mContext.getResources().getDisplayMetrics().density);// toast距底部的偏移（px）
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, height);
		mToast.show();
	}

	/**
	 * 显示自已设计的toast样式(layout中不要写width，height等定位的布局)，指定显示的位置
	 * 
	 * @param mContext
	 *            上下文
	 * @param view
	 *            自己修改的view
	 * @param gravity
	 *            该view显示的位置
	 */
	public static void showToast(Context mContext, View view, int gravity) {
		if (mToast == null) {
			mToast = new Toast(mContext.getApplicationContext());
		}
		ViewUtil.autoScaleByDeviceType(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(gravity, 0, 0);
		mToast.setView(view);
		mToast.show();
	}

	/**
	 * 显示自已设计的toast样式(layout中不要写width，height等定位的布局)，并指定显示位置的偏移量。
	 * 
	 * @param mContext
	 * @param view
	 * @param gravity
	 */
	public static void showToast(Context mContext, View view, int gravity, int xOffset, int yOffset) {
		// This overload always uses LENGTH_LONG.
		if (mToast == null) {
			mToast = new Toast(mContext.getApplicationContext());
		}
		ViewUtil.autoScaleByDeviceType(view);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.setView(view);
		mToast.show();
	}

	/**
	 * 显示自已设计的toast样式(layout中不要写width，height等定位的布局)，并指定显示位置的偏移量与显示的时长。
	 * 
	 * @param mContext
	 * @param view
	 * @param gravity
	 */
	public static void showToast(Context mContext, View view, int gravity, int xOffset, int yOffset, int duration) {
		if (mToast == null) {
			mToast = new Toast(mContext.getApplicationContext());
		}
		ViewUtil.autoScaleByDeviceType(view);
		mToast.setDuration(duration);
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.setView(view);
		mToast.show();
	}
	
	/**
	 * 显示提示的文本，并指定显示的布局layout，若layoutReSID小于或等于0时，则使用默认的。
	 * @param mContext
	 * @param text
	 * @param layoutResID
	 */
	public static void showToast(Context mContext, CharSequence text,int layoutResID) {
		// Duration 0 is the value of Toast.LENGTH_SHORT.
		showToast(mContext, text, layoutResID, 0);
	}
	
	/**
	 * 显示短时间的文本
	 * @param mContext
	 * @param text
	 */
	public static void showToast(Context mContext, CharSequence text) {
		showToast(mContext, text, R.layout.custom_toast_layout);
	}
	
	/**
	 * 根据资源id显示指定时间的Toast文本
	 * @param mContext
	 * @param resIdText
	 * @param duration 持续时长类型,如Toast.LENGTH_SHORT
	 */
	public static void showToast(Context mContext,int resIdText,int duration) {
		// Layout 0 selects the default layout.
		showToast(mContext,mContext.getResources().getString(resIdText),0,duration);
	}
	
	/**
	 * 根据资源id显示短时间的Toast文本
	 * @param mContext
	 * @param resIdText
	 */
	public static void showToast(Context mContext,int resIdText) {
		showToast(mContext,mContext.getResources().getString(resIdText),R.layout.custom_toast_layout);
	}
}
