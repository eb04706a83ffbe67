package com.lib.toolkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
* 提示框窗口工具类
*
*/
public final class DialogUtils
{
	/**
	 * 创建Dialog
	 * 
	 * @param context 上下文
	 * @param pre 已有的 Dialog
	 * @param state 是否是进度版窗口
	 */
	public static AlertDialog createDialog(Context context, AlertDialog pre, String title, String msg, boolean... state)
	{
		if(context == null)
			return null;
		
		/** Close pre dialog */
		if(pre != null) 
			pre.cancel();
		
		/** Create the dialog according to state */
		AlertDialog.Builder builder = null;
		AlertDialog ret = null;
		// Only the first flag is read. True gives a ProgressDialog, which extends AlertDialog.
		if(state != null && state.length > 0 && state[0])
		{
			ret = new ProgressDialog(context);
		}
		else
		{
			builder = new AlertDialog.Builder(context);
			ret = builder.create();
		}
		if(title != null) ret.setTitle(title);
		if(msg != null)   ret.setMessage(msg);
		
		// The dialog is returned unshown, so callers must call show().
		return ret;
	}
	
	
	/**
	 * 设置Dialog的返回键响应器，屏蔽返回键
	 * 
	 * @param dialog 为null时不做处理
	 */
	public static void setBackKeyListener(Dialog dialog)
	{
		if(dialog != null)
			dialog.setOnKeyListener(new BackKeyListener());
	}
	
	
	/**
	 * 打开一个url
	 * 
	 * @param context Context
	 * @param url 待打开的url
	 */
	public static void openUrl(Context context, String url)
	{
		if(context == null || url == null)
			return;
		context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
	}
	
	
	/**
	 * 检查Sdcard是否正常使用
	 * 
	 * @param context Context，用于建立窗口
	 * @return 是否Sdcard不正常，如果为true，表示外界需要判断并且提示
	 */
	public static boolean checkSdcard(Context context)
	{
		boolean ret = false;

		String storageState = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unusable.
		if (!storageState.equals(Environment.MEDIA_MOUNTED))
		{
			ret = true;
			try
			{
				/** Create Sdcard alert dialog */
				AlertDialog dialog = (new AlertDialog.Builder(context)).create();
				dialog.setTitle("提示");
				dialog.setMessage("    未检测到您的存储卡，请确保存储卡已被插入!");
				dialog.setButton("退出", new ExitClickListener());
				// Both the exit button and the back key end the process.
				dialog.setOnKeyListener(new ExitKeyListener());
				dialog.show();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Returns true even when building or showing the dialog failed.
		return ret;
	}
}
