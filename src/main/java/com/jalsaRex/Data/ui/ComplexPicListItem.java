/*
 * Builds a list row showing a rounded picture, a title, a subtitle and two buttons. init inflates
 * the layout on its first call, and on every call it rebinds the texts and resets the picture, so
 * a row can be reused for another item. Both buttons share one ItemButtonClickListener. It reports
 * clicks to the ItemButtonListener given to the constructor, with index 0 or 1, the same index
 * that setButtonBackground and setButtonVisible take.
 */
package com.jalsaRex.Data.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.widgets.RoundRectImageView;
import com.jalsaRex.R;

public class ComplexPicListItem extends LinearLayout{
	
	private RoundRectImageView picture = null;
	private TextView titleView = null;
	private TextView subTitleView = null;
	private String itemId = null;
	private LinearLayout buttonContainer = null;
	
	Button button1 = null;
	Button button2 = null;
	
	/**
	 * Stays null with the AttributeSet constructor, so button clicks are then dropped.
	 */
	ItemButtonListener buttonListener = null;

	public ComplexPicListItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(null,null,null);
	}
	
	public ComplexPicListItem(Context context,String id,String title,String subTitle,ItemButtonListener listener) {
		super(context);
		buttonListener = listener;
		init(id,title,subTitle);
	}
	
	public final String getItemId(){
		return itemId;
	}
	
	public final void setButtonBackground(int which,Drawable draw){
		
		// The index must be below the container's child count and must also match case 0 or 1; any
		// other value does nothing.
		if(which >=0 && which < buttonContainer.getChildCount()){
			switch(which){
			case 0:
				button1.setBackgroundDrawable(draw);
				break;
			case 1:
				button2.setBackgroundDrawable(draw);
				break;
			}
		}
	}
	
	public final void setButtonVisible(int which,boolean show){
		if(which >=0 && which < buttonContainer.getChildCount()){
			switch(which){
			case 0:
				if(show)
					button1.setVisibility(VISIBLE);
				else
					button1.setVisibility(GONE);
				break;
			case 1:
				if(show)
					button2.setVisibility(VISIBLE);
				else
					button2.setVisibility(GONE);
				break;
			}
		}
	}
	
	public final void setImage(Drawable draw){
		if(draw != null){
			picture.setImageDrawable(draw);
		}else{
			picture.setImageResource(R.drawable.comm_logo);
		}
	}
	
	public final void setImageUri(Uri uri){
		// Any exception from loading the URI is printed, and the previous image stays.
		try{
			if( uri != null){
				picture.setImageURI(uri);
			}else{
				picture.setImageResource(R.drawable.comm_logo);
			}
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	
	public final void init(String id,String title,String subTitle){
		this.itemId = id;
		// picture is null only before the first init, so inflation and listener wiring happen
		// once.
		if(picture == null){
			LayoutInflater m_inflater = 
							(LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			m_inflater.inflate(R.layout.photolist_item_complex, this, true);
			buttonContainer = (LinearLayout) findViewById(R.id.btnLayout);
			button1 = (Button) findViewById(R.id.btn1);
			button2 = (Button) findViewById(R.id.btn2);
			// Non-focusable buttons leave focus to the row itself.
			button1.setFocusable(false);
			button2.setFocusable(false);
			
			picture = (RoundRectImageView) findViewById(R.id.image);
			titleView = (TextView) findViewById(R.id.title);
			subTitleView = (TextView) findViewById(R.id.content);
			
			ItemButtonClickListener btnListener = new ItemButtonClickListener(this);
			button1.setOnClickListener(btnListener);
			button2.setOnClickListener(btnListener);
		}
		if(subTitle != null){
			subTitleView.setText(subTitle);
		}else{
			subTitleView.setText("");
		}
		if(title != null){
			titleView.setText(title);
		}else{
			titleView.setText("");
		}
		// Resets to the placeholder so a reused row does not show the previous item's picture.
		picture.setImageResource(R.drawable.comm_logo);
	}
	
	/**
	 * Hides the whole container, independent of each button's own visibility.
	 */
	public final void setButtonsVisible(boolean show){
		if(show){
			buttonContainer.setVisibility(VISIBLE);
		}else{
			buttonContainer.setVisibility(GONE);
		}
	}
	
	public final String getTitle(){
		return titleView != null ? titleView.getText().toString() : "";
	}
	
}
