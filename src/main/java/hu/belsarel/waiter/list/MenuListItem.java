/*
 * One row of the menu list: id, unit, description, name, price, the ordered quantity and two
 * option flags. The constructor cuts the name into NamePiece words with their positions in the
 * name. The search in MenuListAdapter marks and clears matches on those pieces.
 */
package hu.belsarel.waiter.list;

import android.app.LauncherActivity;

import java.util.ArrayList;

public class MenuListItem extends LauncherActivity.ListItem {
	private int menuItemId;
	private String unit, description, name;
	private double unitPrice;
	private int quantity;
	private boolean canHaveSideDish;
	private boolean hasPreparationMode;
	
    /**
     * Built once from the name passed to the constructor; setName does not rebuild it.
     */
    private ArrayList<NamePiece> namePieces;

	public MenuListItem(int menuItemId, String unit, String description, String name,
			double unitPrice, int quantity, boolean canHaveSideDish, boolean hasPreparationMode) {
		super();
		this.menuItemId = menuItemId;
		this.unit = unit;
		this.description = description;
		this.name = name;
		this.unitPrice = unitPrice;
		this.quantity = quantity;
		this.canHaveSideDish = canHaveSideDish;
		this.hasPreparationMode = hasPreparationMode;

        this.namePieces = new ArrayList<NamePiece>();
        // Splits the uppercased name at runs of non-word characters and the spaces around them.
        // Accented letters are word characters (as \W means on Android, not on a desktop JVM).
        // Example: "Beef Soup" gives "BEEF" and "SOUP".
        String[] nameParts = name.toUpperCase().split("[ ]*[^\\p{L}\\p{N}_]+[ ]*");
        // Searching from the end of the previous piece keeps repeated words apart: for "Soup Soup"
        // the second "SOUP" is found at 5, not at 0 again. A word that indexOf cannot find gets
        // start 0 through the outer Math.max.
        int from = 0;
        for(int i = 0; i < nameParts.length; i++){
            int startPos = Math.max(name.toUpperCase().indexOf(nameParts[i], Math.max(from, 0)),0);
            from = startPos + nameParts[i].length();
            this.namePieces.add(new NamePiece(nameParts[i], startPos, startPos + nameParts[i].length()));
        }
	}
	
	public int getMenuitemId() {
		return menuItemId;
	}
	public void setMenuitemId(int menuItemId) {
		this.menuItemId = menuItemId;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getUnitprice() {
		return unitPrice;
	}
	public void setUnitprice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
	public int getQuantity() {
		return quantity;
	}
	
	/**
	 * Called on a row tap in MenuListAdapter. It adds one, with no upper bound.
	 */
	public void increaseQuantity(){
		this.quantity++;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public final boolean isCanHaveSideDish() {
		return canHaveSideDish;
	}

	public final void setCanHaveSideDish(boolean canHaveSideDish) {
		this.canHaveSideDish = canHaveSideDish;
	}
	
	public final boolean isHasPreparationMode() {
		return hasPreparationMode;
	}

	public final void setHasPreparationMode(boolean hasPreparationMode) {
		this.hasPreparationMode = hasPreparationMode;
	}

    public ArrayList<NamePiece> getNamePieces(){
        return this.namePieces;
    }

	public String getT9Name(){
        return null;
	}


    /**
     * Sets every piece's searched length to 0. getView treats that as not highlighted, and
     * matchesQuery as free to match.
     */
    public void resetSearch(){
        for(NamePiece piece : namePieces){
            piece.setSearched(0);
        }
    }
}
