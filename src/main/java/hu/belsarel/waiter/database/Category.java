/*
 * Keeps the Category table's name, column names and CREATE statement, and rebuilds the category
 * tree after the rows are loaded. ParentCategoryId is resolved from the category codes, unused
 * categories are pruned from the lowest level upwards, and rebuildLeftRightNumbers then builds an
 * in-memory Tree from the ParentCategoryId links and writes the tree's left and right numbers back
 * into LNum and RNum. Every statement runs through WaiterApplication.getDB() on the passed
 * connection, so callers can group them on one connection. Parent ids have to be resolved before
 * the other two steps, since both of them follow ParentCategoryId.
 */
package hu.belsarel.waiter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.belsarel.waiter.activity.WaiterApplication;
import hu.belsarel.waiter.list.CategoryObj;
import hu.belsarel.waiter.utils.Tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class keeps track of all the different table/column references and constants used for database operations
 * for the Category category. It provides methods for creating the table and maintaining the category tree.
 *
 * */
public class Category {
	
	public static final String TABLE_NAME = "Category";
	public static final String COL_CATEGORYID = "CategoryId";
	public static final String COL_PARENTCATEGORYID = "ParentCategoryId";
	public static final String COL_CATEGORYCODE = "CategoryCode";
	public static final String COL_PARENTCATEGORYCODE = "ParentCategoryCode";
	public static final String COL_CATEGORYLEVEL = "CategoryLevel";
	public static final String COL_CATEGORYNAME = "CategoryName";
	public static final String COL_IMAGECODE = "ImageCode";
	public static final String COL_MENUID = "MenuId";
	public static final String COL_LNUM = "LNum";
	/**
	 * LNum and RNum are written only by rebuildLeftRightNumbers, and only for rows that are
	 * reachable from the root.
	 */
	public static final String COL_RNUM = "RNum";

	//category code used for the root
	public static final int ROOTCATEGORYCODE = -10000;

