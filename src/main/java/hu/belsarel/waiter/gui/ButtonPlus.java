/*
 * Button that applies a font named by its customFont XML attribute, which it reads from the
 * ButtonPlus styleable and turns into a typeface through Typefaces.get.
 */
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
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.ButtonPlus);
		// A missing customFont attribute gives null, which keeps the default
		// typeface.
		String fontName = attributes.getString(R.styleable.ButtonPlus_customFont);
		attributes.recycle();
		// Design-time previews run in edit mode, so the font lookup is skipped there and the
		// button keeps its default typeface.
		if (!isInEditMode() && (fontName != null)) {
			super.setTypeface(Typefaces.get(getContext(), fontName));
		}

	}
}
