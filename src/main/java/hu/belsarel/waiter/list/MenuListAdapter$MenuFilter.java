package hu.belsarel.waiter.list;

import android.app.LauncherActivity;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rows whose name pieces match a typed keypad-digit query.
 */
class MenuListAdapter$MenuFilter extends Filter
    {

        private MenuListAdapter adapter;

        private MenuListAdapter$MenuFilter(MenuListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * The byte argument only selects this constructor and is ignored.
         */
        MenuListAdapter$MenuFilter(MenuListAdapter adapter, byte marker) {
            this(adapter);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //non-empty constraint
            if (constraint != null && constraint.length() != 0) {
                String filterString = constraint.toString().toUpperCase();
                List<LauncherActivity.ListItem> lista = new ArrayList<LauncherActivity.ListItem>();
                for (LauncherActivity.ListItem listItem : this.adapter.listItems) {
                    if(matchesQuery((MenuListItem)listItem, filterString)){
                        lista.add(listItem);
                    }
                }
                results.values = lista;
                results.count = lista.size();
            } else {
                // An empty query returns the originalItems list object itself, not a copy.
                results.values = this.adapter.originalItems;
                results.count = this.adapter.originalItems.size();
            }
            return results;
        }

        /**
         * This has a side effect: it resets the item's pieces, then sets searched on every piece
         * it matches, and getView uses that for highlighting. The query is split at '0', '1', '|'
         * or space. Each part must be a prefix of the T9 string of a different piece, and it
         * claims the first unclaimed piece. Example: "23 76" against "Beef Soup" (T9 "2333",
         * "7687") matches both pieces, with searched 2 each.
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
                // Exits early after a part has failed. Each part adds at most one match, so the
                // result is already false.
                if(i > matchingPartCount){
                    break;
                }
            }
            return filterParts.length == matchingPartCount ;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no results the data set is invalidated before the new list is installed.
            if (results.count == 0)
                adapter.notifyDataSetInvalidated();
            this.adapter.listItems = (List<LauncherActivity.ListItem>) results.values;
            adapter.notifyDataSetChanged();
        }

   }
