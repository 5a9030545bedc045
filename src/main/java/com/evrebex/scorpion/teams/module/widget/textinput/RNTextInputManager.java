/*
 * Extends the React Native text input manager with two props, fakeMaxLength and isOnlyNumber. Both
 * are served by a single TextLimitWatcher per view, stored in the view's R.id.textWatcher tag.
 * Whichever prop setter runs first creates and attaches the watcher, and the other setter reuses
 * it from the tag. As the text changes, the watcher trims and cuts input past the limit and sends
 * the cut-off tail to JavaScript as MAX_LENGTH_EVENT. It also rolls back any non-digit edit to the
 * text as it was before the change. onDropViewInstance detaches the watcher when the view goes
 * away.
 */
package com.evrebex.scorpion.teams.module.widget.textinput;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evrebex.scorpion.teams.R;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.synevel.logger.Logger;

public class RNTextInputManager extends ReactTextInputManager {

    /**
     * Holds the most recently created watcher across all views. The per-view watcher lives in the
     * view tag, which is what the setters and onDropViewInstance read.
     */
    private TextLimitWatcher mTextWatcher;

    private static class TextLimitWatcher implements TextWatcher {
        Integer maxLength;
        ReactEditText editText;
        boolean onlyNumber = false;
        /**
         * Snapshot taken in beforeTextChanged, restored when a digits-only edit is rejected.
         */
        String lastText = "";

        TextLimitWatcher(Integer maxLength, ReactEditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        public void setOnlyNumber(boolean onlyNumber) {
            this.onlyNumber = onlyNumber;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = editText.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when a limit is set and the raw length exceeds it. With maxLength 5, '
            // abcdefg' trims to 'abcdefg', which is still over 5, so the field becomes 'abcde' and
            // 'fg' is sent. By contrast, '  abc  ' trims to 'abc', which fits in 5, so only the
            // spaces are dropped.
            if (maxLength != null && s.length() > maxLength) {
                if (s.toString().trim().length() > maxLength) {//超过最大长度

                    String newS = s.toString().trim().substring(0, maxLength);
                    // setText runs this watcher again with the shorter text, which then passes the
                    // length check, so the cut happens only once.
                    editText.setText(newS);
                    // Puts the cursor at the end of the kept text, because setText replaces both
                    // the content and its selection.
                    editText.setSelection(newS.length());
                    if(editText.getContext() != null) {//发送落单提示
                        // The overflow tail is cut from the trimmed string, the same text the kept
                        // part comes from.
                        String overString = s.toString().trim().substring(maxLength);
                        // The cast relies on the view having been created with a React context, as
                        // createViewInstance does with a ThemedReactContext.
                        RnEventSender.sendString((ReactContext)editText.getContext(), "MAX_LENGTH_EVENT", overString);
                    }
                } else {
                    Logger.warn("trim text less than max length .");
                    String trim = s.toString().trim();
                    editText.setText(trim);
                    editText.setSelection(trim.length());
                }
            }
            // TextUtils.isDigitsOnly is true for empty text, so clearing the field is allowed. A
            // rejected edit restores lastText while this watcher is detached, so the restore does
            // not run these checks again. The cursor then goes back to where the change started.
            if (onlyNumber && !TextUtils.isDigitsOnly(s)) {
                editText.removeTextChangedListener(this);
                editText.setText(lastText);
                editText.addTextChangedListener(this);
                editText.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @ReactProp(name = "fakeMaxLength")
    public void setFakeMaxLength(ReactEditText view, Integer maxLength) {
        // A watcher is attached only on the first call per view; the view tag marks it. A watcher
        // created without a limit takes the first maxLength; later values are not applied.
        if(maxLength != null) {
            if (view.getTag(R.id.textWatcher) == null) {
                mTextWatcher = new TextLimitWatcher(maxLength, view);
                view.addTextChangedListener(mTextWatcher);
                view.setTag(R.id.textWatcher, mTextWatcher);
            } else if (((TextLimitWatcher) view.getTag(R.id.textWatcher)).maxLength == null) {
                ((TextLimitWatcher) view.getTag(R.id.textWatcher)).maxLength = maxLength;
            }
        }
    }

    @ReactProp(name = "isOnlyNumber")
    public void isOnlyNumber(ReactEditText view, boolean isShow) {
        // A watcher is created here only when the view has none; the flag goes on the view's
        // watcher either way, so it also applies next to fakeMaxLength.
        if (view.getTag(R.id.textWatcher) == null) {
            mTextWatcher = new TextLimitWatcher(null, view);
            view.addTextChangedListener(mTextWatcher);
            view.setTag(R.id.textWatcher, mTextWatcher);
        }
        ((TextLimitWatcher) view.getTag(R.id.textWatcher)).setOnlyNumber(isShow);
    }

    @Override
    public ReactEditText createViewInstance(ThemedReactContext context) {
        // Views are created unchanged; watchers come only from the prop setters.
        ReactEditText reactTextInputLocalView = super.createViewInstance(context);
        return reactTextInputLocalView;
    }

    @Override
    public void onDropViewInstance(ReactEditText view) {
        super.onDropViewInstance(view);
        // Takes the watcher that the prop setters stored in the tag and detaches it from the view
        // being dropped.
        TextWatcher textWatcher = (TextWatcher) view.getTag(R.id.textWatcher);
        view.removeTextChangedListener(textWatcher);
        mTextWatcher = null;
    }

}
