/*
 * Helpers that work on View trees: flatten a hierarchy in pre-order, hit-test a screen point, set
 * enabled on a whole subtree, and scale chosen view classes horizontally by DeviceAssistant's
 * ratio. Scaling first collects the views of each listed class with the class-filtered walk, which
 * does not descend below a match, then sets scaleX on each one. When the ratio is exactly 1.0F
 * nothing is touched.
 */
package com.syviza.commons.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syviza.commons.ui.DeviceAssistant;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
	
	/**
	 * The default classes match subclasses too, because the scaling walk passes isStrictClass
	 * true; a view that extends TextView, for example, is scaled.
	 */
	private static List<Class<?>> sDefaultScaleClass = new ArrayList<Class<?>>();
	
	static {
		sDefaultScaleClass.add(ImageView.class);
		sDefaultScaleClass.add(TextView.class);
		sDefaultScaleClass.add(ProgressBar.class);
	}
	
	/**
	 * 获取view下所有的子view，包括自己。
	 * 
	 * @param view
	 * @return
	 */
	public static List<View> getAllChildViews(View view) {
		// Pre-order: root R with children A (holding B) and C yields [R, A, B, C].
		List<View> allchildren = new ArrayList<View>();
		allchildren.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.addAll(getAllChildViews(viewchild));
			}
		}
		return allchildren;
	}

	/**
	 * 判断该点（x,y）是否在view上了
	 * 
	 * @param x
	 * @param y
	 * @param view
	 * @return
	 */
	public static boolean isPointInView(float x, float y, View view) {
		if (view != null && view.isShown()) {
			// Compares against the on-screen position, so x and y must be screen coordinates;
			// edges are inclusive, so x == left + width still hits.
			int position[] = new int[2];
			view.getLocationOnScreen(position);
			int left = position[0];
			int top = position[1];
			int right = left + view.getWidth();
			int bottom = top + view.getHeight();
			return x >= left && x <= right && y >= top && y <= bottom;
		} else {
			return false;
		}
	}
	
	/**
	 * 递归设置所有view的setEnabled
	 * @param rootView
	 * @param enabled
	 */
	public static void setEnabled(View rootView,boolean enabled){
		List<View> lv = getAllChildViews(rootView);
		for (View view : lv) {
			view.setEnabled(enabled);
		}
	}
	
	/**
	 * 根据设备的缩放比例对sDefaultScaleClass中的view进行缩放。
	 * @param rootView 根页面view
	 */
	public static void autoScaleByDeviceType(View rootView) {
		autoScaleByDeviceType(rootView, sDefaultScaleClass);
	}
	
	/**
	 * 根据设备类型缩放，缩放比为1.0F时不做处理。
	 * @param rootView 本界面的view
	 * @param scaleClass 需要缩放的类
	 */
	public static void autoScaleByDeviceType(View rootView,List<Class<?>> scaleClass){
		if(DeviceAssistant.getAutoScaleRatioX() == 1.0F){
			return;
		}
		// Each class walks the tree on its own. setScaleX sets an absolute value, so a view found
		// by two classes ends with the same scale.
		for (Class<?> cls : scaleClass) {
			autoScaleByDeviceType(rootView, cls);
		}
	}
	
	/**
	 * 根据设备类型缩放，缩放比为1.0F时不做处理。
	 * 
	 * @param rootView
	 *            根页面view
	 * @param scaleClass
	 *            需要缩放的类
	 */
	public static void autoScaleByDeviceType(View rootView, Class<?> scaleClass) {
		if(DeviceAssistant.getAutoScaleRatioX() == 1.0F){
			return;
		}
		
		List<View> childrenList = getAllChildViews(rootView, scaleClass, true);
		for (View view : childrenList) {
			view.setScaleX(DeviceAssistant.getAutoScaleRatioX());
		}
	}
	
	/**
	 * 获取view下指定类的所有子view，包括自己。
	 * 
	 * @param view
	 * @param viewClass  view的继承类。
	 * @param isStrictClass true 只要viewClass与view的class为继承关系就计算该view
	 *        					 false 只有view.getClass() == viewClass 才计算该view
	 * 
	 *@ NOTE: 	匹配到的view不再遍历其下的子view。
	 */
	public static List<View> getAllChildViews(View view, Class<?> viewClass,Boolean isStrictClass) {
		List<View> allchildren = new ArrayList<View>();
		if(view == null){
			return allchildren;
		}
		// An exact class match counts whatever isStrictClass is, and its children are not visited.
		if (view.getClass() == viewClass) {
			allchildren.add(view);
		} else {
			// isStrictClass is a Boolean, so null unboxes to a NullPointerException here whenever
			// the exact-class test fails.
			if(isStrictClass && viewClass.isAssignableFrom(view.getClass())){
				allchildren.add(view);
			}else{
				// Only views that did not match are descended into.
				if (view instanceof ViewGroup) {
					ViewGroup vp = (ViewGroup) view;
					for (int i = 0; i < vp.getChildCount(); i++) {
						View viewchild = vp.getChildAt(i);
						allchildren.addAll(getAllChildViews(viewchild, viewClass,isStrictClass));
					}
				}
			}
		}
		return allchildren;
	}
}
