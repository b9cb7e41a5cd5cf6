/*
 * Non-cancelable progress dialog with a title and an optional cancel button. newInstance stores
 * title and counter in the arguments and onCreate reads them back. onCreateView then binds the
 * views and decides what to show from counter and from whether a DismissListener was set
 * beforehand.
 */
package hu.belsarel.waiter.gui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.belsarel.waiter.R;

public class LoadingProgressBar extends DialogFragment {

	public static final String FRAGMENT_TAG = "LoadingProgressBar";

	@InjectView(R.id.progress)
	ProgressBar progress;
	@InjectView(R.id.titleTextView)
	TextViewPlus titleTextView;
	@InjectView(R.id.cancelButton)
	ButtonPlus cancelButton;

	DismissListener listener;
	String title;
	int counter;

	public static LoadingProgressBar newInstance(String title, int counter) {
		LoadingProgressBar loadingProgressBar = new LoadingProgressBar();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("counter", counter);
		loadingProgressBar.setArguments(args);
		return loadingProgressBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		counter = getArguments().getInt("counter");
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_progressbar, container,false);
		ButterKnife.inject(this, view);
		setCancelable(false);

		if (counter > 0) {
			// A counter of 2 gives "Title (3)", while a counter of 0 or below shows the bare
			// title.
			titleTextView.setText(title + " (" + (counter + 1) + ")");
			// The cancel button appears only if setListener ran before the view was built;
			// otherwise it keeps its layout visibility.
			if (listener != null) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only notifies the listener; closing the dialog is left to whoever
						// handles the callback.
						if (listener != null)
							listener.onDismiss();
					}
				});
			}
		} else {
			titleTextView.setText(title);
		}

		return view;
	}

	public void setListener(DismissListener listener) {
		this.listener = listener;
	}

	public interface DismissListener {
		public void onDismiss();
	}

}
