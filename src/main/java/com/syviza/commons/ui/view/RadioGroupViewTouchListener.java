/*
 * Touch listener for a view linked to a radio button: any touch on it checks that button and lets
 * the AutoFitRadioGroup record it. It then reports the id of the linked view, not the button's id,
 * to the group's change listener if one is set. Every event is consumed.
 */
package com.syviza.commons.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioGroupViewTouchListener implements View.OnTouchListener {
		final RadioButton button;
		final AutoFitRadioGroup group;
		final View view;
		
		RadioGroupViewTouchListener(AutoFitRadioGroup group, RadioButton button, View view) {
			super();
			this.group = group;
			this.button = button;
			this.view = view;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			button.setChecked(true);
			group.checkRadioButton(button);
			if(group.mOnCheckedChangeListener != null) {
				group.mOnCheckedChangeListener.onCheckedChanged(group, view.getId());
			}
			return true;
		}
	}
