package com.syviza.commons.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mirrors the hidden EditText into the number slots and reports the digits once all slots are
 * filled.
 */
class NumberInputTextWatcher implements TextWatcher {
    final NumberInputEditor editor;

    NumberInputTextWatcher(NumberInputEditor editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editor.updateNumber(s.toString().toCharArray());
        if (s.length() == NumberInputEditor.INPUT_NUMBER && editor.mOnEditorFullListener != null) {
            editor.mOnEditorFullListener.onEditorFull(s.toString());
        }
    }
}
