package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.R;

final class WebDescOpenListener implements View.OnClickListener {
    final BindActivity activity;
    
    WebDescOpenListener(BindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Opens a fixed external page, passing an empty string and false unchanged to
        // WebDescActivity.start.
        WebDescActivity.start(this.activity, this.activity.getString(R.string.copyright), "", "http://www.photoapp.example/ad/geren/right.html", false);
    }
}
