package hu.belsarel.waiter.list;

/**
 * Row actions, each keyed by menu item id.
 */
public interface MenuListAdapter$MenuItemListener{
        public void addItemWithDetailScreen(int menuitemId);

        public void addItemWithDefaultValues(int menuitemId);
        public void editItemWithEditScreen(int menuitemId);
        public void removeItemWithEditScreen(int menuitemId);
    }
