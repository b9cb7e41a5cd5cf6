/*
 * Binds the login screen's views into six fields of a LoginActivity and later clears them again.
 * inject looks up each id in source through the given Finder. When a lookup returns null it throws
 * IllegalStateException naming the id and the field; otherwise it casts the view to the field's
 * type and stores it. reset nulls the same six fields. inject must run after the layout exists in
 * source, because every lookup happens immediately.
 */
package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;

public class LoginActivity$$ViewInjector {
  /**
   * Fields are assigned one at a time in declaration order. If the third lookup fails, loginInput
   * and loginButton are already set while the remaining fields keep their previous values. A view
   * of the wrong class fails at the cast with a ClassCastException instead.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.LoginActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.login_input);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.login_input + "' for field 'loginInput' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.loginInput = (android.widget.EditText) view;
    view = finder.findById(source, R.id.login_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.login_button + "' for field 'loginButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.loginButton = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.session_timeout_txt);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.session_timeout_txt + "' for field 'sessionTimeoutText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sessionTimeoutText = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, 2131296354);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296354' for field 'licenseRemainingDays' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.licenseRemainingDays = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, R.id.loginheader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.loginheader + "' for field 'loginheader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.loginheader = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.settingbtn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.settingbtn + "' for field 'settingbtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.settingbtn = (android.widget.FrameLayout) view;
  }

  /**
   * Clears every reference that inject set, so the activity no longer holds those views after this
   * call.
   */
  public static void reset(hu.belsarel.waiter.activity.LoginActivity target) {
    target.loginInput = null;
    target.loginButton = null;
    target.sessionTimeoutText = null;
    target.licenseRemainingDays = null;
    target.loginheader = null;
    target.settingbtn = null;
  }
}
