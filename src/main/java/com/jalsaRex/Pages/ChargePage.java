/*
 * Builds the account page from the checkout layout and fills the user name and phone from
 * CollectionController's account config. One ChargePageClickListener takes the bind-phone,
 * charge-records, both history and refresh buttons. Construction registers the two listeners,
 * draws the current counts from CaptureController and calls refreshData. refreshData switches
 * between a loading notice and the page content, depending on whether the charge history is still
 * loading.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.widgets.NoticeView;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * Account and charge page. It registers a status listener on CaptureController and a result
 * listener on CollectionController; release removes both, finalize the status one.
 */
public class ChargePage extends LinearLayout{
	private Button logoutButton = null;
	private ScrollView scrollView = null;
	private TextView dataView = null;
	private TextView userNameView = null;
	private TextView balanceView = null;
	private TextView totalView = null;
	public TextView phoneView = null;
	private TextView thisMonthView = null;
	private TextView lastMonthView = null;
	private ImageButton refreshButton = null;
	
	/**
	 * Package-private, so other classes in this package can reach them.
	 */
	NoticeView noticeView = null;
	ChargeActionCallback listener = null;

	private Button bindPhoneButton = null;
	private Button chargeRecordsButton = null;
	/**
	 * Kept so release removes the same instance that was added.
	 */
	private ExecuteListener resultListener = null;
	
	public ChargePage(Context context) {
		super(context);
		initView(context);
	}
	
	public ChargePage(Context context,AttributeSet atts){
		super(context,atts);
		initView(context);
	}
	
	/**
	 * Reads both app-wide controllers on each call, so it can be called again to redraw after
	 * their state changes.
	 */
	final void refreshData(){
		CollectionController collectionController = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
		CaptureController captureController = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class);
		
