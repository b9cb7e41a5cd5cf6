/*
 * Category tree node with two separate child stores. The children list is filled by addChild and
 * used for sorting, nested-set numbering and depth-first search by id. The childMap is filled by
 * addChildren, read by getChildTree and walked by collectParents. Nodes created through
 * addChildren use the constructor that sets only the id and the parent. Searches move upward
 * through parent links to reach the siblings of ancestors.
 */
package hu.belsarel.waiter.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Tree {

	int id;
	private Tree parent;
	private int rNum;
	private int lNum;
	private List<Tree> children;
	/**
	 * Keyed by child id, so addChildren stores each id only once.
	 */
	private HashMap<Integer, Tree> childMap = new HashMap<Integer, Tree>();
	
	private String name;

	public Tree(int id, Tree parent, String name) {
		this.parent = parent;
		this.id = id;
		this.children = new ArrayList<Tree>();
		this.name = name;
	}
	
	/**
	 * startingCategoryId is not stored, and no name or children list is set.
	 */
	public Tree(int id, int startingCategoryId, Tree parent) {
		this.id = id;
		this.parent = parent;
	}

	public void sortChildrenByDisplayOrder() {
		// Orders children by ascending id.
		Collections.sort(this.children, new Comparator<Tree>() {

			@Override
			public int compare(Tree lhs, Tree rhs) {
				return lhs.id < rhs.id ? -1 : (lhs.id > rhs.id ? 1 : 0);
			}
		});
	}

	public void addChild(Tree child) {
		this.children.add(child);
	}

	// Assigns nested-set left/right numbers to this subtree
	public int rebuildLeftRightNumbers(int n) {
		// The pre-increment gives this node the next number before its children are numbered, and
		// rNum comes after them. For a root with two leaves called with 0, the root gets l=1 and
		// r=6, the leaves get 2/3 and 4/5, and 6 is returned.
		lNum = ++n;
		for (Tree child : children) {
			n = child.rebuildLeftRightNumbers(n);
		}
		rNum = ++n;
		return n;
	}

	/**
	 * A pre-order walk: go down to the first child, or else to the next sibling, or else to the
	 * next sibling of the nearest ancestor that has one. The walk goes past this node's own
	 * subtree and returns null when it runs out. Recursion depth grows with the number of nodes
	 * visited.
	 */
	public Tree getNodeById(long catId) {
		Tree node = this;
		if(this.id != catId) {
			Iterator<Tree> iterator = this.children.iterator();
			if (iterator.hasNext()) {
				Tree child = iterator.next();
				node = child.getNodeById(catId);
			} else {
				Tree next = getNextSibling();
				if (next != null) {
					node = next.getNodeById(catId);
				} else {
					next = getNextAncestorSibling();
					node = next != null ? next.getNodeById(catId) : null;
				}
			}
		}
		return node;
	}

	private Tree getNextSibling() {
		Tree next = null;
		if (parent != null) {
			boolean found = false;
			for (Tree sibling : parent.children) {
				if (found) {
					next = sibling;
					break;
				}
				// equals is not overridden, so the match is by object identity.
				if (equals(sibling)) {
					found = true;
				}
			}
		}
		return next;
	}

	/**
	 * Climbs toward the root until an ancestor has a next sibling. Returns null at the root.
	 */
	private Tree getNextAncestorSibling() {
		Tree next = null;
		Tree current = this;
		while (current.parent != null) {
			next = current.parent.getNextSibling();
			if (next != null) {
				break;
			} else if (current.parent == null) {
				break;
			}
			current = current.parent;
		}
		return next;
	}

	@Override
	public String toString() {
		// For example, "7 - lNum: 2, rNum: 3".
		return id + " - lNum: " + lNum + ", rNum: " + rNum;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public int getrNum() {
		return rNum;
	}

	public void setrNum(int rNum) {
		this.rNum = rNum;
	}

	public int getlNum() {
		return lNum;
	}

	public void setlNum(int lNum) {
		this.lNum = lNum;
	}
	
	/**
	 * Returns 0 when the child is created and 1 when the id already exists. In the second case the
	 * existing child is kept.
	 */
	public int addChildren(int childId, int startingCategoryId) {
		if(!childMap.containsKey(childId)){
			childMap.put(childId, new Tree(childId, startingCategoryId, this));
			return 0;
		} else {
			return 1;
		}
	}
	
	 public Tree getChildTree(int categoryId) {
		return childMap.get(categoryId);
	}

	/**
	 * Records each child id with its parent's id, or -10000 when the parent is null, and recurses
	 * first. It removes each entry after visiting it, so the walked tree's child maps end up empty
	 * and a second call records nothing.
	 */
	public void collectParents(Tree tree, HashMap<Integer, Integer> map) {
		Iterator<Map.Entry<Integer, Tree>> values = tree.childMap.entrySet().iterator();

		while (values.hasNext()) {
			Map.Entry<Integer, Tree> next = values.next();
			if(next.getValue().parent != null){
				map.put(next.getValue().id, next.getValue().parent.id);
			} else {
				map.put(next.getValue().id, -10000);
			}
			collectParents(next.getValue(), map);
			values.remove();
		}
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
	
}
