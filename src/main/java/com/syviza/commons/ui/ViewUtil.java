/*
 * Walks view trees depth-first, collecting either every view or only views of a given class, and
 * builds helpers on those walks: enabling or disabling a whole subtree, and stretching matching
 * views horizontally by the ratio DeviceAssistant.getAutoScaleRatioX returns. The one-argument
 * scaling call passes the static default class list, the list variant calls the single-class
 * variant once per class, and that variant uses the filtered walk. isPointInView stands apart and
 * tests a point against a view's on-screen bounds.
 */
package com.syviza.commons.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * View相关的工具类
 */
@Deprecated
public class ViewUtil {

    // 定制需要默认适配屏幕的View
    private static List<Class<?>> sDefaultScaleClass = new ArrayList<Class<?>>();

    static {
        // Matching also accepts subclasses, so a Button or an EditText, both TextView subclasses,
        // is scaled by the default list too.
        sDefaultScaleClass.add(ImageView.class);
        sDefaultScaleClass.add(TextView.class);
        sDefaultScaleClass.add(ProgressBar.class);
    }

    /**
     * 按照屏幕比例自动适配控件.可用于特殊屏幕尺寸下自动修复图标比例.
     * 
     * @param childView
     *            需要更改比例的View
     */
    public static void autoScaleByDeviceType(View childView) {
        autoScaleByDeviceType(childView, sDefaultScaleClass);
    }

    /**
     * 获取这个View下所有的child.
     * 
     * @param parent
     *            根View
     * @return 所有子View
     */
    public static List<View> getAllChildViews(View parent) {
        List<View> allchildren = new ArrayList<View>();
        // The parent itself comes first, so the list is in pre-order: a view, then each child
        // subtree in index order.
        allchildren.add(parent);
        if (parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            for (int i = 0; i < vp.getChildCount(); i++) {
                allchildren.addAll(getAllChildViews(vp.getChildAt(i)));
            }
        }
        return allchildren;
    }

    /**
     * 指定坐标是否在给定View内.
     * 
     * @return View是否可见且包含此点.
     */
    public static boolean isPointInView(float x, float y, View view) {
        int left;
        int top;
        int right;
        int bottom;
        if (null != view && view.isShown()) {
            int locations[] = new int[2];
            view.getLocationOnScreen(locations);
            left = locations[0];
            top = locations[1];
            right = left + view.getWidth();
            bottom = top + view.getHeight();
            // Edges count as inside: a view at screen (100, 200) sized 50 by 40 spans to (150,
            // 240), and the point (150, 240) returns true.
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置View及其所有子View为可用/不可用
     */
    public static void setEnabled(View parent, boolean enabled) {
        List<View> children = getAllChildViews(parent);
        for (View child : children) {
            child.setEnabled(enabled);
        }
    }

    /**
     * 按照屏幕比例对列表中每种类型的控件进行适配.
     */
    public static void autoScaleByDeviceType(View childView, List<Class<?>> classLists) {
        // A ratio of exactly 1.0 means no scaling, so the tree is not walked at all.
        if (DeviceAssistant.getAutoScaleRatioX() == 1.0f) {
            return;
        }
        for (Class<?> clazz : classLists) {
            autoScaleByDeviceType(childView, clazz);
        }
    }

    public static void autoScaleByDeviceType(View childView, Class<?> clazz) {
        if (DeviceAssistant.getAutoScaleRatioX() == 1.0f) {
            return;
        }
        List<View> children = getAllChildViews(childView, clazz, true);
        for (View child : children) {
            // setScaleX sets an absolute factor, so running this again on the same tree does not
            // compound the scale.
            child.setScaleX(DeviceAssistant.getAutoScaleRatioX());
        }
    }

    public static List<View> getAllChildViews(View parent, Class<?> targetClass, Boolean subClass) {
        List<View> allchildren = new ArrayList<View>();
        if (null != parent) {
            // Once a view matches it is added and its descendants are not searched.
            if (parent.getClass() == targetClass) {
                allchildren.add(parent);
            } else if (subClass && targetClass.isAssignableFrom(parent.getClass())) {
                allchildren.add(parent);
            } else {
                if (parent instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) parent;
                    for (int i = 0; i < vp.getChildCount(); i++) {
                        allchildren.addAll(getAllChildViews(vp.getChildAt(i), targetClass, subClass));
                    }
                }
            }
        }

        return allchildren;
    }

}
