package com.jalsaRex.Activites;

import android.widget.Toast;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.R;

/**
 * 功能描述：请求结果提示
 */
final class MainToastListener implements ExecuteListener {
	
	/**
	 * Shows a short toast on the MainActivity for feedback results, using the feedbackcommsucc
	 * string for one pair of codes and feedbackcommfailed for the other. The result's data is
	 * never read; only its code picks the toast.
	 */
	MainToastListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult result) {
		
		// 执行反馈结果
		
		switch (result.code) {
			
			// -3 and -1 share one toast, and -4 and -2 share the failure toast; other codes
			// show nothing.
			case -3:
			case -1:
			{
				Toast.makeText(owner, owner.getString(R.string.feedbackcommsucc), Toast.LENGTH_SHORT).show();
			}
			break;
			
			case -4:
			case -2:
			{
				Toast.makeText(owner, owner.getString(R.string.feedbackcommfailed), Toast.LENGTH_SHORT).show();
			}
			break;
		
		}
	}

	final MainActivity owner;
}
