/*
 * Fills LicenseExpiredAlertDialog's alertText and alertTimer fields. inject finds each view by
 * numeric id in the source, throws IllegalStateException when one is absent and casts it to
 * TextViewPlus, while reset nulls both fields.
 */
package hu.belsarel.waiter.gui;

import android.view.View;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class LicenseExpiredAlertDialog$$ViewInjector {
  /**
   * Lookups happen in field order, so a missing alertText view is reported before alertTimer is
   * looked up.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.gui.LicenseExpiredAlertDialog target, Object source) {
    View view;
    view = finder.findById(source, 2131296322);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296322' for field 'alertText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.alertText = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, 2131296323);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296323' for field 'alertTimer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.alertTimer = (hu.belsarel.waiter.gui.TextViewPlus) view;
  }

  public static void reset(hu.belsarel.waiter.gui.LicenseExpiredAlertDialog target) {
    target.alertText = null;
    target.alertTimer = null;
  }
}
