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

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * listItems is the list shown right now, which may be filtered. originalItems is the full set that
 * an empty filter query falls back to.
 */
public class MenuListAdapter extends BaseAdapter implements Filterable {

	protected List<LauncherActivity.ListItem> listItems;
	private LayoutInflater inflater;
	
    /**
     * A private copy of the full list, so a filter that replaces listItems never loses items.
     * setListItems refills it.
     */
    final List<LauncherActivity.ListItem> originalItems  = new ArrayList<LauncherActivity.ListItem>();
    private Filter filter;
	
	MenuListAdapter$MenuItemListener listener;
	
	public MenuListAdapter(Context context, List<LauncherActivity.ListItem> menuItems, MenuListAdapter$MenuItemListener listener) {
		super();
		this.listItems = menuItems;
		// The given list is shown directly and also copied. Later changes to menuItems alter what
		// is displayed, but not the unfiltered copy.
		originalItems.addAll(menuItems);
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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
	 * Position counts in the current, possibly filtered, list. Every element must be a
	 * MenuListItem, or the cast throws.
	 */
	public void increaseItemCount(int position){
		((MenuListItem) listItems.get(position)).increaseQuantity();
	}
	
	/**
	 * Reuses convertView together with the ViewHolder kept in its tag. A null item leaves the row
	 * untouched.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MenuListAdapter$ViewHolder viewHolder;
		final MenuListItem item = (MenuListItem) listItems.get(position);
		if (item != null) {

			if (convertView == null) {
				// row layout of a menu item
				convertView = inflater.inflate(2130903059,
						null);
				viewHolder = new MenuListAdapter$ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MenuListAdapter$ViewHolder) convertView.getTag();
			}

			// Rebuilds the name with the searched prefix of each piece in red. Gaps between pieces
			// and the tail are copied plain. Example: "Beef Soup" has pieces [0,4) and [5,9); with
			// searched 2 on the second piece this gives "Beef " + red "So" + "up".
			try{
				ArrayList<NamePiece> namePieces = item.getNamePieces();
				SpannableStringBuilder builder = new SpannableStringBuilder();
				if(namePieces != null && namePieces.size() > 0){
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
			
			// Count, edit and remove appear only when the quantity is above 0. INVISIBLE keeps the
			// count's space in the row; GONE removes edit and remove from the layout.
			if(item.getQuantity() == 0){
				viewHolder.menuItemCount.setVisibility(View.INVISIBLE);
				viewHolder.menuItemEdit.setVisibility(View.GONE);
				viewHolder.menuItemRemove.setVisibility(View.GONE);
			}else{
				viewHolder.menuItemCount.setVisibility(View.VISIBLE);
				viewHolder.menuItemEdit.setVisibility(View.VISIBLE);
				viewHolder.menuItemRemove.setVisibility(View.VISIBLE);
			}
			
			// Listeners are rebound on every call so they capture this row's item, not the one a
			// recycled view showed before.
			convertView.setOnClickListener(new MenuListAdapter$1(this, position, viewHolder, item));
			
			viewHolder.menuItemEdit.setOnClickListener(new MenuListAdapter$2(this, item));
			
			viewHolder.menuItemRemove.setOnClickListener(new MenuListAdapter$3(this, item));
		}
		
		
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller has to.
	 */
	public void setListItems(List<LauncherActivity.ListItem> listItemList) {
		this.listItems = listItemList;
        originalItems.clear();
        originalItems.addAll(listItemList);
	}
	
	/**
	 * Restores the full list as a fresh copy and clears all search highlights. It does not notify
	 * the list view.
	 */
	public void resetData() {
		this.listItems = new ArrayList<LauncherActivity.ListItem>();
		this.listItems.addAll(originalItems);
		for (LauncherActivity.ListItem listItem : this.listItems) {
			((MenuListItem)listItem).resetSearch();
		}
	}

	/**
	 * One filter is created on first use and reused afterwards.
	 */
	@Override
	public Filter getFilter() {
        if (filter == null){
            filter = new MenuListAdapter$MenuFilter(this, (byte) 0);
         }
		return filter;
	}

}
