/*
 * Wraps a focusable PopupWindow holding seven color buttons and an optional callback. The
 * constructor inflates the left or right layout according to the position, collects the buttons,
 * and measures the content once to cache its height. It then wires one shared click listener and a
 * dismiss listener. A click goes through CustomColorClickListener, which calls
 * fireCustomColorListener and then dismiss. Any dismissal, whether by click or by an outside
 * touch, reaches firePopWindowDismissListener. show places the popup next to an anchor view using
 * the cached height.
 */
package com.syviza.commons.ui.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.syviza.commons.ui.R;

public class CustomColorPopWindow {

    /**
     * 7个默认的颜色
     */
    public static final String COLOR_316C00 = "#316c00";
    public static final String COLOR_316ED9 = "#316ed9";
    public static final String COLOR_321EB5 = "#321eb5";
    public static final String COLOR_66D552 = "#66d552";
    public static final String COLOR_8B7E6E = "#8b7e6e";
    public static final String COLOR_FF1ED0 = "#ff1ed0";
    public static final String COLOR_FF8B00 = "#ff8b00";

    /**
     * Popwindow显示的具体位置，在左边显示，还是右边显示。
     */
    public static enum CustomColorPanelPosition {
        LEFT, RIGHT
    };

    /**
     * Implemented by callers to receive the chosen color string, one of the seven constants above,
     * and a notice each time the popup closes.
     */
    public interface CustomColorChangedListener {
        /**
         * 当颜色选中后，回调的方法
         * 
         * @param color
         */
        void onColorSelected(String color);

        /**
         * 当PopWindow消失后，回调的方法
         */
        void onPopWindowDismiss();
    }

    /**
     * Extra horizontal shift in pixels, moving the popup further left of the anchor in show.
     */
    private static final int POP_WINDOW_X = 115;

    private Context mContext;
    private CustomColorPanelPosition mCustomColorPanelPosition;
    private ImageButton[] mColorsImageButtons;
    /**
     * The field initializer runs before the constructor body, so this listener already exists when
     * initView attaches it to the buttons.
     */
    private OnClickListener mColorClickListener = new CustomColorClickListener(this);
    private PopupWindow mPopupWindow;
    private CustomColorChangedListener mCustomColorChangedListener;

    // popwindow contentView的高度
    private int mContentViewHeight;

    /**
     * 根据CustomColorPanelPosition加载左边或右边的布局。
     * 
     * @param context
     * @param position
     */
    public CustomColorPopWindow(Context context, CustomColorPanelPosition position) {
        mContext = context;
        mCustomColorPanelPosition = position;
        initView();
    }

    /**
     * 当颜色被选中，回调该方法
     * 
     * @param colorString
     */
    final void fireCustomColorListener(String colorString) {
        // Empty strings from an unrecognized button are ignored, and so are calls made before any
        // listener is set.
        if (mCustomColorChangedListener != null && !TextUtils.isEmpty(colorString)) {
            mCustomColorChangedListener.onColorSelected(colorString);
        }
    }

    final void firePopWindowDismissListener() {
        if (mCustomColorChangedListener != null) {
            mCustomColorChangedListener.onPopWindowDismiss();
        }
    }

    /**
     * 测量popupWindow内容框，并记录其高度
     * 
     * @param view
     */
    private void getContentViewWidthAndHeight(View view) {
        // Measuring with UNSPECIFIED in both directions gives the content's natural height before
        // it is attached to a window. show needs that height to lift the popup above the anchor.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        mContentViewHeight = height;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView;
        if (CustomColorPanelPosition.LEFT == mCustomColorPanelPosition) {
            contentView = layoutInflater.inflate(R.layout.mark_custom_colors_left_pop_layout, null);
        } else {
            contentView = layoutInflater.inflate(R.layout.mark_custom_colors_right_pop_layout, null);
        }
        mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A non-null background, here transparent, together with focusability lets outside touches
        // and the back key close the popup. Closing it then triggers the dismiss listener.
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
        mPopupWindow.setFocusable(true);

        // The seven slots match the seven color constants. Each slot must find its view, because
        // setListener calls every element without a null check.
        mColorsImageButtons = new ImageButton[7];
        mColorsImageButtons[0] = (ImageButton) contentView.findViewById(R.id.color_316c00_imagebutton);
        mColorsImageButtons[1] = (ImageButton) contentView.findViewById(R.id.color_316ed9_imagebutton);
        mColorsImageButtons[2] = (ImageButton) contentView.findViewById(R.id.color_321eb5_imagebutton);
        mColorsImageButtons[3] = (ImageButton) contentView.findViewById(R.id.color_66d552_imagebutton);
        mColorsImageButtons[4] = (ImageButton) contentView.findViewById(R.id.color_8b7e6e_imagebutton);
        mColorsImageButtons[5] = (ImageButton) contentView.findViewById(R.id.color_ff1ed0_imagebutton);
        mColorsImageButtons[6] = (ImageButton) contentView.findViewById(R.id.color_ff8b00_imagebutton);
        // The height is measured only here, so mContentViewHeight keeps this value for every later
        // call to show.
        getContentViewWidthAndHeight(contentView);

        setListener();
    }

    private void setListener() {
        for (ImageButton button : mColorsImageButtons) {
            button.setOnClickListener(mColorClickListener);
        }
        mPopupWindow.setOnDismissListener(new CustomColorPopWindowDismissListener(this));
    }

    /**
     * 关闭popwindow，如果没有打开，则不用关闭。
     */
    public void dismiss() {
        // Skips dismissing a popup that is not showing; isShowing also guards against a null
        // popup.
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 设置Custom Color的状态监听器
     * 
     * @param listener
     */
    public void setCustomColorListener(CustomColorChangedListener listener) {
        mCustomColorChangedListener = listener;
    }

    /**
     * 显示该pop到指定的控件上面
     * 
     * @param parentView
     */
    public void show(View parentView) {
        mPopupWindow.update();
        int structHeight = parentView.getHeight();
        int structWidth = parentView.getWidth();
        // Offsets are relative to the anchor's bottom-left corner. Example: an 80x40 anchor with
        // its top-left at (300,500) and content 200 high gives x = 300 - 80 - 115 = 105 and y =
        // 540 - 40 - 200 = 300. The popup's requested bottom edge is therefore the anchor's top
        // edge.
        mPopupWindow.showAsDropDown(parentView, -structWidth - POP_WINDOW_X, -mContentViewHeight - structHeight);
    }

}
