/*
 * Touch handler for CityListPage's filter bar. A press shows the pressed arrow, and a release
 * restores it and clicks one of three spinners chosen by x. It always returns false.
 */
package com.jalsaRex.Pages;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalsaRex.R;

final class CityListTouchListener implements View.OnTouchListener {

	final CityListPage page;
	
	CityListTouchListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean result = false;			
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			((ImageView)(page.findViewById(R.id.jtImage))).setImageResource(R.drawable.down_jt_pressed);
		} else if(action == MotionEvent.ACTION_UP) {								
			((ImageView)(page.findViewById(R.id.jtImage))).setImageResource(R.drawable.down_jt);
			int w = page.spinnerButton.getWidth();
			int h = page.spinnerButton.getHeight();
			float x = event.getX();
			float y = event.getY();
			// A release outside 0 to the button height is ignored once the image is reset. x is
			// not bounded: left of the bar counts as the first part and right of it as the third.
			if(y < 0 || y > h) {
				return false;
			}
			
			// the bar is split into three equal parts, one per spinner
			if(x < (1.0 * w / 3)) {
				// With a width of 300, x 120 is past 100 but below 200, so distanceSpinner opens;
				// x 250 opens statusSpinner.
				page.haclSpinner.performClick();
			} else if(x < (2.0 * w / 3)) {
				page.distanceSpinner.performClick();
			} else {
				page.statusSpinner.performClick();
			}											
		}
		return result;
	}

}
