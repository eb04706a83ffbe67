/*
 * Binds a phone number to the account in one of two modes, chosen by the boolean rebind extra of
 * the starting intent. A first bind shows the bind layout prefilled with the stored user name and
 * password, and submits through BindSubmitClickListener. A rebind shows the rebind layout with the
 * current phone number and submits through BindSavedAccountClickListener. Both modes make this
 * activity current on SmsCodeController and register a BindResultCallback, which onDestroy
 * removes. Back cancels the controller's operation, then either opens LoginActivity or, for a
 * rebind, just closes.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lib.Data.AccountConfigure;
import com.lib.widgets.MyCheckBox;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.SmsCodeController;

public class BindActivity extends Activity{
	
	/* class members */
	
	//用户名
	EditText userNameEdit = null;
	//密码
	EditText passwordEdit = null;
	//手机号
	private EditText phoneEdit = null;
	//新手机号
	EditText newPhoneEdit = null;
	//确认手机号
	EditText confirmPhoneEdit = null;
	//提交按钮
	Button submitButton = null;
	//“返回”按钮
	private Button backButton = null;
	//同意协议的选项
	MyCheckBox agreeCheckBox = null;
	//协议链接
	private Button linkButton = null;
	//是否是重新绑定
	boolean isRebind = false;
	//提示框
	AlertDialog dialog = null;
	//绑定结果的监听
	private BindResultCallback resultCallback = null;
	
	/* functions */
	
	/**
	 * 绑定回退用的按钮
	 */
	private void bindBackButton(){
		// Both modes attach a BindButtonClickListener to the back button through this method.
		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new BindButtonClickListener(this));
	}
	
	/**
	 * 向控制器绑定事件
	 */
	private void attachToController(){
		//绑定事件
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
		// The callback is kept in a field so onDestroy can remove the same instance; if
		// registration throws, the error is printed and the field still holds the new callback.
		SmsCodeController controller = (SmsCodeController) application.controllerFactory.getController(SmsCodeController.class);
		//设置当前的活动
		controller.setCurrentAct(this);
		//进行事件的绑定
		try {
			resultCallback = new BindResultCallback(this);
			controller.addExcuteListener(resultCallback);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 新手机号与确认手机号均不为空且一致
	 */
	final boolean isPhoneConfirmed(){
		// Compares the two phone texts: the result is true only when both are non-empty and
		// exactly equal, so "13800" and "13800 " differ because nothing is trimmed.
		String newPassword = newPhoneEdit.getText().toString();
		String confirmPassword = confirmPhoneEdit.getText().toString();
		return newPassword != null && newPassword.length() != 0 && confirmPassword != null && confirmPassword.length() != 0
				? newPassword.equals(confirmPassword) : false;
	}
	
	/**
	 * 取消绑定，回到登录
	 */
	final void exitBind(){
		//取消操作
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
		SmsCodeController controller = (SmsCodeController) application.controllerFactory.getController(SmsCodeController.class); 
		// The pending controller operation is cancelled before leaving, in either mode.
		controller.cancelOperation();
		
		// A rebind only closes; a first bind opens LoginActivity and then closes.
		if (isRebind) finish();
		else {
			Intent intent = new Intent();
			intent.setClass(BindActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A missing intent or extra means a first bind.
        if (intent != null) isRebind = intent.getBooleanExtra("rebind", false);
        // In first-bind mode the current-phone field is never looked up, and in rebind mode the
        // user name and password fields stay null.
        if (!isRebind) {
            setContentView(R.layout.bind);
            
            PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
            CollectionController cController = (CollectionController) application.controllerFactory.getController(CollectionController.class); 
            AccountConfigure config = cController.accountConfig;
            
            userNameEdit = (EditText) findViewById(R.id.userEdit);
            passwordEdit = (EditText) findViewById(R.id.passEdit);
            newPhoneEdit = (EditText) findViewById(R.id.phoneEdit);
            confirmPhoneEdit = (EditText) findViewById(R.id.phoneEditConfirm);
            submitButton = (Button) findViewById(R.id.bindBtn);
            //设置用户名
            userNameEdit.setText(config.userName);
            passwordEdit.setText(config.getPassword(false));
            //注册事件
            submitButton.setOnClickListener(new BindSubmitClickListener(this));
            //注册“返回”事件
            bindBackButton();
            //绑定事件
            attachToController();
        } else {
        	setContentView(R.layout.rebind);
        	
        	PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
            CollectionController cController = (CollectionController) application.controllerFactory.getController(CollectionController.class); 
            AccountConfigure config = cController.accountConfig;
            phoneEdit = (EditText) findViewById(R.id.sourcePhone);
            newPhoneEdit = (EditText) findViewById(R.id.phoneEdit);
            confirmPhoneEdit = (EditText) findViewById(R.id.phoneEditConfirm);
            submitButton = (Button) findViewById(R.id.bindBtn);
            backButton = (Button) findViewById(R.id.backbtn);
            
            phoneEdit.setText(config.phoneNumber);
            PhotoCollectionApplication application2 = PhotoCollectionApplication.getInstance(this);
    		SmsCodeController controller = (SmsCodeController) application2.controllerFactory.getController(SmsCodeController.class);
    		controller.setCurrentAct(this);
    		//注册事件
            submitButton.setOnClickListener(new BindSavedAccountClickListener(this));
            bindBackButton();
            attachToController();
        }
        // The agreement box and link button are looked up after either layout is set, so both
        // layouts must contain them.
        agreeCheckBox = (MyCheckBox) findViewById(R.id.acceptCopyRight);
        //默认已同意
        agreeCheckBox.setChecked(true);
        
        //增加下划线
        linkButton = (Button) findViewById(R.id.copyRightBtn);
        // The button text is wrapped in an underline tag and parsed as HTML so that it shows
        // underlined.
        linkButton.setText(Html.fromHtml("<u>" + linkButton.getText().toString() + "</u>"));
        //设置链接打开事件
    	linkButton.setOnClickListener(new WebDescOpenListener(this));
    }
	
	@Override
	protected void onDestroy() {
		// The controller outlives this screen, so the callback added in attachToController goes.
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
		SmsCodeController controller = application.controllerFactory.getController(SmsCodeController.class);
		controller.removeListener(resultCallback);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back returns true so the default handling does not also run after exitBind.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitBind();
			result = true;
		} else result = super.onKeyDown(keyCode, event);
		
		return result;
	}

}
