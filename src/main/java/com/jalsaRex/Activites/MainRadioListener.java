package com.jalsaRex.Activites;

import android.widget.RadioGroup;

import com.jalsaRex.R;

/**
 * 功能描述：处理RadioButton的动作响应事件
 */

final class MainRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	MainRadioListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Each radio maps to one page with no sub page; unknown ids are ignored.
		switch (checkedId) {
			
			case R.id.mainRadio:
			owner.repaint(PageType.main, null);
			break;
			
			case R.id.waitSendRadio:
			owner.repaint(PageType.waitSend, null);
			break;
			case R.id.chargeRadio:
			owner.repaint(PageType.charge, null);
			break;
			
			case R.id.systemRadio:
			owner.repaint(PageType.system, null);
			break;
			
			default:
			break;
		}
	}
	
	final MainActivity owner;
}
