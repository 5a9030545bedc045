/*
 * Wraps an inflated side index bar and a tip TextView inside a RelativeLayout. Styling is read
 * from XML attributes, copied into the sort view and the tip at construction, and index events
 * come back through this class. When the sort view reports an index, the tip shows that text if
 * enabled and the registered listener is told; on release the tip is hidden. Each constructor must
 * read attributes before building views, because initViews copies those fields.
 */
package com.evrebex.scorpion.teams.ui.widget.slidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrebex.scorpion.teams.R;

public class SideBarLayout extends RelativeLayout implements SideBarSortView.IndexChangedListener {

    private TextView tipView;
    private SideBarSortView sortView;

    private View rootView;
    private OnIndexSelectedListener indexListener;

    /**
     * Kept from the constructor for inflation, resource lookups and unit conversion in initViews.
     */
    private Context context;
    //未选中索引文字颜色
    private int textColor;
    //未选中索引文字大小
    private float textSize;
    //选中索引文字颜色
    private int chooseTextColor;
    //选中索引文字大小
    private float chooseTextSize;
    //提示文字大小
    private float tipTextSize;
    //提示文字颜色
    private int tipTextColor;
    //提示文字背景
    private Drawable tipBackground;
    //是否显示提示
    private boolean isShowTip = true;
    /**
     * Passes null attributes, so initAttributes reads nothing and every styling field keeps its
     * Java default: colors 0, sizes 0 and a null tip background, which initViews then applies as
     * they are.
     */
    public SideBarLayout(Context context) {
        this(context, null);
    }

    /**
     * Fills the styling fields from the SideBarView styleable, using the fallbacks shown for
     * absent attributes; must run before initViews.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            //获取自定义属性的Attributes
            TypedArray attributes = this.context.obtainStyledAttributes(attrs, R.styleable.SideBarView);
            // Indices are positions in the SideBarView styleable array, not attribute ids, so
            // adding or reordering attributes there shifts which value each line reads.
            textColor = attributes.getColor(4, Color.parseColor("#ffffff"));
            chooseTextColor = attributes.getColor(2, Color.parseColor("#ffffff"));
            // Default sizes are converted from dp, e.g. 12dp at density 2.0 gives 12*2+0.5=24.5,
            // truncated to 24 px.
            chooseTextSize = attributes.getDimension(3, (float) dpToPx(this.context, 12));
            textSize = attributes.getDimension(5, (float) dpToPx(this.context, 10));
            // Unlike the two sizes above, this default is 45 raw pixels, not scaled by density.
            tipTextSize = attributes.getDimension(8, 45f);
            tipTextColor = attributes.getColor(7, Color.parseColor("#FFFFFF"));
            tipBackground = attributes.getDrawable(6);
            // A missing drawable attribute falls back to the bundled hint background, so the tip
            // has one whenever attributes are given.
            if (tipBackground == null){
                tipBackground = context.getResources().getDrawable(R.drawable.sort_text_view_hint_bg);
            }
            //释放获取的TypedArray
            attributes.recycle();
        }
    }

    /**
     * Builds the child views and copies the styling fields into them, so initAttributes has to run
     * first; it also registers this layout as the sort view's index listener.
     */
    private void initViews() {
        //加载布局
        rootView = LayoutInflater.from(context).inflate(R.layout.view_sidebar_layout, null, true);
        //提示文字的TextView
        tipView = rootView.findViewById(R.id.tvTips);
        //SortView
        sortView = (SideBarSortView) rootView.findViewById(R.id.sortView);
        //设置监听
        sortView.setIndexChangedListener(this);

        //设置自定义属性
        sortView.setmTextColor(textColor);
        sortView.setmTextSize(textSize);
        sortView.setmTextColorChoose(chooseTextColor);
        sortView.setmTextSizeChoose(chooseTextSize);
        // Requests a redraw so the colors and sizes just set take effect.
        sortView.invalidate();
        tipView.setTextColor(tipTextColor);
        // TextView.setTextSize(float) takes sp, so the pixel size is converted first: 45 px at
        // scaledDensity 3.0 gives 45/3+0.5=15.5, truncated to 15 sp.
        tipView.setTextSize(pxToSp(context,tipTextSize));
        tipView.setBackground(tipBackground);

        addView(rootView);
    }

    /**
     * Only gates showing the tip in onIndexChanged; a tip already shown still hides on release.
     */
    public void setIsShowTip(boolean isShowTip){
        this.isShowTip = isShowTip;
    }

    /**
     * Stores the callback for index selections; null stops callbacks, since onIndexChanged checks
     * for it.
     */
    public void setSideBarLayout(OnIndexSelectedListener indexListener){
        this.indexListener = indexListener;
    }

    /**
     * Forwards the entries to the sort view, which exists once any constructor has returned.
     */
    public void setmList(String[] list) {
        sortView.setmList(list);
    }

    /**
     * Same setup as the two-argument constructor, with the style also passed to the parent.
     */
    public SideBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context,attrs);
        initViews();
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
        initViews();
    }

    @Override
    public void onIndexChanged(String indexInfo) {
        // The tip is updated before the listener is called, so a listener runs with the tip
        // already visible.
        if (isShowTip){
            //显示提示信息
            tipView.setVisibility(VISIBLE);
            tipView.setText(indexInfo);
        }

        //点击监听回调
        if (indexListener != null){
            indexListener.onIndexSelected(indexInfo);
        }
    }

    /**
     * Adding 0.5 before truncation rounds half up, which holds for non-negative input.
     */
    private int pxToSp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public interface OnIndexSelectedListener {
        void onIndexSelected(String index);
    }

    /**
     * 隐藏提示控件
     */
    @Override
    public void onIndexReleased() {
        // Hides regardless of isShowTip, so a tip shown before the flag was turned off still goes
        // away.
        tipView.setVisibility(GONE);
    }

    /**
     * Same rounding as pxToSp, but multiplies by display density to turn dp into pixels.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
