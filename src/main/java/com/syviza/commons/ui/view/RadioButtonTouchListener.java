/*
 * Touch listener that, on any touch event, checks its radio button, lets the AutoFitRadioGroup
 * record it through checkRadioButton, and reports the button's id to the group's change listener
 * if one is set. Every event is consumed.
 */
package com.syviza.commons.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioButtonTouchListener implements View.OnTouchListener {
		final RadioButton button;
		final AutoFitRadioGroup group;
		
		RadioButtonTouchListener(AutoFitRadioGroup group, RadioButton button) {
			super();
			this.group = group;
			this.button = button;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			button.setChecked(true);
			group.checkRadioButton(button);
			if(group.mOnCheckedChangeListener != null) {
				group.mOnCheckedChangeListener.onCheckedChanged(group, button.getId());
			}
			return true;
		}
	}
