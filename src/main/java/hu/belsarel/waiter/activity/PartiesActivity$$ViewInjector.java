/*
 * Binds PartiesActivity's two view fields for ButterKnife.inject. inject looks each id up in the
 * source through the finder and casts the result, and reset sets both fields back to null.
 */
package hu.belsarel.waiter.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Field and method binding for Butter Knife's inject call.
 */
public class PartiesActivity$$ViewInjector {
    /**
     * Lookups run in field order, and the first missing view throws IllegalStateException naming
     * the field, so partiesGridView may already be assigned when the tableNumber lookup fails.
     */
    public static void inject(ButterKnife.Finder finder, final PartiesActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.parties_grid_view);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.parties_grid_view + "' for field 'partiesGridView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.partiesGridView = (GridView) view;

        // The tableNumber field is filled from the parties_top_menu id.
        view = finder.findById(source, R.id.parties_top_menu);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.parties_top_menu + "' for field 'tableNumber' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.tableNumber = (TextViewPlus) view;
    }

    public static void reset(PartiesActivity target) {
        target.partiesGridView = null;
        target.tableNumber = null;
    }
}
