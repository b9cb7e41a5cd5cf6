/*
 * ImageView for a drop target that shows one background drawable while a drag hovers over it and
 * another otherwise, both taken from XML attributes; whoever handles the drag events must call
 * dragEntered and dragExited to switch them.
 */
package hu.belsarel.waiter.gui.advancedlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import hu.belsarel.waiter.R;

public class DropImageView extends ImageView
{
	// Variables
	private Drawable enteredDrawable;
	private Drawable exitedDrawable;
	private int number;

	public DropImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		TypedArray a = context.obtainStyledAttributes( attrs,
				R.styleable.DropImageView );

		// Get variables
		enteredDrawable = a.getDrawable( R.styleable.DropImageView_enteredDrawable );
		exitedDrawable = a.getDrawable( R.styleable.DropImageView_exitedDrawable );
		number = a.getInteger( R.styleable.DropImageView_number, 0 );
		// The TypedArray is recycled only after all three attributes are read, since it must not
		// be used once returned.
		a.recycle();

		// Initial drawable
		this.setBackgroundDrawable( exitedDrawable );

	}

	// On enter
	public void dragEntered()
	{
		// Set entered drawable
		this.setBackgroundDrawable( enteredDrawable );
	}

	// On leave
	public void dragExited()
	{
		// Set exited drawable
		this.setBackgroundDrawable( exitedDrawable );
	}
}
