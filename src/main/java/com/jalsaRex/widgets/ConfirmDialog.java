/*
 * Builds a frameless dialog from the notice_dialog layout with a title, an optional message and
 * one or two buttons. Button clicks and the back key go through helper listeners that read the
 * callback field only when an event arrives, so setCallback may be called before or after show.
 * dismiss cancels the dialog and drops it, after which show does nothing.
 */
package com.jalsaRex.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaRex.R;

//custom confirm dialog
public final class ConfirmDialog {
	//custom view-related
	private Dialog      dialog = null;
	private TextView    titleView = null;
	private TextView    messageView = null;
	private Button      confirmButton = null;
	private Button      cancelButton = null;
	
	//event listener/callback
	ConfirmDialogListener  callback = null;
	
	/**
	 * constructor
	 */
	public ConfirmDialog(Context context, String title, String message, boolean confirmRequired) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.notice_dialog, null, false);
		titleView = (TextView)layout.findViewById(R.id.title);
		messageView = (TextView)layout.findViewById(R.id.text1);
		confirmButton = (Button)layout.findViewById(R.id.btn_detail);
		cancelButton = (Button)layout.findViewById(R.id.btn_known);
		
		//setup button listener
		ConfirmButtonClickListener listener = new ConfirmButtonClickListener(this);
		
		//listen to button-clicks
		confirmButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		
		//set title
		if (title == null || title.length() == 0) {
			// An empty title leaves the title view visible but blank, while an empty message hides
			// its view.
			titleView.setText("");
		} else {
			titleView.setText(title);
		}
		
		//set message
		if (message == null || message.length() == 0) {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		
		//confirm button
		if (confirmRequired)
			confirmButton.setVisibility(View.VISIBLE);
		else
			confirmButton.setVisibility(View.GONE);
			
		//create dialog
		dialog = new Dialog(context, R.style.dialog_noframe);
		dialog.setContentView(layout);
		// The key listener consumes the back key, so the dialog stays open and only the callback's
		// onCancel runs.
		dialog.setOnKeyListener(new ConfirmKeyListener(this));
	}
	
	/**
	 * display
	 */
	public final void show() {
		if (dialog != null) {
			try {
				// Any exception from showing the window is printed and swallowed.
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * set callback
	 * @param cb callback for the dialog buttons
	 */
	public final void setCallback(ConfirmDialogListener cb) {
		this.callback = cb;
	}
	
	/**
	 * dismiss
	 */
	public final void dismiss() {
		if (this.dialog != null) {
			// Clearing the reference makes a second dismiss, and any later show, do nothing.
			this.dialog.cancel();
			this.dialog = null;
		}
	}
}
