/*
 * Shows a title-less dialog in which the user types a table or party identifier, checks it against
 * WaiterApplication's data utility and reports the result to a ConfirmListener. The constructor
 * stores both messages and the type and builds the whole dialog at once, so show() only displays
 * it. setListener must be called before either button is pressed, because both click handlers call
 * the listener directly. When the existence check returns true, the dialog stays open, replaces
 * the prompt with the alert message in the alert colour and clears the field so the user can try
 * again.
 */
package hu.belsarel.waiter.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.activity.WaiterApplication;
import hu.belsarel.waiter.listener.ConfirmListener;

public class VipTableDialog
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "VipTableDialog";

	/**
	 * The type picks which existence check the yes button runs; with any other value the yes
	 * button does nothing.
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_PARTY = 1;

	private Context context;
	private String confirmMessage;
	private ButtonPlus yesBtn, noBtn;
	EditText editText;

	Dialog dialog;
	ConfirmListener listener;
	TextViewPlus confirmText;
	String alertMessage;

	int type;

	public VipTableDialog( Context _context, String _confirmMessage,
			String _alertMessage, int _type )
	{
		context = _context;
		confirmMessage = _confirmMessage;
		alertMessage = _alertMessage;
		type = _type;

		createDialog();
	}

	private void createDialog()
	{

		dialog = new Dialog( context );
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.popup_bckg );
		dialog.setContentView( R.layout.dialog_vip_table );
		dialog.setCanceledOnTouchOutside( true );

		confirmText = (TextViewPlus) dialog.findViewById( R.id.confirmText );
		confirmText.setText( confirmMessage );

		editText = (EditText) dialog.findViewById( R.id.dialogz_tableNumber );
		// Whenever the field gains focus the window's soft input mode is set to always visible so
		// the keyboard opens; losing focus changes nothing.
		editText.setOnFocusChangeListener( new OnFocusChangeListener()
		{
			public void onFocusChange( View v, boolean hasFocus )
			{
				if ( hasFocus )
				{
					dialog.getWindow().setSoftInputMode(
							LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
				}
			}
		} );

		yesBtn = (ButtonPlus) dialog.findViewById( R.id.dialogz_yesBtn );
		yesBtn.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{

				// An empty field makes the yes button a no-op and the dialog stays open.
				if ( !"".equals( editText.getText().toString() ) )
				{

					if ( type == TYPE_TABLE )
					{

						String data = "";

						try
						{
							data = editText.getText().toString();
						}
						catch ( Exception e )
						{
						}

						if ( data != "" )
						{

							// For tables the input "0" is ignored without any message.
							if ( type != TYPE_TABLE || !"0".equals( data ) )
							{
								if ( !WaiterApplication.getDataUtil()
										.isTableExists( data ) )
								{
									// The entered text goes to the listener as a one-element array
									// through setExtra before onPositiveAnswer, so it is available
									// when the answer is handled.
									listener.setExtra( new String[] { ""
											+ data } );
									listener.onPositiveAnswer();
									dialog.dismiss();
								}
								else
								{
									confirmText.setText( alertMessage );
									confirmText.setTextColor( Color
											.parseColor( "#f66f32" ) );
									editText.setText( "" );
								}
							}
						}
					}
					else if ( type == TYPE_PARTY )
					{
						String data = "";

						try
						{
							data = editText.getText().toString();
						}
						catch ( Exception e )
						{
						}

						if ( data != "" )
						{
							if ( !WaiterApplication.getDataUtil().isPartyExists( data ) )
							{
								listener.setExtra( new String[] { ""
										+ data } ); 
								listener.onPositiveAnswer();
								dialog.dismiss();
							}
							else
							{
								confirmText.setText( alertMessage );
								confirmText.setTextColor( Color
										.parseColor( "#f66f32" ) );
								editText.setText( "" );
							}

						}
					}
				}
			}
		} );

		noBtn = (ButtonPlus) dialog.findViewById( R.id.dialogz_noBtn );
		// The no button reports a negative answer and closes; a touch outside also closes the
		// dialog, but that path does not reach this handler.
		noBtn.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.onNegativeAnswer();
				dialog.dismiss();
			}
		} );

	}

	public void show()
	{
		dialog.show();
	}

	public void setListener( ConfirmListener listener )
	{
		this.listener = listener;
	}
}
