/*
 * Builds a styled dialog from a title, a message or a custom content view, up to three buttons and
 * some layout options. Builder setters only record values; create inflates one of two layouts
 * depending on mAutoFit, constructs the dialog with the SyviZaDialog theme, and init fills title,
 * content and buttons, copies the button views and texts into the dialog, attaches listeners, sets
 * the content view and shifts the window. Afterwards the dialog's setButton changes a button's
 * text and listener, and updateButtonView shows or hides buttons from the stored texts, so callers
 * pair the two. getButton, changeTitle, setButton and updateButtonView all depend on init having
 * run.
 */
package com.syviza.commons.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.commons.ui.R;

/**
 * 自定义样式dialog
 * 
 */
public class CustomStyleDialog extends Dialog {

    /**
     * These button fields belong to each dialog. Builder.init() sets them to the buttons of the
     * layout it is given.
     */
    private TextView mButtonPositive;
    private TextView mButtonNegative;
    /**
     * setButton writes these texts, and Builder.init() copies the Builder's texts here.
     */
    public String mPositiveButtonText;
    public String mNegativeButtonText;
    public String mNeutralButtonText;

    private TextView mButtonNeutral;

    /**
     * 用于外部更改Title内容
     * 
     * @param text
     */
    public void changeTitle(String text) {
        // findViewById searches the dialog's content view, so this needs the setContentView call
        // in Builder.init first; before that the lookup returns null and setText throws.
        TextView disPlayTitle = (TextView) this.findViewById(R.id.title);
        disPlayTitle.setText(text);
    }

