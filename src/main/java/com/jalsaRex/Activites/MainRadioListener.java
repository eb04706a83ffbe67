/*
 * Maps the checked tab radio button to a MainActivity page: capture to main, wait-send to
 * waitSend, charge to charge and system to system. Each uses no detail subpage, and any other id
 * leaves the page unchanged.
 */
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
		
		switch (checkedId) {
			
			case R.id.radiobtn_capture:
			owner.switchPage(PageType.main, null);
			break;
			
			case R.id.radiobtn_waitsend:
			owner.switchPage(PageType.waitSend, null);
			break;
			case R.id.radiobtn_charge:
			owner.switchPage(PageType.charge, null);
			break;
			
			case R.id.radiobtn_system:
			owner.switchPage(PageType.system, null);
			break;
			
			default:
			break;
		}
	}
	
	final MainActivity owner;
}
