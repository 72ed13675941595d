/*
 * The popup is created once in the constructor and reused. parent only supplies the window for
 * showAtLocation, so it must be attached before the first show.
 */
package ebook.kaixinbook.mydialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 从底部弹出的窗口：内容为传入的view，显示在parent所在窗口的底部，每次调用changePopupWindowState切换显示和隐藏
 */
public class BottomDialog {
	private PopupWindow popupWindow;
	private LinearLayout parent;

	public BottomDialog(int animStyle, View view, LinearLayout parent) {
		this.parent = parent;
		// The last argument makes the popup focusable, so it receives back key presses.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(animStyle);
		// 有背景时点击外部和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// A touch outside dismisses the popup; a later toggle then shows it again, because
		// isShowing is false.
		popupWindow.setOutsideTouchable(true);
	}

	public void changePopupWindowState() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
}
