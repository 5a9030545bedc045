/*
 * Shows and hides the soft keyboard for a view through InputMethodManager. It also clears, by
 * reflection, the manager's private fields that hold a view of a given context. fixInputMethodLeak
 * reads three named fields in order and sets each to null when it holds a view created from the
 * passed context.
 */
package com.evrebex.scorpion.teams.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class KeyboardUtils {

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // showSoftInput acts on the view that receives input, so the view is focused first.
            view.requestFocus();
            manager.showSoftInput(view, 0);
        }
    }

    /**
     * 通过反射清除输入法管理器中仍持有该 context 下 View 的字段
     *
     * @param context 要释放的 context
     */
    @SuppressLint({"DiscouragedPrivateApi"})
    public static void fixInputMethodLeak(Context context) {

        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Field names read from the manager's class; a name absent on the running platform throws
        // NoSuchFieldException, which is printed before the next name is tried.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object obj_get;
        for (String param : arr) {
            try {
                field = imm.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                obj_get = field.get(imm);
                // 清除有 context 的资源
                if (obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // Only a view whose context is the same object as the argument is cleared. A
                    // view from any other context ends the loop, so later names are not checked. A
                    // null or non-View value moves on to the next name.
                    if (v_get.getContext() == context) {
                        field.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
