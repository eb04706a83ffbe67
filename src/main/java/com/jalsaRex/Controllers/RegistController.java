/*
 * Runs user registration and shows its dialogs. regist shows a waiting dialog with a cancel button
 * and starts RegistTask with the listener built in init. On success the new account is saved in
 * CollectionController and a dialog offers to bind the phone, which posts result 103 and calls
 * BindController.startBind. On failure the error text is shown and result 102 is posted. The
 * single dialog field is passed back into every DialogUtils.createDialog call.
 */
package com.jalsaRex.Controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.DialogUtils;
import com.jalsaRex.R;
import com.jalsaRex.conditions.RegistCondition;
import com.jalsaRex.remote.RegistListener;
import com.jalsaRex.remote.RegistTask;

/**
 * 注册用户的控制器
 * 
 */
public class RegistController extends Controller {
	/**
	 * Replaced by init and set to null by release.
	 */
	RegistTask regist = new RegistTask();
	private RegistListener regListener = null;
	/**
	 * One dialog shared by the waiting, success and failure states.
	 */
	AlertDialog ad = null;

	public RegistController(Context context) {
		super(context);
		init();
	}

	protected void init() {
		regist = new RegistTask();
		regListener = new RegistListener() {
			// 屏蔽返回键
			private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}

			};

			@Override
			public void onRegistSuccess(RegistCondition sucInfo) {
				// Falls back to the application context when no activity is attached; the dialog is
				// then not shown, as that context has no window to show it in.
				Context act = RegistController.this.currentAct;
				if (act == null) {
					act = app.getApplicationContext();
				}
				StringBuffer sb = new StringBuffer();
				sb.append(app.getString(R.string.reg_success)).append("\n");
				sb.append(app.getString(R.string.account)).append(":")
						.append(sucInfo.user).append("\n");
				sb.append(app.getString(R.string.password)).append(":")
						.append(sucInfo.password).append("\n");
				ad = DialogUtils.createDialog(act, ad, app
						.getString(R.string.reg_congritulation), sb.toString());

				// 保存注册的账号
				CollectionController collectionController = app.controllerFactory
						.getController(CollectionController.class);
				// The account fields are written and saved before the bind button is set up, so
				// the bind flow reads the new name and password from accountConfig.
				collectionController.accountConfig.userName = sucInfo.user;
				collectionController.accountConfig.phoneNumber = sucInfo.phoneNumber;
				collectionController.accountConfig.setPassWord(sucInfo.password); 
				collectionController.saveAccount();
				collectionController.cityConfig.autoLogin = true;

				ad.setButton(act.getString(R.string.bindPhoneNow),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Result 103 is posted and the dialog is discarded before binding
								// starts with the stored user name and password.
								ExecuteResult result = new ExecuteResult(103);
								excuteFinished(result);
								ad.cancel();
								ad = null;

								CollectionController collection = app.controllerFactory
										.getController(CollectionController.class);
								BindController bindController = app.controllerFactory
										.getController(BindController.class);
								bindController
										.startBind(
												currentAct,
												collection.accountConfig.userName,
												collection.accountConfig
														.getPassword(false));
							}

						});
				ad.setOnKeyListener(keyListener);
				if (currentAct != null && !currentAct.isFinishing())
					ad.show();
			}

			@Override
			public void onRegistFailed(int errCode, String errText) {
				Context activity = RegistController.this.currentAct;
				if (currentAct == null) {
					activity = app.getApplicationContext();
				}
				// Shows the server's error text, while an activity is there to show it in, and then
				// reports result 102 with errCode and errText.
				ad = DialogUtils.createDialog(activity, ad, app
						.getString(R.string.Notice), errText);
				ad.setButton(app.getString(R.string.sure), (DialogInterface.OnClickListener) null);
				if (currentAct != null && !currentAct.isFinishing())
					ad.show();
				// 发出注册失败的消息
				ExecuteResult result = new ExecuteResult(102);
				result.data.put("errCode", new Integer(errCode));
				result.data.put("errText", errText);
				excuteFinished(result);
			}
		}; 
	}

	public void regist(RegistCondition condition) {
		// The waiting dialog's button cancels RegistTask and drops the dialog reference; the task
		// then reports to regListener.
		ad = DialogUtils.createDialog(currentAct, ad, app
				.getString(R.string.userRegist), app
				.getString(R.string.registtingPleaseWait));
		ad.setButton(DialogInterface.BUTTON_POSITIVE, app
				.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				regist.cancel();
				ad = null;
			}

		});
		ad.show();
		regist.regist(currentAct, condition, "qd", regListener);
	}

	@Override
	public void release() {
		regist = null;
	}

	@Override
	public void cancelOperation() {
	}
}
