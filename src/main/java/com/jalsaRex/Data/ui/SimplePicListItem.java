/*
 * Builds a list row with a rounded picture, a title, an optional subtitle, an optional extra line,
 * a hint line and a footer label. init inflates the layout once and rebinds all texts on every
 * call, so rows can be reused; an empty subtitle or extra text collapses its view. The footer's
 * background comes from bgRes when it is set, otherwise from the flag passed to
 * setFooterBackground.
 */
package com.jalsaRex.Data.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.widgets.RoundRectImageView;
import com.jalsaRex.R;

public class SimplePicListItem extends LinearLayout{
	
	private RoundRectImageView picture = null;
	private TextView titleView = null;
	private TextView subTitleView = null;
	private TextView extraView = null;
	
	private String itemId = null;

	private TextView footerView = null;
	private TextView hintView = null;
	
	/**
	 * -1 means unset; any other value is used as the footer's background resource.
	 */
	public int bgRes = -1;
	
	public SimplePicListItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(null,null,null,null);
	}
	
	public SimplePicListItem(Context context,String id,String title,String subTitle,String extern) {
		super(context);
		init(id,title,subTitle,extern);
	}
	
	/**
	 * Shows the camera drawable, not the comm_logo placeholder that null inputs give.
	 */
	public final void setDefaultImage(){
		picture.setImageResource(R.drawable.camera);
	}
	
	public final void setImage(Drawable draw){
		if(draw != null){
			picture.setImageDrawable(draw);
		}else{
			picture.setImageResource(R.drawable.comm_logo);
		}
	}
	
	public final void setImageUri(Uri uri){
		if( uri != null){
			picture.setImageURI(uri);
		}else{
			picture.setImageResource(R.drawable.comm_logo);
		}
	}
	
	public final void setHintText(String text){
		if(text == null){
			hintView.setText("");
		}else{
			hintView.setText(text);
		}
	}
	
	public final void init(String id,String title,String subTitle,String extern){
		this.itemId = id;
		if(picture == null){
			LayoutInflater m_inflater = 
				(LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			m_inflater.inflate(R.layout.photolist_item_sample,this, true);
			footerView = (TextView) findViewById(R.id.titlePicText);

			picture = (RoundRectImageView) findViewById(R.id.image);
			titleView = (TextView) findViewById(R.id.title);
			subTitleView = (TextView) findViewById(R.id.content);
			extraView = (TextView) findViewById(R.id.text_extern);
			hintView = (TextView) findViewById(R.id.additionText);
		}
		// Cleared on each init so a reused row drops the previous hint.
		hintView.setText("");
		// Null or empty hides the subtitle with GONE so it takes no space; the title view always
		// stays.
		if(subTitle != null && subTitle.length() != 0){
			subTitleView.setText(subTitle);
			subTitleView.setVisibility(VISIBLE);
		}else{
			subTitleView.setVisibility(GONE);
			subTitleView.setText("");
		}
		if(title != null){
			titleView.setText(title);
		}else{
			titleView.setText("");
		}
		if(extern != null && extern.length() != 0){
			extraView.setText(extern);
			extraView.setVisibility(VISIBLE);
		}else{
			extraView.setText("");
			extraView.setVisibility(GONE);
		}
		
		picture.setImageResource(R.drawable.comm_logo);
	}

	public final void setFooterBackground(boolean effective){
		// Example: bgRes 5 uses resource 5 whatever effective is; bgRes -1 with effective true
		// gives bg_redrect, and with false gives bg_greenrect.
		if(bgRes != -1){
			footerView.setBackgroundResource(bgRes);
		}
		else if(effective)
			footerView.setBackgroundResource(R.drawable.bg_redrect);
		else
			footerView.setBackgroundResource(R.drawable.bg_greenrect);
	}
	public final void setFooterText(String text ){
		// Null or empty text hides the footer.
		if(text == null || text.length() == 0){
			footerView.setVisibility(View.GONE);
		}else
			footerView.setVisibility(View.VISIBLE);
		
		footerView.setText(text);
	}
}
