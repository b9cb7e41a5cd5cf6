/*
 * Starts a drag-and-drop of one order row on long press, carrying the item and its list position
 * inside an Intent wrapped in ClipData, with the dragged view itself as local state and as the
 * source of the drag shadow.
 */
package hu.belsarel.waiter.gui.advancedlist;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.view.View;
import android.view.View.OnLongClickListener;

import hu.belsarel.waiter.activity.LinerActivity;
import hu.belsarel.waiter.list.OrderItemObj;

public final class ChoiceTouchListener implements OnLongClickListener
{
	private OrderItemObj item;
	private int position;

	public ChoiceTouchListener( OrderItemObj item, int position )
	{
		this.item = item;
		this.position = position;

	}

	@Override
	public final boolean onLongClick( final View view )
	{

		// While LinerActivity.isTouchScrolling is set (the list is being touch-scrolled), no drag starts.
		// Returning false leaves the long press unconsumed.
		if ( !LinerActivity.isTouchScrolling )
		{

			Intent dragData = new Intent();
			// A drop handler has to read these exact extra keys to recover the item and its index.
			dragData.putExtra( "Dropitem", item );
			dragData.putExtra( "DropitemPosition", position );

			ClipData.Item clipItem = new ClipData.Item( dragData );

			String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_INTENT };
			ClipData clipData = new ClipData( "valami", mimeTypes,
					clipItem );
			view.startDrag( clipData, new View.DragShadowBuilder( view ),
					view, 0 );
			return true;
		}
		else
		{
			return false;
		}

	}
}
