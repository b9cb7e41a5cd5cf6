/*
 * Binds the setup screen's views to the fields of a SetupActivity through ButterKnife's Finder,
 * and clears them again. inject searches source for each id in turn and casts the result to the
 * field's type. It throws IllegalStateException as soon as a required view is missing, which
 * leaves the later fields unset. reset nulls the same eight fields. The layout must already be
 * present in source when inject runs.
 */
package hu.belsarel.waiter.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class SetupActivity$$ViewInjector {
  /**
   * source is whatever the given Finder searches, such as an Activity or a View. The field order
   * here decides which missing view is reported first.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.SetupActivity target, Object source) {
    // One local is reused for every lookup, and each result is checked before the next lookup
    // overwrites it.
    View view;
    view = finder.findById(source, R.id.wifiMac);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.wifiMac + "' for field 'wifiMac' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.wifiMac = (TextViewPlus) view;
    view = finder.findById(source, R.id.setupInternet);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.setupInternet + "' for field 'setupInternet' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.setupInternet = (TextViewPlus) view;
    view = finder.findById(source, R.id.url);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.url + "' for field 'url' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.url = (EditText) view;
    view = finder.findById(source, R.id.port);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.port + "' for field 'port' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.port = (EditText) view;
    view = finder.findById(source, R.id.timeout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.timeout + "' for field 'timeout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.timeout = (EditText) view;
    view = finder.findById(source, R.id.testButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.testButton + "' for field 'testButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.testButton = (Button) view;
    view = finder.findById(source, R.id.okButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.okButton + "' for field 'okButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    // okButton is an ImageView rather than a Button, so the layout must put an ImageView or a
    // subclass under okButton, or the cast throws ClassCastException.
    target.okButton = (ImageView) view;
    view = finder.findById(source, R.id.setupmain);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.setupmain + "' for field 'setupmain' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.setupmain = (RelativeLayout) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so any later use of them throws
   * NullPointerException until inject runs again.
   */
  public static void reset(hu.belsarel.waiter.activity.SetupActivity target) {
    target.wifiMac = null;
    target.setupInternet = null;
    target.url = null;
    target.port = null;
    target.timeout = null;
    target.testButton = null;
    target.okButton = null;
    target.setupmain = null;
  }
}
