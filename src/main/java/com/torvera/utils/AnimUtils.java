package com.torvera.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the content panel sideways to show the channel list beneath it.
 */
public class AnimUtils {
	/** Places view x pixels right of its laid-out position. */
	public static void setLayoutX(View view, int x) {
		view.setTranslationX(x);
	}

	/** How far the panel slides: two thirds of the screen width. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}

	/** Animates view horizontally from fromX to toX, relative to where it now sits. */
	public static void anim(View view, int fromX, int toX) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
