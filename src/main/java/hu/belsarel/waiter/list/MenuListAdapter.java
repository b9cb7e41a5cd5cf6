/*
 * Feeds menu rows to a list view and narrows them with a keypad-digit search. The adapter keeps
 * two lists: listItems, which the rows show, and originalItems, a full copy refilled by the
 * constructor and setListItems. MenuFilter matches each item's name pieces against the typed
 * digits, marks the matched prefix on each piece, and publishResults swaps in the new listItems.
 * getView then reads those marks to paint the matched letters red. Row taps raise the quantity in
 * place and report to a MenuItemListener, as do the edit and remove icons.
 */
package hu.belsarel.waiter.list;

import android.app.LauncherActivity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bugsense.trace.BugSenseHandler;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter implements Filterable {

	/**
	 * The list the rows are drawn from. A filter pass or resetData replaces it with another list.
	 */
	protected List<LauncherActivity.ListItem> listItems;
	private LayoutInflater inflater;
	
    /**
     * The full item set, kept apart from listItems so that an empty query can bring every row
     * back.
     */
    final List<LauncherActivity.ListItem> originalItems  = new ArrayList<LauncherActivity.ListItem>();
    private Filter filter;
	
	/**
	 * Callbacks for row actions. Each gets the menu item id of the tapped row, not its position.
	 */
	public interface MenuItemListener{
        public void addItemWithDetailScreen(int menuitemId);

        public void addItemWithDefaultValues(int menuitemId);
        public void editItemWithEditScreen(int menuitemId);
        public void removeItemWithEditScreen(int menuitemId);
    }

	MenuItemListener listener;
	
	/**
	 * Keeps menuItems by reference as listItems and copies its contents into originalItems. The
	 * context only supplies the layout inflater.
	 */
	public MenuListAdapter(Context context, List<LauncherActivity.ListItem> menuItems, MenuItemListener listener) {
		super();
		this.listItems = menuItems;
		originalItems.addAll(menuItems);
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Raises the quantity of the item at this position in listItems. The cast expects every entry
	 * there to be a MenuListItem.
	 */
	public void increaseItemCount(int position){
		((MenuListItem) listItems.get(position)).increaseQuantity();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final MenuListItem item = (MenuListItem) listItems.get(position);
		if (item != null) {

			// Rows are recycled. A new row is inflated only when no old one is offered, and its
			// ViewHolder goes into the tag so later binds skip the view lookups.
			if (convertView == null) {
				// row layout of a menu item
				convertView = inflater.inflate(R.layout.menu_item_row,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rebuilds the name from the original string around the marked pieces. Example: "Beef
			// Soup" has pieces at 0-4 and 5-9. After a search of 233 the first piece has searched
			// 3, so "Bee" is added in red, then "f", then the gap " " before the next piece, then
			// "Soup". Nothing follows, because the last piece ends at length 9.
			try{
				ArrayList<NamePiece> namePieces = item.getNamePieces();
				SpannableStringBuilder builder = new SpannableStringBuilder();
				if(namePieces != null && namePieces.size() > 0){
					// Without this, text before the first piece, such as leading punctuation,
					// would be lost.
					if(namePieces.get(0).getStartPosition() != 0){
						builder.append(item.getName().substring(0, namePieces.get(0).getStartPosition()));
					}
					for(int i = 0; i < namePieces.size(); i++){
						NamePiece curPiece = namePieces.get(i);
						if(curPiece.getSearched() > 0){
							builder.append(Html.fromHtml("<font color=\"red\">" + item.getName().substring(curPiece.getStartPosition(), curPiece.getStartPosition() + curPiece.getSearched()) + "</font>"));
							builder.append(item.getName().substring(curPiece.getStartPosition() + curPiece.getSearched(), curPiece.getEndPosition()));
						}else{
							builder.append(item.getName().substring(curPiece.getStartPosition(), curPiece.getEndPosition()));
						}
						// Gaps between pieces and after the last one are copied unchanged, so the
						// shown name keeps its separators.
						if(i == namePieces.size() - 1){
							if(curPiece.getEndPosition() != item.getName().length()){
								builder.append(item.getName().substring(curPiece.getEndPosition(), item.getName().length()));
							}
						}else{
							if(namePieces.get(i + 1).getStartPosition() != curPiece.getEndPosition()){
								builder.append(item.getName().substring(curPiece.getEndPosition(), namePieces.get(i + 1).getStartPosition()));
							}
						}
					}
				}
				viewHolder.menuItemName.setText(builder);
			}catch(Exception e){
				BugSenseHandler.sendException(e);
				viewHolder.menuItemName.setText(item.getName());
			}
			
			viewHolder.menuItemCount.setText(item.getQuantity()+"x");
			
			// With quantity 0, the count keeps its space but is hidden, while the edit and remove
			// icons are taken out of the layout.
			if(item.getQuantity() == 0){
				viewHolder.menuItemCount.setVisibility(View.INVISIBLE);
				viewHolder.menuItemEdit.setVisibility(View.GONE);
				viewHolder.menuItemRemove.setVisibility(View.GONE);
			}else{
				viewHolder.menuItemCount.setVisibility(View.VISIBLE);
				viewHolder.menuItemEdit.setVisibility(View.VISIBLE);
				viewHolder.menuItemRemove.setVisibility(View.VISIBLE);
			}
			
			// Listeners are set again on each bind, because a recycled row would otherwise keep
			// the handlers of the item it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				/**
				 * A tap on the row adds one unit of the item. Updates only this row's views in
				 * place, with no notifyDataSetChanged, then asks the listener to add the item with
				 * default values. The position is the one captured when the row was bound.
				 */
				@Override
				public void onClick(View v) {
					increaseItemCount(position);
					viewHolder.menuItemCount.setText(item.getQuantity()+"x");

					if(item.getQuantity() == 0){
						viewHolder.menuItemCount.setVisibility(View.INVISIBLE);
						viewHolder.menuItemEdit.setVisibility(View.GONE);
						viewHolder.menuItemRemove.setVisibility(View.GONE);
					}else{
						viewHolder.menuItemCount.setVisibility(View.VISIBLE);
						viewHolder.menuItemEdit.setVisibility(View.VISIBLE);
						viewHolder.menuItemRemove.setVisibility(View.VISIBLE);
					}

					listener.addItemWithDefaultValues(item.getMenuitemId());
				}
			});
			
			// Editing and removing only report the item id. Any change to the quantity shown here
			// is left to the listener.
			viewHolder.menuItemEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.editItemWithEditScreen(item.getMenuitemId());
				}
			});
			
			viewHolder.menuItemRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.removeItemWithEditScreen(item.getMenuitemId());
				}
			});
		}
		
		
		return convertView;
	}

	/**
	 * Replaces both lists. listItems takes the given list itself, while originalItems gets a copy
	 * of its contents.
	 */
	public void setListItems(List<LauncherActivity.ListItem> listItemList) {
		this.listItems = listItemList;
        originalItems.clear();
        originalItems.addAll(listItemList);
	}
	
	/**
	 * Copies every original item into a new list and clears all search marks, so getView draws
	 * plain names. It does not call notifyDataSetChanged.
	 */
	public void resetData() {
		this.listItems = new ArrayList<LauncherActivity.ListItem>();
		this.listItems.addAll(originalItems);
		for (LauncherActivity.ListItem listItem : this.listItems) {
			((MenuListItem)listItem).resetSearch();
		}
	}

	/**
	 * Creates one MenuFilter on first use and returns the same one afterwards.
	 */
	@Override
	public Filter getFilter() {
        if (filter == null){
            filter = new MenuFilter();
         }
		return filter;
	}


	/**
	 * Holds a row's views so getView can reach them through the row's tag. ButterKnife.inject
	 * fills the fields in the constructor.
	 */
	public static class ViewHolder {
	    TextViewPlus menuItemName;
	    TextViewPlus menuItemCount;
	    ImageView menuItemEdit;
	    ImageView menuItemRemove;

	    public ViewHolder(View view) {
	        ButterKnife.inject(this, view);
	    }
	}

    private class MenuFilter extends Filter
    {

        private MenuFilter() {
        }

        /**
         * A non-empty query is uppercased and tested against each entry of listItems, the rows
         * shown now. So each query runs on the result of the one before it, unless an empty query
         * or resetData has restored the full set. An empty or null query returns originalItems
         * itself.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //non-empty constraint
            if (constraint != null && constraint.length() != 0) {
                String filterString = constraint.toString().toUpperCase();
                List<LauncherActivity.ListItem> matchingItems = new ArrayList<LauncherActivity.ListItem>();
                for (LauncherActivity.ListItem listItem : MenuListAdapter.this.listItems) {
                    if(matchesQuery((MenuListItem)listItem, filterString)){
                        matchingItems.add(listItem);
                    }
                }
                results.values = matchingItems;
                results.count = matchingItems.size();
            } else {
                results.values = MenuListAdapter.this.originalItems;
                results.count = MenuListAdapter.this.originalItems.size();
            }
            return results;
        }

        /**
         * Clears the item's marks, then splits the query at '0', '1', '|' and space. Each part is
         * matched against the first piece, in order, that is still unmarked and whose digit form
         * starts with that part; that piece is marked with the part's length. The item matches
         * only when every part found its own piece. Example: "2333 768" gives "2333" and "768",
         * which match BEEF ("2333") and SOUP ("7687") in "Beef Soup". "768 768" fails, because
         * only one piece starts with 768.
         */
        private boolean matchesQuery(MenuListItem menuItem, String filterString){
            boolean res = false;
            menuItem.resetSearch();
            String[] filterParts = filterString.split("[0|1| ]");
            int matchingPartCount = 0;
            ArrayList<NamePiece> namePieces = menuItem.getNamePieces();
            for(int i = 0; i < filterParts.length; i++){
                for(int j = 0; j < namePieces.size(); j++){
                    if(namePieces.get(j).getSearched() == 0){
                        if(namePieces.get(j).getT9Piece().startsWith(filterParts[i])){
                            int searchedLength = filterParts[i].length();
                            namePieces.get(j).setSearched(searchedLength);
                            res = true;
                        }else{
                            res = false;
                        }
                        if(res){
                            matchingPartCount++;
                            break;
                        }
                    }
                }
                if(i > matchingPartCount){
                    break;
                }
            }
            return filterParts.length == matchingPartCount ;
        }

        /**
         * An empty result first invalidates the data set. Then the rows are switched to the result
         * list and redrawn.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count == 0)
                MenuListAdapter.this.notifyDataSetInvalidated();
            MenuListAdapter.this.listItems = (List<LauncherActivity.ListItem>) results.values;
            MenuListAdapter.this.notifyDataSetChanged();
        }

   }

}
