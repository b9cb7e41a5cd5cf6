package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Caches a consumption row's child views, including the add button, so rebinding skips the id
 * lookups.
 */
public class ConsumptionListAdapter$ViewHolder {
	TextViewPlus consumptionItemName;

	TextViewPlus sentItemsCount;

	TextViewPlus consumptionSidedish;

	TextViewPlus consumptionPrepMode;

	ImageView consumptionHalfsize;
	
	ImageView addButton;

	public ConsumptionListAdapter$ViewHolder(View view) {
		ButterKnife.inject(this, view);
	}
}
