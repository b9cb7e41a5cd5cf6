/*
 * Binds SettingsViewer's four TextViewPlus fields for ButterKnife.inject and clears them in reset.
 * inject looks each id up in the source through the finder and casts the result, and reset sets
 * all four fields back to null.
 */
package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Field and method binding for Butter Knife's inject call.
 */
public class SettingsViewer$$ViewInjector {
    /**
     * Lookups run in a fixed order: owner id, environment id, bridge version, then url. The first
     * missing view throws IllegalStateException naming its field, and any earlier fields stay
     * assigned.
     */
    public static void inject(ButterKnife.Finder finder, final SettingsViewer target, Object source) {
        View view;
        view = finder.findById(source, R.id.settingsViewer_ownerId);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.settingsViewer_ownerId + "' for field 'settingsViewerOwnerId' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the view at that id is not a TextViewPlus.
        target.settingsViewerOwnerId = (TextViewPlus) view;

        view = finder.findById(source, R.id.settingsViewer_environmentId);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.settingsViewer_environmentId + "' for field 'settingsViewerEnvironmentId' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.settingsViewerEnvironmentId = (TextViewPlus) view;

        view = finder.findById(source, R.id.settingsViewer_bridgeVersion);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.settingsViewer_bridgeVersion + "' for field 'settingsViewerBridgeVersion' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.settingsViewerBridgeVersion = (TextViewPlus) view;

        view = finder.findById(source, R.id.settingsViewer_url);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.settingsViewer_url + "' for field 'settingsViewerUrl' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.settingsViewerUrl = (TextViewPlus) view;
    }

    /**
     * After reset the fields are null, so inject must run again before the activity touches them.
     */
    public static void reset(SettingsViewer target) {
        target.settingsViewerOwnerId = null;
        target.settingsViewerEnvironmentId = null;
        target.settingsViewerBridgeVersion = null;
        target.settingsViewerUrl = null;
    }
}
