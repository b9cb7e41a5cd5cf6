/*
 * A ListView that turns two-finger gestures into inserting or removing separator lines between
 * order items. On a second finger down with the fingers far enough apart, it either marks an
 * existing line between them for removal or inserts a new line item under the fingers' midpoint
 * through ItemListener. Spreading the fingers then grows the new row up to itemHeight, and lifting
 * a finger keeps the line only if it grew close to that height, otherwise removes it. mode,
 * position and the remembered finger positions carry state between events, so move and pointer-up
 * handling depend on the preceding pointer-down.
 */
package hu.belsarel.waiter.gui.advancedlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import hu.belsarel.waiter.activity.LinerActivity;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.Utils;

public class MyDragSortListView extends ListView
{
	private static final String LOG_TAG = "Vonalazas";
	private static final int NONE = 0;
	private static final int CREATE_LINE = 1;
	private static final int REMOVE_LINE = 2;
	/**
	 * Set on ACTION_POINTER_DOWN and read on later move and pointer-up events; NONE means the
	 * gesture is ignored.
	 */
	int mode = NONE;
	private float aboveFingerPosition;
	private float belowFingerPosition;
	private View extensible;
	private float itemHeight;

	private ItemListener itemListener;
	/**
	 * Adapter index of the inserted line row; stays null until the first insertion.
	 */
	private Integer position = null;
	/**
	 * Finger spreads already applied to the row height, so each move adds only the change since
	 * the last event.
	 */
	private float previousAboveDiffSpan = 0;
	private float previousBelowDiffSpan = 0;
	private int scrollPosition = 0;
	private boolean validItemInsert = false;
	private int linePositionToRemove = -1;

