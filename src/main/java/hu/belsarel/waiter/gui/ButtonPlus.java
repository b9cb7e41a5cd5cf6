package hu.belsarel.waiter.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.utils.Typefaces;

public class ButtonPlus extends Button {
	private static final String LOG_TAG = ButtonPlus.class.getSimpleName();

	public ButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray buttonPlus = context.obtainStyledAttributes(attrs,R.styleable.ButtonPlus);
		// Index 0 is the first attribute of the ButtonPlus styleable; null keeps the default
		// typeface.
		String directoryName = buttonPlus.getString(0);
		buttonPlus.recycle();
		// Custom fonts are skipped in the layout editor preview.
		if (!isInEditMode() && (directoryName != null)) {
			super.setTypeface(Typefaces.get(getContext(), directoryName));
		}

	}
}
