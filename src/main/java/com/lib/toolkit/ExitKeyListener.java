/*
 * Back kills the app's own process and reports the key as handled; any other key returns false so
 * the dialog handles it.
 */
package com.lib.toolkit;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
* 退出窗口的按键响应
*
*/
final class ExitKeyListener implements DialogInterface.OnKeyListener
{
	// 判断BACK动作响应
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		else
		{
			return false;
		}
	}
}
