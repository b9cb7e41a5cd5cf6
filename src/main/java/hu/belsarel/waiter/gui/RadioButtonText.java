/*
 * Radio button that captures its XML label, blanks the built-in label and paints the captured text
 * itself in onDraw, on top of the normal button drawing. getQuantity returns that captured text.
 */
package hu.belsarel.waiter.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.utils.Typefaces;

/**
 * RadioButton widget class, which draws its own text instead of the
 * default RadioButton label.
 */
public class RadioButtonText extends RadioButton {
	private Paint myPaint;

	private String myText;

	public RadioButtonText(Context context, AttributeSet attrs) {
		super(context, attrs);
		myPaint = new Paint();
		myText = (String) this.getText();
		// Clearing the label stops the superclass from drawing it underneath the custom text.
		this.setText("");
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.TextViewPlus);
		String fontName = attributes.getString(R.styleable.TextViewPlus_customFont);
		attributes.recycle();
		if (fontName != null) {
			myPaint.setTypeface(Typefaces.get(getContext(), fontName));
		}
	}

	public RadioButtonText(Context context) {
		super(context);
		myPaint = new Paint();
	}

	public String getQuantity() {
		return this.myText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		myPaint.setColor(Color.WHITE);
		// Because it is set on every draw, this bold default typeface replaces any customFont
		// typeface applied in the constructor.
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);
		myPaint.setTextSize(48);
		// The text is drawn at a fixed pixel position and size, regardless of the view's
		// dimensions.
		float x = 25f;
		float y = 55f;
		canvas.drawText(myText, x, y, myPaint);
	}
}
