/*
 * Builds a dialog in code that sits at the bottom of the screen, with a cancel and confirm bar
 * above a NumberPicker listing strings, and hands the chosen index back through OnWheelViewClick.
 */
package com.torvera.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class Util {
	public interface OnWheelViewClick {
		/** @param postion index of the picked item in the list given to alertBottomWheelOption */
		void onClick(View view, int postion);
	}

	/**
	 * Shows a wheel picker at the bottom of the screen; "确定" reports the picked index. The list
	 * may still be empty while it loads: then only a toast is shown.
	 */
	public static void alertBottomWheelOption(Context context, ArrayList<String> list, final OnWheelViewClick click) {
		// Returning early on an empty list also keeps setMaxValue from receiving -1, which
		// NumberPicker rejects.
		if (list == null || list.isEmpty()) {
			ToastUtil.showToast("暂无数据，请稍后再试");
			return;
		}
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button ok = new Button(context);
		ok.setText("确定");
		// Width 0 with weight 1 splits the bar equally between the two buttons; the confirm button
		// gets its own copy of these params.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		bar.addView(cancel, half);
		bar.addView(ok, new LinearLayout.LayoutParams(half));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final NumberPicker picker = new NumberPicker(context);
		// Blocking descendant focus stops the picker's inner text field from taking focus and
		// opening the keyboard.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setMinValue(0);
		// Values run from 0 to size-1, so the picker's value is the list index itself; for three
		// items the range is 0..2 and setDisplayedValues gets exactly three labels to match it.
		picker.setMaxValue(list.size() - 1);
		picker.setDisplayedValues(list.toArray(new String[list.size()]));
		picker.setWrapSelectorWheel(false);
		root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				click.onClick(v, picker.getValue());
			}
		});

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// Bottom gravity plus a match-parent width turns the dialog into a strip along the bottom
		// edge of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