	/**
	 * Only returns the CREATE TABLE text; Db runs it when the tables are created or recreated.
	 */
	public static String createTable() {
		StringBuilder sql = new StringBuilder();
		
		sql.append("CREATE TABLE ");
		sql.append(Category.TABLE_NAME);
		sql.append(" (");
		sql.append(Category.COL_CATEGORYID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(Category.COL_PARENTCATEGORYID).append(" INTEGER, ");
		sql.append(Category.COL_CATEGORYCODE).append(" INTEGER, ");
		sql.append(Category.COL_PARENTCATEGORYCODE).append(" INTEGER, ");
		sql.append(Category.COL_CATEGORYLEVEL).append(" INTEGER, ");
		sql.append(Category.COL_CATEGORYNAME).append(" TEXT, ");
		sql.append(Category.COL_IMAGECODE).append(" INTEGER, ");
		sql.append(Category.COL_MENUID).append(" INTEGER,");
		sql.append(Category.COL_LNUM).append(" INTEGER, ");
		sql.append(Category.COL_RNUM).append(" INTEGER");
		sql.append(")");
		
		return sql.toString();
	}

	/**
	 * Links each row to its parent by code: the correlated subquery sets ParentCategoryId to the
	 * CategoryId of the row whose CategoryCode equals this row's ParentCategoryCode, or to NULL
	 * when no row matches.
	 */
	public static void updateParentIds(SQLiteDatabase writableDB) {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE ").append(Category.TABLE_NAME);
		sql.append(" SET ").append(Category.COL_PARENTCATEGORYID);
		sql.append(" = (select c2.").append(Category.COL_CATEGORYID);
		sql.append(" FROM ").append(Category.TABLE_NAME).append(" c2 ");
		sql.append(" WHERE ").append(Category.TABLE_NAME).append(".").append(Category.COL_PARENTCATEGORYCODE);
		sql.append(" = c2.").append(Category.COL_CATEGORYCODE).append(")");
		WaiterApplication.getDB().execSQL(sql.toString(), new String[] {}, writableDB);

		//categories whose parent was not found get a default parent id
		sql = new StringBuilder();
		// This second update depends on the NULLs left by the first one: a row with a parent code
		// but no matching parent gets -1, while a row with no parent code keeps NULL.
		sql.append(" UPDATE ").append(Category.TABLE_NAME);
		sql.append(" SET ").append(Category.COL_PARENTCATEGORYID);
		sql.append(" = -1 ");
		sql.append(" WHERE ").append(Category.COL_PARENTCATEGORYCODE).append(" IS NOT NULL AND ");
		sql.append(Category.COL_PARENTCATEGORYID).append(" IS NULL");

		WaiterApplication.getDB().execSQL(sql.toString(), new String[] {}, writableDB);
	}
	
	/**
	 * Cleans up categories that are no longer used: level 3 categories without menu items,
	 * then level 2 and level 1 categories without child categories.
	 *
	 * */
	public static void deleteUnusedCategory(SQLiteDatabase writableDB) {
		// The LEFT JOIN keeps every category, and rows with no matching menu item have a NULL join
		// column; only the level 3 rows among them are deleted.
		StringBuilder sql = new StringBuilder();
		//level 3 categories that have no menu items
		sql.append(" DELETE FROM ").append(Category.TABLE_NAME);
		sql.append(" WHERE ").append(Category.COL_CATEGORYID);
		sql.append(" IN( ");
		sql.append(" SELECT c.").append(Category.COL_CATEGORYID);
		sql.append(" FROM ").append(Category.TABLE_NAME).append(" c ");
		sql.append(" LEFT JOIN ").append(MenuItem.TABLE_NAME);
		sql.append(" mi ON mi.").append(MenuItem.COL_CATEGORYID);
		sql.append(" = c.").append(Category.COL_CATEGORYID).append(" ");
		sql.append(" WHERE mi.").append(MenuItem.COL_CATEGORYID).append(" IS NULL ");
        sql.append(" AND c.").append(Category.COL_CATEGORYLEVEL).append(" = 3 ");
		sql.append(" ) ");

		WaiterApplication.getDB().execSQL(sql.toString(), new String[] {}, writableDB);

        //one pass for each of the levels 2 and 1, deleting categories without children
        for (int categoryLevel = 2; categoryLevel > 0; categoryLevel--) {
            // Level 2 runs before level 1 so that deletions cascade upwards: a level 2 category
            // emptied by the level 3 pass is removed here, and a level 1 category emptied by that
            // removal is caught on the next pass.
            sql = new StringBuilder();
            sql.append(" DELETE FROM ").append(Category.TABLE_NAME);
            sql.append(" WHERE ").append(Category.COL_CATEGORYID);
            sql.append(" IN( ");
            sql.append(" SELECT c.").append(Category.COL_CATEGORYID);
            sql.append(" FROM ").append(Category.TABLE_NAME).append(" c ");
            sql.append(" LEFT JOIN ").append(Category.TABLE_NAME);
            sql.append(" child ON child.").append(Category.COL_PARENTCATEGORYID);
            sql.append(" = c.").append(Category.COL_CATEGORYID).append(" ");
            sql.append(" WHERE child.").append(Category.COL_CATEGORYID).append(" IS NULL ");
            sql.append(" AND c.").append(Category.COL_CATEGORYLEVEL).append(" = ?");
            sql.append(" ) ");

            WaiterApplication.getDB().execSQL(sql.toString(), new String[]{"" + categoryLevel}, writableDB);
        }
	}

	/**
	 * Method used to rebuild Left/Right numbers for all of the categories and store them in the database
	 *
	 * */
	public static void rebuildLeftRightNumbers(SQLiteDatabase dbWriteConnection) {
		// Only the id and the level of each row are kept; they are used to choose the root and to
		// drive the write-back loop.
		List<CategoryObj> categoryIdsAndLevels = new ArrayList<CategoryObj>();

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("  ").append(Category.COL_CATEGORYID);
		sql.append(" ,").append(Category.COL_PARENTCATEGORYID);
		sql.append(" ,").append(Category.COL_CATEGORYCODE);
		sql.append(" ,").append(Category.COL_PARENTCATEGORYCODE);
		sql.append(" ,").append(Category.COL_CATEGORYLEVEL);
		sql.append(" ,").append(Category.COL_CATEGORYNAME);
		sql.append(" ,").append(Category.COL_CATEGORYNAME);
		sql.append(" FROM ").append(Category.TABLE_NAME);

		Cursor cursor = WaiterApplication.getDB().rawQuery(sql.toString(), null, dbWriteConnection);

		while (cursor.moveToNext()) {
			CategoryObj category = new CategoryObj();
			category.setId(cursor.getInt(cursor.getColumnIndex(Category.COL_CATEGORYID)));
			category.setCategoryLevel(cursor.getInt(cursor.getColumnIndex(Category.COL_CATEGORYLEVEL)));

			categoryIdsAndLevels.add(category);
		}
		cursor.close();

		//order the items, by categorylevel then by id
		Collections.sort(categoryIdsAndLevels, new Comparator<CategoryObj>() {
		    // Sorts by ascending level, then by ascending id, so that after sorting element 0 is
		    // the lowest-id row at the smallest level.
		    @Override
		    public int compare(CategoryObj lhs, CategoryObj rhs) {
		        int min = -1, equal = 0, max = 1;

		        if (lhs.categoryLevel < rhs.categoryLevel)
		            return min;

		        if (lhs.categoryLevel > rhs.categoryLevel)
		            return max;

		        if (lhs.id < rhs.id)
		        	return min;

		        if (lhs.id > rhs.id)
		        	return max;

		        return equal;
		    }
		});

		//only rebuild if the root level node is present
		if (categoryIdsAndLevels.size() > 0 && categoryIdsAndLevels.get(0).categoryLevel == 0) {
			// For example, rows (id 5, level 1), (id 3, level 0) and (id 2, level 0) sort to 2, 3,
			// 5, so id 2 becomes the root; the other level 0 row is included only if it is linked
			// beneath id 2.
			CategoryObj rootNode = categoryIdsAndLevels.get(0);
			Tree tree = new Tree(rootNode.id, null, "root");

			//now our root node exists, lets add children, recursively
			loadChildren(tree, dbWriteConnection);

			// The numbering is done entirely inside Tree, starting from 0; this loop only copies
			// the results back to the table.
			tree.rebuildLeftRightNumbers(0);

			for (CategoryObj cat : categoryIdsAndLevels) {
                Tree node = tree.getNodeById(cat.id);

                // A null node means the category is not reachable from the root, for example a row
                // whose ParentCategoryId is -1 or NULL; its LNum and RNum are left unchanged.
                if(node != null) {
					sql = new StringBuilder();

					sql.append(" UPDATE ").append(Category.TABLE_NAME);
					sql.append(" SET ").append(Category.COL_LNUM).append(" = ?");
					sql.append(" , ").append(Category.COL_RNUM).append(" = ?");
					sql.append(" WHERE ").append(Category.COL_CATEGORYID).append(" = ?");

					// The values are bound as strings, and each row is updated by its CategoryId.
					WaiterApplication.getDB().execSQL(sql.toString(),
							new String[]{"" + node.getlNum(), "" + node.getrNum(), "" + node.getId()}, dbWriteConnection);
				}
			}
		}
	}

	/**
	 * A recursive method that accepts a (parent) node, and populates the local Tree object with all
	 * sub children (and grandchildren)
	 *
	 * */
	private static void loadChildren(Tree catNode, SQLiteDatabase dbWriteConnection) {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("  ").append(Category.COL_CATEGORYID);
		sql.append(" ,").append(Category.COL_PARENTCATEGORYID);
		sql.append(" ,").append(Category.COL_CATEGORYCODE);
		sql.append(" ,").append(Category.COL_PARENTCATEGORYCODE);
		sql.append(" ,").append(Category.COL_CATEGORYLEVEL);
		sql.append(" ,").append(Category.COL_CATEGORYNAME);
		sql.append(" ,").append(Category.COL_CATEGORYNAME);
		sql.append(" FROM ").append(Category.TABLE_NAME);
		// The parent id is concatenated straight into the SQL, so only the direct children of this
		// node are returned.
		sql.append(" WHERE ").append(Category.COL_PARENTCATEGORYID).append(" = ").append(catNode.getId());

		Cursor cursor = WaiterApplication.getDB().rawQuery(sql.toString(), null, dbWriteConnection);

		List<CategoryObj> categories = new ArrayList<CategoryObj>();

		while (cursor.moveToNext()) {
			CategoryObj category = new CategoryObj();
			category.setId(cursor.getInt(cursor.getColumnIndex(Category.COL_CATEGORYID)));
			category.setCategoryName(cursor.getString(cursor.getColumnIndex(Category.COL_CATEGORYNAME)));

			categories.add(category);
		}
		// The cursor is closed before recursing, so each level keeps its children in a list and no
		// cursor stays open while deeper levels are queried.
		cursor.close();

		if (categories.size() > 0) {
			for (CategoryObj category : categories) {
				// Each child is attached to catNode before the recursive call, so grandchildren
				// are added beneath a node that is already part of the tree.
				Tree child = new Tree(category.id, catNode, category.categoryName);
				catNode.addChild(child);
				//look for rest of family/grandchildren
				loadChildren(child, dbWriteConnection);
			}

			// The children are reordered only after all of them, and their subtrees, have been
			// added; a node with no children skips this step.
			catNode.sortChildrenByDisplayOrder();
		}
	}
}
