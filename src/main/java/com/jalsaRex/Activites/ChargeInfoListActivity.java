/*
 * Displays the user's balance and charge history, using data from two controllers taken from the
 * application's controller factory. The balance comes from CaptureController.getUserStatus, and
 * the phone number and the charge list come from CollectionController. onCreate fills in the phone
 * number and balance first. It then either loads the list at once or shows a loading notice, and
 * registers a refresh listener that onDestroy removes. loadCharges is package-visible, so it can
 * run again to reload the balance, the phone number and the list together.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.widgets.NoticeView;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.ItemList;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.widgets.PhotoDataAdapter;

/**
 * Shows the account phone number, a balance and the list from getChargeList(). The notice view and
 * the list are never visible at the same time.
 */
public class ChargeInfoListActivity extends Activity {

	// parts
	private TextView phoneNumberText = null;

	/**
	 * Written only by updateBalance, which falls back to "0" when there is no user status or
	 * formatting throws.
	 */
	private TextView balanceText = null;

	/**
	 * Holds either a loading message (from onCreate) or the empty-history message (from
	 * loadCharges), always with the list hidden.
	 */
	private NoticeView noticeView = null;

	private ListView chargeList = null;

	// /////////////////////////////////////////////////////////
	// adapter
	private PhotoDataAdapter chargeAdapter = null;

	/**
	 * Written to the saved-state bundle under the key "chargeIndex" in onSaveInstanceState.
	 */
	private int chargeIndex = 0;

	/**
	 * Kept as a field so onDestroy can pass the same instance to removeListener. It stays null if
	 * its constructor threw in onCreate.
	 */
	private ChargeInfoRefreshListener refreshListener = null;

	/**
	 * 更新余额显示
	 */
	private void updateBalance() {
		// The displayed balance is the sum avgPrice + minPrice of the current user status,
		// formatted as text.
		final CaptureController cc = (CaptureController) PhotoCollectionApplication
				.getInstance(this).controllerFactory
				.getController(CaptureController.class);

		PriceStats ps = cc.getUserStatus();
		if (ps != null) {
			try {
				// 最多保留两位小数，小数部分为零时只显示整数
				String value = String.valueOf((double) (ps.avgPrice + ps.minPrice));
				StringBuffer balance = new StringBuffer("");
				// Double.toString output has a dot except for NaN and Infinity, which take the
				// first branch and are shown unchanged.
				int dotIndex = value.indexOf(".");
				if (dotIndex == -1) {
					balance.append(value);
				} else {
					String integerPart = value.substring(0, dotIndex);
					String decimalPart = value.substring(dotIndex + 1);
					balance.append(integerPart);
					// Extra digits are cut off, not rounded: 7.456 gives "45", so the text is
					// "7.45".
					if (decimalPart.length() > 2) {
						decimalPart = decimalPart.substring(0, 2);
					}
					// Examples: 3.0 gives decimal part "0" and shows "3"; 12.5 shows "12.5"; 3.05
					// keeps "05" and shows "3.05".
					if (!decimalPart.equals("0") && !decimalPart.equals("00")) {
						balance.append(".");
						balance.append(decimalPart);
					}
				}
				this.balanceText.setText(balance.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while formatting is logged, and the balance falls back to "0".
				this.balanceText.setText("0");
			}
		} else {
			this.balanceText.setText("0");
		}
	}

	/**
	 * 仅显示提示语
	 * 
	 * @param notice
	 */
	private void setNoticeVisible(boolean notice) {
		if (notice) {
			this.noticeView.setVisibility(View.VISIBLE);
			this.chargeList.setVisibility(View.GONE);
		} else {
			this.noticeView.setVisibility(View.GONE);
			this.chargeList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载充值列表
	 */
	final void loadCharges() {
		final CollectionController cc = (CollectionController) PhotoCollectionApplication
				.getInstance(this).controllerFactory
				.getController(CollectionController.class);
		// May be null; the null and empty cases are both handled below by the notice.
		ItemList exchangeItems = cc.getChargeList();

		// 充值用户状态
		this.updateBalance();

		// Read again on each load, so the phone number follows the current account configuration.
		this.phoneNumberText.setText(cc.accountConfig.phoneNumber);

		// 充值列表
		this.chargeList.setAdapter(null);
		// Empty history: the adapter was just detached, so no stale rows remain, and the static
		// no-history message replaces the list.
		if (exchangeItems == null || exchangeItems.getItems().isEmpty()) {
			this.setNoticeVisible(true);
			// Turns off the loading state that onCreate sets while a charge query is running.
			this.noticeView.setLoading(false);
			this.noticeView
					.setMessage(getString(R.string.noChargeHistroy));
			return;
		}
		// 更新需刷新的数据单元
		this.chargeList.setAdapter(null);
		this.chargeAdapter = null;
		// A new adapter is built on every load rather than reusing the old one with new data.
		this.chargeAdapter = new PhotoDataAdapter(this);
		this.chargeAdapter.setData(exchangeItems);
		this.chargeList.setAdapter(this.chargeAdapter);

		this.setNoticeVisible(false);
	}

	// //////////////////////////////////////////////////////
	// activity event
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.charge_info_list);

		final CollectionController cc = (CollectionController) PhotoCollectionApplication
				.getInstance(this).controllerFactory
				.getController(CollectionController.class);

		// 初始化界面部件
		this.phoneNumberText = (TextView) findViewById(R.id.subtitle);
		this.balanceText = (TextView) findViewById(R.id.valueTitle);
		this.noticeView = (NoticeView) this.findViewById(R.id.notice);
		this.chargeList = (ListView) this.findViewById(R.id.list);

		this.phoneNumberText.setText(cc.accountConfig.phoneNumber);
		this.noticeView.updateTextColor();
		// The balance is shown even while the charge list is still loading.
		this.updateBalance();

		Button backButton = (Button) this.findViewById(R.id.backbtn);
		backButton.setOnClickListener(new ChargeInfoCloseListener(this));

		// Only when the charge history is not loading is the list loaded at once. Otherwise a loading notice is shown
		// and the list stays hidden.
		if (!cc.isChargeLoading()) {
			this.loadCharges();
		} else {
			this.setNoticeVisible(true);
			this.noticeView.setLoading(true);
			this.noticeView
					.setMessage(getString(R.string.queringCheckOut));
		}

		// 注册后台执行事件监听器
		try {
			// Registered after the initial view state is set. If registration throws, the error is
			// logged and the screen keeps working without refreshes.
			refreshListener = new ChargeInfoRefreshListener(this);
			cc.addExcuteListener(refreshListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (savedInstanceState != null) {
			this.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written before calling super so that it goes into the same bundle.
		outState.putInt("chargeIndex", this.chargeIndex);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// The controller outlives this screen, so the listener added in onCreate goes.
		((CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CollectionController.class)).removeListener(refreshListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause here pairs with onResume below to mark this screen's session.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
