/*
 * Builds a Dialog from the dialog_choice layout, lists the ChoiceItems through
 * SingleChoiceAdapter, and routes the tapped row's item back to a ChoiceListener. The same items
 * list feeds the adapter and is indexed by the tapped position. Changing it while the dialog is
 * open could therefore report an item other than the one shown.
 */
package hu.belsarel.waiter.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.listener.ChoiceListener;

import java.util.ArrayList;

/**
 * Single choice popup built in the constructor; show() only displays it. A tap on a row reports
 * its index and item to the listener and closes the dialog, a tap outside closes it without a
 * choice.
 */
public class ChoiceDialog {

	private Context context;
	private String title;
	private ArrayList<ChoiceItem> items;
	/**
	 * Package-visible, and null until setListener is called.
	 */
	ChoiceListener listener;
	/**
	 * Created once in the constructor; show and the row handler both act on this instance.
	 */
	Dialog dialog;

	public ChoiceDialog(Context context, String title, ArrayList<ChoiceItem> items) {
		this.context = context;
		this.title = title;
		this.items = items;
		createDialog();
	}

	private void createDialog() {
		dialog = new Dialog(context);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_bckg);
		dialog.setContentView(R.layout.dialog_choice);
		// A touch outside cancels the dialog without calling the listener, so the caller's current
		// selection stays unchanged.
		dialog.setCanceledOnTouchOutside(true);

		((TextViewPlus) dialog.findViewById(R.id.choiceTitle)).setText(title);

		ListView list = (ListView) dialog.findViewById(R.id.choiceList);
		list.setAdapter(new SingleChoiceAdapter(context, items));
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setListener must run before a row is tapped.
				listener.onChoiced(position, items.get(position).getItem());
				// Dismissed only after the callback, so the listener runs while the dialog is
				// still showing.
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * One row of the dialog: the name shown, whether it is the current choice, and the item
	 * handed to the listener when it is picked.
	 */
	public static class ChoiceItem {
		private String name;
		private boolean checked;
		/**
		 * Handed back unchanged through onChoiced; the receiver decides what type to cast it to.
		 */
		private Parcelable item;

		public ChoiceItem(String name, boolean checked, Parcelable item) {
			this.name = name;
			this.checked = checked;
			this.item = item;
		}

		public String getName() {
			return name;
		}

		public boolean isChecked() {
			return checked;
		}

		public Parcelable getItem() {
			return item;
		}
	}
}