    /**
     * 用于内部跟据动态刷新按钮
     * 
     * @param which
     *            按钮的类型
     */
    public TextView getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;

        }
        // Any other value yields null, as does any button asked for before Builder.init assigns
        // them.
        return null;
    }

    /**
     * 用于外部更改Title内容
     * 
     * @param resId
     *            Title对应的内容Resource ID
     */
    public void changeTitle(int resId) {
        TextView disPlayTitle = (TextView) this.findViewById(R.id.title);
        disPlayTitle.setText(resId);
    }

    /**
     * Protected, so dialogs normally come from Builder.create; this constructor uses the context's
     * default dialog theme.
     */
    protected CustomStyleDialog(Context context) {
        super(context);

    }

    protected CustomStyleDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * 用于外部动态跟新对话框按钮信息
     * 
     * @param whichButton
     * @param text
     * @param listener
     */
    public void setButton(int whichButton, String text, OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                // The null check makes a call before Builder.init do nothing, not even store the
                // text.
                if (mButtonNeutral != null) {
                    mNeutralButtonText = text;
                    mButtonNeutral.setText(text);
                    // A null listener keeps whatever click listener the button already has, so
                    // only the text changes.
                    if (listener != null) {
                        mButtonNeutral.setOnClickListener(new CustomStyleDialogNeutralListener(this, listener));
                    }
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (mButtonPositive != null) {
                    mPositiveButtonText = text;
                    // Visibility is untouched: a button hidden at build time stays GONE until
                    // updateButtonView runs with the new text.
                    mButtonPositive.setText(text);
                    if (listener != null) {
                        mButtonPositive.setOnClickListener(new CustomStyleDialogPositiveListener(this, listener));
                    }
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (mButtonNegative != null) {
                    mNegativeButtonText = text;
                    mButtonNegative.setText(text);
                    if (listener != null) {
                        mButtonNegative.setOnClickListener(new CustomStyleDialogNegativeListener(this, listener));
                    }
                }
                break;
            default:
                break;

        }
        return;
    }

    /**
     * 用于动态根据传入的text刷新按钮布局的隐藏的显示
     */
    public void updateButtonView() {

        // 若需要更改按钮文字,重新测量按钮文字非空情况下的显示
        if (TextUtils.isEmpty(mNeutralButtonText)) {
            // This reads this dialog's buttons, so it must have been created by the Builder.
            mButtonNeutral.setVisibility(View.GONE);
        } else {
            mButtonNeutral.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            mButtonPositive.setVisibility(View.VISIBLE);
        } else {
            mButtonPositive.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            mButtonNegative.setVisibility(View.VISIBLE);
        } else {
            mButtonNegative.setVisibility(View.GONE);
        }
        return;
    }

    public static class Builder {
        /**
         * Used to look up strings, inflate layouts and read the display density.
         */
        public Context mDialogContext;
        /* dialog窗口显示的内容部分 */
        public View mContentView;
        /* dialog大标题 */
        public String mDialogTitle;
        /* dialog中间部分的显示的字符 */
        public CharSequence mDialogMessage;
        /**
         * An empty or null text hides that button at init, and its listener is then never
         * attached.
         */
        public String mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonClickListener;
        public String mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonClickListener;
        public String mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonClickListener;
        public DialogInterface.OnCancelListener mOnCancelListener;
        // 对话框消失的时候回调函数
        public DialogInterface.OnDismissListener mOnDismissListener;
        // 显示对话框的回调函数
        public DialogInterface.OnShowListener mOnShowListener;
        /* 中间内容部分字体的分布设置 */
        public int mContentGravity = 0;
        // 中间内容父布局的对齐方式
        private int mContentParentGravity = 0;
        // 屏幕适配
        public boolean mAutoFit = true;
        /**
         * Both default to true; setTitleVisible and setBottomLayoutVisible turn these sections off
         * or back on.
         */
        private boolean mIsTitleVisible = true;
        private boolean mIsBottomButtonsVisible = true;
        // 中间内容滚动区域的margin
        public int[] mContentParentMargin;
        // 中间内容容器的padding
        public int[] mContentPadding;
        // dialog显示的窗口类型
        public int mWindowType;
        /**
         * Reassigned by every init, so after a second create they point at the newest layout; each
         * dialog keeps its own references copied in init.
         */
        private TextView mButtonPositive;
        private TextView mButtonNegative;
        private TextView mButtonNeutral;

        public Builder(Context context) {
            this.mDialogContext = context;

        }

        /**
         * 当中间,右侧,左侧按钮中都没有设置值的时候,设置底部按钮布局为不可视.
         * 
         * @param v
         */
        private void initButtonLayout(View v) {
            // 获取到BottomLayout按钮的部分的根布局
            View mBottomLayout = v.findViewById(R.id.bottom_layout);

            // Neutral-only case: the two side buttons are set GONE, leaving the neutral button
            // alone in the bar.
            if (TextUtils.isEmpty(mNegativeButtonText) && TextUtils.isEmpty(mPositiveButtonText)
                    && !TextUtils.isEmpty(mNeutralButtonText)) {
                mButtonPositive.setVisibility(View.GONE);
                mButtonNegative.setVisibility(View.GONE);
            }
            // 以下初始化按钮显示内容
            if (TextUtils.isEmpty(mNegativeButtonText) && TextUtils.isEmpty(mPositiveButtonText)
                    && TextUtils.isEmpty(mNeutralButtonText)) {
                mBottomLayout.setVisibility(View.GONE);
            }

            // mIsBottomButtonsVisible defaults to true; setBottomLayoutVisible(false) hides the
            // whole button bar.
            if (!mIsBottomButtonsVisible) {
                mBottomLayout.setVisibility(View.GONE);
            } else {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置CustomDialog的OnCancelListener,点击Back键取消自己.
         * 
         * @param dlg
         */
        private void initCancelListener(Dialog dlg) {
            // Without a listener the dialog keeps its own cancel behaviour and nothing extra is
            // called.
            if (mOnCancelListener != null) {
                dlg.setOnCancelListener(mOnCancelListener);
            }
        }

        /**
         * 设置中间内容的对其方式.
         * 
         * @param v
         */
        private void initContentBackground(View v) {
            LinearLayout mContentParent = (LinearLayout) v.findViewById(R.id.content_parent);
            // 0 means unset, so the layout's own gravity stays; setContentGravity writes this
            // field, not mContentGravity.
            if (mContentParentGravity != 0) {
                mContentParent.setGravity(mContentParentGravity);
            }
        }

        private void initContentMarginPadding(View v) {
            // content_scrollview的margin
            View mScrollView = v.findViewById(R.id.content_scrollview);
            if (mContentParentMargin != null) {
                // Margins are pixels in left, top, right, bottom order and the array needs at
                // least four entries; the cast assumes content_scrollview sits inside a
                // LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
                lp.setMargins(mContentParentMargin[0], mContentParentMargin[1], mContentParentMargin[2], mContentParentMargin[3]);
                mScrollView.setLayoutParams(lp);
            }

            // 中间出容器的padding
            if (mContentPadding != null) {
                View mContent = v.findViewById(R.id.content);
                // Same order, units and length rule as the margin array; this padding goes on the
                // content container, not the scroll view.
                mContent.setPadding(mContentPadding[0], mContentPadding[1], mContentPadding[2], mContentPadding[3]);
            }
        }

        /**
         * 设置标题部分的具体内容信息
         * 
         * @param v
         */
        private void initDialogTitle(View v) {
            // 获取根布局
            View mTopPanel = v.findViewById(R.id.dialog_title_layout);
            // 设置内容信息
            TextView title = (TextView) v.findViewById(R.id.title);
            // 是否显示
            if (!mIsTitleVisible) {
                // Hiding skips setText, so the title text is applied only when the title is
                // visible.
                mTopPanel.setVisibility(View.GONE);
            } else {
                title.setText(mDialogTitle);
                mTopPanel.setVisibility(View.VISIBLE);
            }
        }

        private void initDialogWindow(Dialog dlg) {
            final DisplayMetrics metrics = mDialogContext.getResources().getDisplayMetrics();
            Window dlgWindow = dlg.getWindow();
            // 0, the default, keeps the window type the theme and Dialog give it.
            if (mWindowType > 0) {
                dlgWindow.setType(mWindowType);
            }
            // 坐标修正
            WindowManager.LayoutParams params = dlgWindow.getAttributes();
            float factorY = metrics.density;
            // An offset of -30 density-independent pixels: at density 2.0 this is
            // Math.round(-60.0) = -60 pixels, at density 1.5 it is -45.
            params.y = Math.round(-30 * factorY);
            dlgWindow.setAttributes(params);
        }

        private void initDismissListener(Dialog dlg) {
            if (mOnDismissListener != null) {
                dlg.setOnDismissListener(mOnDismissListener);
            }
        }

        private void initNegativeButton(Dialog dlg, View v) {
            mButtonNegative = (TextView) v.findViewById(R.id.negativeButton);
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                mButtonNegative.setText(mNegativeButtonText);
                // Unlike the positive and neutral buttons, the negative one gets a click listener
                // whenever it has text, even if mNegativeButtonClickListener is null.
                mButtonNegative.setOnClickListener(new CustomStyleBuilderNegativeListener(this, dlg));
            } else {
                mButtonNegative.setVisibility(View.GONE);
            }
        }

        private void initNeutralButton(Dialog dlg, View v) {
            mButtonNeutral = (TextView) v.findViewById(R.id.neutralButton);
            if (!TextUtils.isEmpty(mNeutralButtonText)) {
                mButtonNeutral.setText(mNeutralButtonText);
                // With text but no listener the button is shown yet gets no click listener here.
                if (mNeutralButtonClickListener != null) {
                    mButtonNeutral.setOnClickListener(new CustomStyleBuilderNeutralListener(this, dlg));
                }
            } else {
                mButtonNeutral.setVisibility(View.GONE);
            }
        }

        private void initPositiveButton(Dialog dlg, View v) {
            mButtonPositive = (TextView) v.findViewById(R.id.positiveButton);
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                mButtonPositive.setText(mPositiveButtonText);

                if (mPositiveButtonClickListener != null) {
                    mButtonPositive.setOnClickListener(new CustomStyleBuilderPositiveListener(this, dlg));
                }
            } else {
                mButtonPositive.setVisibility(View.GONE);
            }
        }

        private void initShowListener(Dialog dlg) {
            if (mOnShowListener != null) {
                dlg.setOnShowListener(mOnShowListener);
            }
        }

        /**
         * 根据各种parameters创建CustomDialog
         * 
         * @return
         */
        @SuppressLint("InflateParams")
        public CustomStyleDialog create() {
            LayoutInflater mInflater = (LayoutInflater) mDialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomStyleDialog mDialog = new CustomStyleDialog(mDialogContext, R.style.SyviZaDialog);
            // mAutoFit, true by default, picks custom_dialog_layout and false picks the
            // no-auto-fit layout; both must provide every id that init looks up.
            View _layout = mInflater.inflate(mAutoFit ? R.layout.custom_dialog_layout : R.layout.custom_dialog_no_auto_fit_layout, null);
            init(_layout, mDialog);
            return mDialog;
        }

        /**
         * initButtonLayout must run after the three init*Button calls, because it reads the
         * buttons they assign.
         */
        protected void init(View v, Dialog dlg) {
            // 设置标题内容
            initDialogTitle(v);
            // 设置中间内容的具体显示消息
            initMiddleContentView(v);
            // 右侧按钮的信息初始化及相应的逻辑处理
            initPositiveButton(dlg, v);
            // 中间按钮的信息显示及相应的逻辑处理
            initNeutralButton(dlg, v);
            // 左侧按钮的信息(显示及相应逻辑处理)
            initNegativeButton(dlg, v);
            // 以下初始化按钮显示内容
            initButtonLayout(v);
            // Because of this cast, init accepts only CustomStyleDialog instances even though its
            // parameter type is Dialog.
            CustomStyleDialog dialog = (CustomStyleDialog) dlg;
            dialog.mButtonPositive = mButtonPositive;
            dialog.mButtonNegative = mButtonNegative;
            dialog.mButtonNeutral = mButtonNeutral;
            // Copying the texts lets updateButtonView decide visibility from the same values this
            // build used, until setButton changes them.
            dialog.mPositiveButtonText = mPositiveButtonText;
            dialog.mNegativeButtonText = mNegativeButtonText;
            dialog.mNeutralButtonText = mNeutralButtonText;
            // 以下设置回调监听
            initCancelListener(dlg);
            initDismissListener(dlg);
            initShowListener(dlg);
            // content_parent的对齐方式
            initContentBackground(v);
            // 外部边框参数
            initContentMarginPadding(v);
            // 设置content的内容
            dlg.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 对话框窗口设置
            initDialogWindow(dlg);
        }

        /**
         * 初始化中间内容部分的消息数据.
         * 
         * @param v
         */
        protected void initMiddleContentView(View v) {

            // set the message
            if (mDialogMessage != null) {
                // A message wins when both a message and a content view are set; the content view
                // is then never added.
                TextView mMessageTextView = (TextView) v.findViewById(R.id.message);
                // ScrollingMovementMethod lets a long message scroll inside the TextView itself.
                mMessageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
                mMessageTextView.setText(mDialogMessage);
                // The setMessage overloads store CENTER unless setMessage(int, int) gives another
                // gravity; 0 leaves the layout's gravity.
                if (mContentGravity != 0) {
                    mMessageTextView.setGravity(mContentGravity);
                }
            } else if (mContentView != null) {
                /*
                 * 在初始化dialog的时候,会默认在其内部生成一个<Message>字符相关的textView,再此移除此控件.且中间内容部分添加
                 * 一个View,此View的layout参数为填充.
                 */
                ((LinearLayout) v.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) v.findViewById(R.id.content)).addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {

                // With neither a message nor a content view, the message TextView is hidden and
                // the content area shows nothing.
                TextView mMessageTextView = (TextView) v.findViewById(R.id.message);
                mMessageTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Sets whether to apply screen auto fit policy.
         * 
         * @param autoFit
         * @return
         */
        public Builder setAutoFit(boolean autoFit) {
            mAutoFit = autoFit;
            return this;
        }

        public Builder setBottomLayoutVisible(boolean visible) {
            mIsBottomButtonsVisible = visible;
            return this;
        }

        /**
         * Set the way that the content parent view will be aligned in dialog.
         * 
         * @param contentGravity
         * @return
         */
        public Builder setContentGravity(int contentGravity) {
            mContentParentGravity = contentGravity;
            return this;
        }

        public Builder setContentPadding(int[] padding) {
            mContentPadding = padding;
            return this;
        }

        public Builder setContentParentMargin(int[] margin) {
            mContentParentMargin = margin;
            return this;
        }

        /**
         * 设置中间内容部分的View
         * 
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            // Used only when no message is set; initMiddleContentView adds it with full width and
            // wrapped height after removing the layout's default children.
            mContentView = v;
            return this;
        }

        public Builder setMessage(String charSequence) {
            mDialogMessage = charSequence;
            // Setting a message also resets the message gravity to CENTER, replacing any value
            // from an earlier setMessage(int, int).
            mContentGravity = Gravity.CENTER;
            return this;
        }

        public Builder setMessage(SpannableStringBuilder charSequence) {
            mDialogMessage = charSequence;
            mContentGravity = Gravity.CENTER;
            return this;
        }

        public Builder setMessage(int textId) {
            return setMessage(textId, Gravity.CENTER);
        }

        public Builder setMessage(int textId, int gravity) {
            // getText keeps styled spans from the resource, unlike the getString used by the title
            // and button overloads.
            mDialogMessage = mDialogContext.getText(textId);
            mContentGravity = gravity;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            // getString returns the resource text as a plain String without styling. The same
            // applies to the other resource overloads.
            return setNegativeButton(mDialogContext.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;

        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(mDialogContext.getString(textId), listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener OnCancelListener) {
            mOnCancelListener = OnCancelListener;
            return this;
        }

        public Builder setOnDissmissListener(DialogInterface.OnDismissListener onDismissListener) {

            mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            mOnShowListener = onShowListener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mDialogContext.getString(textId), listener);
        }

        public Builder setPositiveButton(String Text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = Text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setTitle(int textId) {
            mDialogTitle = mDialogContext.getString(textId);
            return this;
        }

        public Builder setTitle(String title) {
            mDialogTitle = title;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            mIsTitleVisible = visible;
            return this;
        }

        /**
         * Sets the Dialog window's type; it is applied only when greater than
         * 0. Return the builder itself.
         * 
         * @param type
         *            the window type
         * @return
         */
        public Builder setWindowType(int type) {
            mWindowType = type;
            return this;
        }

        public Builder setContentView(int resId) {
            // Inflated with no root, so the layout's own root layout params are dropped. A view
            // can have only one parent, so a builder holding a content view cannot create a second
            // dialog: the second addView throws.
            mContentView = LayoutInflater.from(mDialogContext).inflate(resId, null);
            return this;
        }

    }

}
