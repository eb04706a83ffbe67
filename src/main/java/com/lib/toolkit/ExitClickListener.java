/*
 * Any button click on the dialog kills the app's own process at once.
 */
package com.lib.toolkit;

import android.content.DialogInterface;

/**
* 退出响应
*
*/
final class ExitClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
