/*
 * Hides the soft keyboard attached to a view's window through the input method service; a null
 * view does nothing.
 */
package com.lib.toolkit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
* 键盘工具类
*
*/
public final class KeyboardUtils
{
	/**
	 * 隐藏软键盘
	 * 
	 * @param view 软键盘所属的视图
	 */
	public static void hideKeyboard(View view)
	{
		if(view != null)
		{
			InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		}
	}
}
