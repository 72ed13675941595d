package com.torvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The department spinner of the registration form (layout activity_register).
 */
public class MySpinner extends Spinner {
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
