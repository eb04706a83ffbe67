/*
 * Inflates a stats panel. At construction it registers a StatusResultListener with the app's
 * CaptureController and fills four counters from the controller's current user status.
 * Registration then follows the window: the listener is added on attach, removed on detach and
 * removed once more in finalize. setStatText looks up each counter by status code and colors it by
 * whether the count is zero.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * Shows the counts for status codes 1, 2, 7 and 8, and updates them through a listener registered
 * on CaptureController while the view is in a window.
 */
public class CaptureHistroyFunction extends LinearLayout{

	/**
	 * One instance for the view's life, so every add and remove refers to the same listener.
	 */
	private StatusResultListener historyListener = null;
	
	public CaptureHistroyFunction(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.capture_histroy, this,true);
		historyListener = new StatusResultListener(this);
		// Any failure during this first fetch is printed; the counters then keep their layout text
		// until updateStats runs.
		try{
			CaptureController captureController = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class);
			captureController.addExcuteListener(historyListener);
			PriceStats stats = captureController.getUserStatus();
			captureController.getCaptureStore().countPictures();
			updateStats(stats);
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	
	// type is the status code: 1, 2, 7 or 8
	private void setStatText(byte type ,String txt){
		TextView statTextView = null;
		int txtColor ;
		if(type == 1){
			statTextView = (TextView)findViewById(R.id.history_stat_validating);
		}else if(type == 2){
			statTextView = (TextView)findViewById(R.id.history_stat_effective);
		}else if(type == 7){
			statTextView = (TextView)findViewById(R.id.history_stat_all);
		}else if (type == 8){
			statTextView = (TextView)findViewById(R.id.history_stat_given);
		}
		
		// Example: "0" takes user_infoColor and "12" takes hint_font_color. An empty string is
		// shown as 0 but takes hint_font_color, since only null and "0" match here.
		if(txt == null || txt.equals("0"))
			txtColor = getContext().getResources().getColor(R.color.user_infoColor);
		else
			txtColor = getContext().getResources().getColor(R.color.hint_font_color);
		
		// An unknown code finds no view, so nothing changes.
		if(statTextView != null){
			if(txt == null || txt.length() == 0)
				statTextView.setText("0");
			else
				statTextView.setText(txt);
			statTextView.setTextColor(txtColor);
		}
	}
	
	public final void updateStats(PriceStats stats){
		// Null stats leave the shown counts as they were.
		if(stats != null){
			setStatText((byte) 1, Integer.toString(stats.getCountOf((byte) 1)));
			setStatText((byte) 2, Integer.toString(stats.getCountOf((byte) 2)));
			setStatText((byte) 7, Integer.toString(stats.getCountOf((byte) 7)));
			setStatText((byte) 8, Integer.toString(stats.getCountOf((byte) 8)));
		}
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Added again when the view comes back after a detach; adding it twice keeps one entry.
		PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class).addExcuteListener(historyListener);
	}

	@Override
	protected void onDetachedFromWindow(){
		// The controller outlives the window, so the listener goes when the view leaves it.
		PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class).removeListener(historyListener);
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize(){
		try{
			CaptureController ctrl = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class);
			ctrl.removeListener(historyListener);
		}catch(Exception err){
			err.printStackTrace();
		}
	}
}
