/*
 * Renders order items in three forms: flagged items, line separators and ordinary items. Flagged
 * and line rows are inflated fresh on each call and get a border chosen by line id, and tapping a
 * line row deletes it from the list and tells the LineListener. Ordinary rows reuse a ButterKnife
 * ViewHolder and get a background by serving group plus a ChoiceTouchListener, so a long press can
 * start a drag. Counts and items come from mList, which setList can swap without any refresh.
 */
package hu.belsarel.waiter.gui.advancedlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.listener.LineListener;

import java.util.List;

public class GestureListViewAdapter extends ArrayAdapter<OrderItemObj>
{
	private Context mContext;
	private LayoutInflater mInflater;
	List<OrderItemObj> mList;
	LineListener listener;

	public GestureListViewAdapter( Context context, List<OrderItemObj> objects,
			LineListener listener )
	{
		// Resource id 0 is passed because getView inflates its own layouts and never uses
		// ArrayAdapter's default view.
		super( context, 0, objects );
		mContext = context;
		mInflater = LayoutInflater.from( mContext );
		mList = objects;
		this.listener = listener;
	}

	public int getCount()
	{
		return mList.size();
	}

	public OrderItemObj getItem( int position )
	{
		return mList.get( position );
	}

	public long getItemId( int position )
	{
		// The id is just the position, so it changes whenever rows are inserted or removed above
		// it.
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		final ViewHolder holder;
		OrderItemObj item = getItem( position );

		// The flag is checked first, so an item that is both flagged and a line is drawn with the
		// flagged layout.
		if ( item.isFlagged() )
		{
			convertView = mInflater.inflate(
					R.layout.list_cell_advanced_list_flagged, null );

			// Line ids other than 1 to 4 keep the layout's own background.
			switch ( item.getLineId() )
			{
			case 1 :
				convertView
						.setBackgroundResource( R.drawable.border_line_one_flagged );
				break;
			case 2 :
				convertView
						.setBackgroundResource( R.drawable.border_line_two_flagged );
				break;
			case 3 :
				convertView
						.setBackgroundResource( R.drawable.border_line_three_flagged );
				break;
			case 4 :
				convertView
						.setBackgroundResource( R.drawable.border_line_four_flagged );
				break;
			}

		}
		else if ( item.isLine() )
		{
			convertView = mInflater
					.inflate( R.layout.list_cell_advanced_list_line, null );

			switch ( item.getLineId() )
			{
			case 1 :
				convertView
						.setBackgroundResource( R.drawable.border_line_one_flagged );
				break;
			case 2 :
				convertView
						.setBackgroundResource( R.drawable.border_line_two_flagged );
				break;
			case 3 :
				convertView
						.setBackgroundResource( R.drawable.border_line_three_flagged );
				break;
			case 4 :
				convertView
						.setBackgroundResource( R.drawable.border_line_four_flagged );
				break;
			}
			convertView.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// The removal index is the position captured when this row was bound; the
					// adapter does not call notifyDataSetChanged here.
					mList.remove( position );
					listener.onLineRemoved();

				}
			} );

		}
		else
		{

			// A recycled view is reused unless its tag is the string "extensible"; reuse assumes
			// its tag is a ViewHolder set by this branch.
			if ( convertView == null
					|| convertView.getTag().equals( "extensible" ) )
			{
				convertView = mInflater.inflate(
						R.layout.list_cell_advanced_list_wext, null );
				holder = new ViewHolder( convertView );
				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Serving groups outside 0 to 5 set no background, so a recycled row keeps the one
			// from its previous item.
			switch ( item.getServingGroup() )
			{
			case 0 :
				convertView
						.setBackgroundResource( R.drawable.bckg_interactable_group_0 );
				break;
			case 1 :
				convertView
						.setBackgroundResource( R.drawable.bckg_interactable_group_1 );
				break;
			case 2 :
				convertView
						.setBackgroundResource( R.drawable.bckg_interactable_group_2 );
				break;

			case 3 :
				convertView
						.setBackgroundResource( R.drawable.bckg_interactable_group_3 );
				break;
			case 4 :
				convertView
						.setBackgroundResource( R.drawable.bckg_interactable_group_4 );
				break;
			case 5 :
				convertView
						.setBackgroundResource( R.drawable.bckg_interactable_group_5 );
				break;

			}

			// The long-press listener is replaced on every bind so it carries this item and
			// position, not those of the row's earlier item.
			convertView.setOnLongClickListener( new ChoiceTouchListener( item,
					position ) );

			holder.lineItemName.setText( item.getMenuItemName() );
			// A quantity of 3 shows as "3x".
			holder.sentItemsCount.setText( item.getQuantity() + "x" );
			holder.lineItemSidedish.setText( "" + item.getSideDish() );
			holder.lineItemPrepMode.setText( "" + item.getPreparationMode() );

			// Visibility is set in both branches because a recycled row may still show the icon
			// from an earlier item.
			if ( item.isSmallPortion() )
			{
				holder.lineItemHalfsize.setVisibility( View.VISIBLE );
			}
			else
			{
				holder.lineItemHalfsize.setVisibility( View.GONE );
			}
		}

		return convertView;
	}

	/**
	 * Only the reference changes; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList( List<OrderItemObj> list )
	{
		this.mList = list;
	}

	public static class ViewHolder
	{
		@InjectView(R.id.lineItemName)
		TextViewPlus lineItemName;

		@InjectView(R.id.sentItemsCount)
		TextViewPlus sentItemsCount;

		@InjectView(R.id.lineItemSidedish)
		TextViewPlus lineItemSidedish;

		@InjectView(R.id.lineItemPrepMode)
		TextViewPlus lineItemPrepMode;

		@InjectView(R.id.lineItemHalfsize)
		ImageView lineItemHalfsize;

		public ViewHolder( View view )
		{
			ButterKnife.inject( this, view );
		}
	}

}
