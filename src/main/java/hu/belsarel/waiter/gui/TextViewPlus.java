/*
 * TextView that sets its typeface from the customFont attribute through Typefaces.get, skipping
 * the lookup in edit mode and when the attribute is absent.
 */
package hu.belsarel.waiter.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.utils.Typefaces;

public class TextViewPlus extends TextView {
	private static final String LOG_TAG = TextViewPlus.class.getSimpleName();

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.TextViewPlus);
		// The customFont attribute of the TextViewPlus styleable, which RadioButtonText also reads.
		String fontName = attributes.getString(R.styleable.TextViewPlus_customFont);
		// The array is recycled right after the read, since the font name has already been copied
		// into a String.
		attributes.recycle();
		if (!isInEditMode() && (fontName != null)) {
			super.setTypeface(Typefaces.get(getContext(), fontName));
		}

	}
}