		PriceStats stats = captureController.getUserStatus();
		// While the charge history loads, the page shows the loading notice. Otherwise it shows the phone number
		// and the balance from stats.
		if(collectionController.isChargeLoading()){
			setNoticeVisible(true);
			// setContentVisible(true) hides the data and scroll views and shows the notice view,
			// so the loading notice replaces the content.
			setContentVisible(true);
			noticeView.setMessage(getContext().getString(R.string.loaddingPleaseWait));
		}else{
			// The phone text is refreshed only once loading has finished.
			phoneView.setText(collectionController.accountConfig.phoneNumber);
			setNoticeVisible(false);
			setContentVisible(false);
			if(stats == null){
				balanceView.setText("0");
				totalView.setText("0");
			}
			else{
				// Example: maxPrice 2.5 and totalPrice 10.0 show "12.5"; minPrice 1.0 and avgPrice
				// 3.0 show "4.0".
				balanceView.setText(Float.toString(stats.maxPrice + stats.totalPrice));
				totalView.setText(Float.toString(stats.minPrice + stats.avgPrice));
			}
		}
	}
	
	private void initView(Context context){
		LayoutInflater infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.checkout, this,true);
		Button commHistoryButton = (Button) findViewById(R.id.commHisBtn);
		Button picHistoryButton = (Button) findViewById(R.id.picHisBtn);
		logoutButton = (Button) findViewById(R.id.logOutBtn);
		scrollView = (ScrollView) findViewById(R.id.scrollContent);
		userNameView = (TextView) findViewById(R.id.inputusenameEdtTxt);
		dataView = (TextView) findViewById(R.id.chargeNotice);
		balanceView = (TextView) findViewById(R.id.inputcellphoneEdtTxt);	
		totalView = (TextView) findViewById(R.id.itotalnumETxt);	
		phoneView = (TextView) findViewById(R.id.numberText);	
		refreshButton = (ImageButton) findViewById(R.id.refreshBtn);
		thisMonthView = (TextView) findViewById(R.id.icurrentETxt);
		lastMonthView = (TextView) findViewById(R.id.ilastMonthETxt);
		noticeView = (NoticeView) findViewById(R.id.loadingView);

		bindPhoneButton = (Button) findViewById(R.id.btnNumber);
		chargeRecordsButton = (Button) findViewById(R.id.btnCharged);
		
		// Balance shows 0 until refreshData sets it.
		balanceView.setText("0");
		
		CollectionController accountCtrl = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
		userNameView.setText(accountCtrl.accountConfig.userName);
		phoneView.setText(accountCtrl.accountConfig.phoneNumber);
		
		ChargePageClickListener ccListener = new ChargePageClickListener(this);
		bindPhoneButton.setOnClickListener(ccListener);
		chargeRecordsButton.setOnClickListener(ccListener);
		
		commHistoryButton.setOnClickListener(ccListener);
		picHistoryButton.setOnClickListener(ccListener);
		refreshButton.setOnClickListener(ccListener);
		
		// A failed registration is printed, and the page is still built without result updates.
		try{
			resultListener = new ChargePageResultListener(this);
			accountCtrl.addExcuteListener(resultListener);
		}catch(Exception err){
			err.printStackTrace();
		}
		// dataListener's initializer has already run, so on construction it is null and the status
		// listener is always created here.
		if(dataListener ==  null){
			dataListener = new ChargePageStatusListener(this);
			CaptureController ctrl = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class);
			try{
				ctrl.addExcuteListener(dataListener);
			}catch(Exception err){
				err.printStackTrace();
			}
		}
		
		final CaptureController ctrl = PhotoCollectionApplication.getInstance(getContext()).controllerFactory.getController(CaptureController.class);
		// Draws the counts at once instead of waiting for a listener callback.
		updateStats(ctrl.getUserStatus());
		refreshData();
	}
	

	
	/**
	 * true shows the notice and hides the content; false does the reverse.
	 */
	final void setContentVisible(boolean show){
		if(show){
			dataView.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
		}else{
			dataView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
		}
		noticeView.setViewVisible(show);
	}
	
	/**
	 * The logout button is not wired to ChargePageClickListener, so its clicks go only to this
	 * listener.
	 */
	public final void setLogoutListener(View.OnClickListener listener){
		logoutButton.setOnClickListener(listener);
	}

	/**
	 * Declared below its use, but like every field it is initialized before the constructor body
	 * calls initView.
	 */
	private ExecuteListener dataListener = null;
	
	public final void updateStats(PriceStats data){
		if(data != null){
			// Status code 7 goes to the this-month view and code 1 to the last-month view; a
			// negative count, such as -1, leaves that view's text unchanged.
			int stat =data.getCountOf((byte) 7);
			if(stat >= 0)
				thisMonthView.setText(Integer.toString(stat));
			stat =data.getCountOf((byte) 1);
			if(stat >= 0)
				lastMonthView.setText(Integer.toString(stat));
		}
	}
	
	public final void setListener(ChargeActionCallback listener){
		this.listener = listener;
	}
	
	public final void setNoticeVisible(boolean show){
		// Drives the notice's loading state only; its visibility is set through setContentVisible.
		noticeView.setLoading(show);
	}

	/**
	 * Removes this page's listeners from the app-wide controllers; the owning activity calls this
	 * when it is destroyed.
	 */
	public final void release(){
		PhotoCollectionApplication app = PhotoCollectionApplication.getInstance(getContext());
		app.controllerFactory.getController(CaptureController.class).removeListener(dataListener);
		app.controllerFactory.getController(CollectionController.class).removeListener(resultListener);
	}

	@Override 
	protected void finalize(){
		// super.finalize runs only if the removal succeeds; any Throwable from either is printed
		// and swallowed.
		try{
			CaptureController ctrl = PhotoCollectionApplication.getInstance(this.getContext()).controllerFactory.getController(CaptureController.class);
			ctrl.removeListener(dataListener);
			
			super.finalize();
		}catch(Throwable err){
			err.printStackTrace();
		}
	}

}