	public MyDragSortListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		// Touch scrolling sets LinerActivity.isTouchScrolling, so long-press drags are refused while the
		// list scrolls. Idle clears the flag.
		setOnScrollListener( new OnScrollListener()

		{
			@Override
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
				if ( scrollState == OnScrollListener.SCROLL_STATE_IDLE )
					LinerActivity.isTouchScrolling = false;
				else if ( scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL )
					LinerActivity.isTouchScrolling = true;

			}

			@Override
			public void onScroll( AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount )
			{

			}
		} );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		// The non-short-circuit & runs both handlers on every event; the list intercepts only when
		// both return true.
		return onTouchEvent( event ) & super.onTouchEvent( event );

	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		int actualLine = itemListener.getActualLineId();

		if ( event.getPointerCount() > 2 )
			return false;

		// A new line gets id actualLine + 1, so refusing at 4 keeps new line ids at 4 or below.
		if ( actualLine >= 4 )
			return false;

		switch ( event.getAction() & MotionEvent.ACTION_MASK )
		{
		case MotionEvent.ACTION_POINTER_DOWN :

			float y0 = event.getY( 0 );
			float y1 = event.getY( 1 );

			scrollPosition = getScrollY();

			if ( y0 < y1 )
			{
				aboveFingerPosition = y0;
				belowFingerPosition = y1;
			}
			else
			{
				aboveFingerPosition = y1;
				belowFingerPosition = y0;
			}

			// Target height of a line row: 20 dp converted to pixels.
			itemHeight = Utils.convertDpToPixel( 20 );

			// Fingers 50 pixels apart or closer start no gesture and reset mode.
			if ( belowFingerPosition - aboveFingerPosition > 50 )
			{
				int aboveTappedItemIndex = -1;
				int belowTappedItemIndex = -1;

				for ( int i = getFirstVisiblePosition(); i < getLastVisiblePosition(); i++ )
				{
					View v = getChildAt( i - getFirstVisiblePosition() );
					float viewHeight = v.getHeight();
					int viewLocation[] = new int[2];

					v.getLocationOnScreen( viewLocation );
					// Each row's band runs from its screen y minus its height to its screen y plus
					// one; the loop stops before the last visible position.
					float viewTopPosition = ( viewLocation[1] - viewHeight );
					float viewBottomPosition = ( viewLocation[1] - viewHeight )
							+ viewHeight + 1;

					if ( viewTopPosition <= belowFingerPosition
							&& belowFingerPosition <= viewBottomPosition )
					{
						belowTappedItemIndex = i;
					}
					if ( viewTopPosition <= aboveFingerPosition
							&& aboveFingerPosition <= viewBottomPosition )
					{
						aboveTappedItemIndex = i;
					}

				}

				boolean isLineOnRegion = false;

				// When the lower finger hits no row, the search for an existing line runs up to
				// the last visible position.
				if ( belowTappedItemIndex == -1 )
					belowTappedItemIndex = getLastVisiblePosition();

				// The first line found between the two rows is the one a later pinch removes, and
				// in that case no new line is inserted.
				for ( int i = aboveTappedItemIndex; i < belowTappedItemIndex; i++ )
				{
					if ( getItemAtPosition( i ) != null )
					{
						OrderItemObj item = ( OrderItemObj ) getItemAtPosition( i );
						if ( item.isLine() )
						{
							isLineOnRegion = true;
							linePositionToRemove = i;
							break;
						}
					}
				}

				boolean itemAtInsertionPos = false;

				if ( !isLineOnRegion )
				{
					for ( int i = getFirstVisiblePosition(); i < getLastVisiblePosition(); i++ )
					{
						View v = getChildAt( i - getFirstVisiblePosition() );
						float viewHeight = v.getHeight();
						int viewLocation[] = new int[2];

						v.getLocationOnScreen( viewLocation );
						float viewTopPosition = ( viewLocation[1] - viewHeight );
						float viewBottomPosition = ( viewLocation[1] - viewHeight )
								+ viewHeight + 1;
						// Example: fingers at 100 and 300 give a midpoint of 200, and the row
						// whose band holds 200 gets the new line after it.
						float middleFingers = ( aboveFingerPosition + ( ( belowFingerPosition - aboveFingerPosition ) / 2 ) );

						if ( viewTopPosition <= middleFingers
								&& middleFingers <= viewBottomPosition )
						{
							boolean isLine = ( ( OrderItemObj ) getItemAtPosition( i ) ).isLine();
							// Requiring neither this row nor the next to be a line keeps two lines
							// from becoming adjacent.
							boolean isNextItemLine = ( ( OrderItemObj ) getItemAtPosition( i + 1 ) ).isLine();

							if ( !isLine && !isNextItemLine )
							{
								itemAtInsertionPos = true;
								OrderItemObj newLineItem = new OrderItemObj(
										-1, -1, "Semmi", 0, false, -1, "", -1,
										"", "", true, true, 0 );
								newLineItem.setLineId( actualLine + 1 );
								position = i + 1;
								itemListener.onAddItem( i + 1, newLineItem );
								( ( GestureListViewAdapter ) getAdapter() ).notifyDataSetChanged();

							}
						}

					}

				}

				if ( itemAtInsertionPos || isLineOnRegion )

				{
					if ( itemAtInsertionPos ) 
					{
						mode = CREATE_LINE;
						previousAboveDiffSpan = 0;
						previousBelowDiffSpan = 0;
					}
					else
					// remove line
					{
						mode = REMOVE_LINE;
					}
				}
				else
				{
					mode = NONE;
				}

				// Any two-finger down more than 50 pixels apart is consumed, even when mode ends
				// as NONE.
				return true;
			}
			else
			{
				mode = NONE;
			}

			break;

		case MotionEvent.ACTION_POINTER_UP :

			if ( mode == CREATE_LINE && position != null )
			{
				mode = NONE;

				// A line that grew to a valid height is kept and unflagged, so the adapter stops
				// drawing it with the flagged layout; otherwise it is removed again.
				if ( validItemInsert ) // jó a pozíció
				{
					itemListener.getItem( position ).setFlagged( false );
					( ( GestureListViewAdapter ) getAdapter() ).notifyDataSetChanged();
					validItemInsert = false;
				}
				else
				{
					itemListener.onRemoveItem( position );
				}
				fixViewsHeight();

				return true;

			}
			else if ( mode == REMOVE_LINE )
			{

				float yy0 = event.getY( 0 );
				float yy1 = event.getY( 1 );

				// The line is removed only if the fingers end closer than they started: a start of
				// 100 and 300 and an end of 150 and 230 gives 80 < 200.
				if ( Math.abs( yy0 - yy1 ) < belowFingerPosition
						- aboveFingerPosition )
				{
					itemListener.onLineRemovedWithPinch( linePositionToRemove );
				}
			}

			mode = NONE;

			break;
		case MotionEvent.ACTION_MOVE :

			if ( mode == CREATE_LINE && position != null )
			{
				extensible = getChildAt( position - getFirstVisiblePosition() );

				float y0m = event.getY( 0 );
				float y1m = event.getY( 1 );

				float remainingGrowth = 0;
				float moveTop, moveBottom;

				if ( y0m < y1m )
				{
					moveTop = y0m;
					moveBottom = y1m;
				}
				else
				{
					moveTop = y1m;
					moveBottom = y0m;
				}

				LayoutParams params = ( LayoutParams ) extensible.getLayoutParams();
				int height = params.height;

				int location[] = new int[2];
				this.getLocationOnScreen( location );

				// Upward growth counts only while the upper finger is above its start and below
				// the list's top screen coordinate.
				if ( aboveFingerPosition > moveTop
						&& moveTop > location[1] ) // felfelé - új felül jön
				{

					float nowDiffSpan = aboveFingerPosition - moveTop;
					int diffSpan = ( int ) ( nowDiffSpan - previousAboveDiffSpan );

					if ( height + diffSpan < itemHeight )
					{

						height += diffSpan;
						previousAboveDiffSpan = nowDiffSpan;

					}
					else
					{
						// This works out to itemHeight minus height, clamping the row at
						// itemHeight: with itemHeight 60, height 50 and diffSpan 20, 10 is added
						// and the row becomes 60.
						remainingGrowth = diffSpan - ( height + diffSpan - itemHeight );
						height = ( int ) ( remainingGrowth + height );
						previousAboveDiffSpan = nowDiffSpan;
					}

				}

				if ( moveBottom > belowFingerPosition ) // lefelé
				{

					float nowDiffSpan = moveBottom - belowFingerPosition;
					int diffSpan = ( int ) ( nowDiffSpan - previousBelowDiffSpan );

					if ( height + diffSpan <= itemHeight )
					{
						height += diffSpan;
						previousBelowDiffSpan = nowDiffSpan;
					}
					else
					{
						remainingGrowth = diffSpan - ( height + diffSpan - itemHeight );
						height = ( int ) ( remainingGrowth + height );
						previousBelowDiffSpan = nowDiffSpan;
					}

				}

				// Fingers moving back make diffSpan negative and shrink the row, but never below 1
				// pixel.
				if ( height <= 0 )
				{
					height = 1;
				}
				// With itemHeight 60, a height of 50 or more counts as valid on release.
				if ( height >= itemHeight - 10 )
				{
					validItemInsert = true;
				}
				else
				{
					validItemInsert = false;
				}

				params.height = height;

				extensible.setLayoutParams( params );

				fixViewsHeight();

				return true;
			}

			break;

		}
		return false;
	}

	public void setItemListener( ItemListener listener )
	{
		this.itemListener = listener;
	}

	/**
	 * Resets every visible row except the inserted one: lines to itemHeight, other rows to wrap
	 * content; rows off screen give null from getChildAt and are skipped.
	 */
	private void fixViewsHeight()
	{
		for ( int i = 0; i < getAdapter().getCount(); i++ )
		{
			View v = getChildAt( i - getFirstVisiblePosition() );
			if ( i != position && v != null )
			{
				if ( ( ( OrderItemObj ) getItemAtPosition( i ) ).isLine() )
				{
					v.setLayoutParams( new ListView.LayoutParams(
							ListView.LayoutParams.MATCH_PARENT, ( int ) itemHeight ) );
				}
				else
				{
					v.setLayoutParams( new ListView.LayoutParams(
							ListView.LayoutParams.MATCH_PARENT,
							ListView.LayoutParams.WRAP_CONTENT ) );
				}
			}
		}
	}

}
