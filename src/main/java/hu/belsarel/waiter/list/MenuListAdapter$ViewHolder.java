package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Caches a row's views so getView avoids looking them up again. The fields are filled by
 * ButterKnife.inject when it is constructed.
 */
public class MenuListAdapter$ViewHolder {
    TextViewPlus menuItemName;
    TextViewPlus menuItemCount;
    ImageView menuItemEdit;
    ImageView menuItemRemove;

    public MenuListAdapter$ViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
