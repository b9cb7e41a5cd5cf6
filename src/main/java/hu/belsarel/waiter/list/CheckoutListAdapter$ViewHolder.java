package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Caches a checkout row's child views so a recycled row skips the id lookups.
 */
public class CheckoutListAdapter$ViewHolder {
	TextViewPlus lineItemName;

	TextViewPlus sentItemsCount;

	TextViewPlus lineItemSidedish;

	TextViewPlus lineItemPrepMode;

	ImageView lineItemHalfsize;
	
	public CheckoutListAdapter$ViewHolder(View view) {
		ButterKnife.inject(this, view);
	}
}
