/*
 * Runs first when the app starts: it initializes the application object and sets up MobclickAgent
 * analytics. When DialogUtils.checkSdcard returns false, it posts an empty message to a
 * PreloadHandler with a 200 ms delay. startLogin is a static package-level helper that opens
 * LoginActivity and finishes this screen. The Back key is consumed, so the user cannot leave this
 * screen by pressing Back.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.lib.toolkit.DialogUtils;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

public class Entry extends Activity {

	/**
	 * 启动登录界面并关闭当前界面
	 * 
	 * @param entry
	 */
	static void startLogin(Entry entry) {
		// Because the helper finishes Entry right after starting LoginActivity, Back from the
		// login screen does not return here.
		Intent intent = new Intent();
		intent.setClass(entry, LoginActivity.class);
		entry.startActivity(intent);
		entry.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.entry);
		
		((PhotoCollectionApplication) getApplicationContext()).initialize();

		// 禁用测试模式
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setAutoLocation(true);
		// A session continues if the user returns within 600000 ms (10 minutes).
		MobclickAgent.setSessionContinueMillis(600000L);
		MobclickAgent.onError(this);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.updateAutoPopup = false;
		MobclickAgent.setDefaultReportPolicy(this, 0);
		MobclickAgent.updateOnlineConfig(this);

		// Sdcard检测
		if (!DialogUtils.checkSdcard(this)) {
			// 延时200毫秒启动登录界面
			Handler h = new PreloadHandler(Entry.this);
			// The message carries no code or payload, so the handler reacts to its arrival alone.
			Message m = h.obtainMessage();
			h.sendMessageDelayed(m, 200L);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the system does not finish the activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
