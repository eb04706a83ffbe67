/*
 * Login screen for a user name and password. On first creation the fields are filled from
 * CollectionController's accountConfig; on recreation they come from the saved-state bundle. The
 * static login helper checks that both fields are non-empty, hides the keyboard and passes the
 * credentials to BindController.startBind. openRegister switches to RegistActivity and finishes
 * this screen. Both the Back key and the single options-menu item (id MENU_GUIDE) show
 * ExitConfirmDialog.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.toolkit.KeyboardUtils;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.widgets.ExitConfirmDialog;

public class LoginActivity extends Activity {
	// parts
	EditText userNameEdit = null;

	EditText passwordEdit = null;

	private Button loginButton = null;

	private Button registerButton = null;

	// 弹出信息
	private void showExitDialog() {
		new ExitConfirmDialog().showExitDialog(this);
	}

	/**
	 * 校验输入后登录
	 * 
	 * @param activity
	 */
	static void login(LoginActivity activity) {
		// getText().toString() gives a string even for an empty field, so the length checks below
		// decide. The user name is checked before the password, and only the first empty field
		// triggers a toast.
		String userName = activity.userNameEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		if (userName != null && userName.length() != 0) {
			if (password != null && password.length() != 0) {
				// The keyboard is hidden from whichever field has focus before binding starts.
				if (activity.userNameEdit.hasFocus()) {
					KeyboardUtils.hideKeyboard(activity.userNameEdit);
				} else if (activity.passwordEdit.hasFocus()) {
					KeyboardUtils.hideKeyboard(activity.passwordEdit);
				}
				((BindController) PhotoCollectionApplication.getInstance(activity).controllerFactory
						.getController(BindController.class)).startBind(activity, userName, password);
			} else {
				Toast.makeText(activity, activity.getString(R.string.pleaseEnterPassword), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, activity.getString(R.string.pleaseEnterUserName), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开注册界面并关闭当前界面
	 * 
	 * @param activity
	 */
	static void openRegister(LoginActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, RegistActivity.class);
		activity.startActivity(intent);
		// Finishing here means Back from registration does not return to this login screen.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		// 初始化部件
		this.userNameEdit = (EditText) this.findViewById(R.id.uerEdit);
		this.passwordEdit = (EditText) this.findViewById(R.id.passEdit);
		this.loginButton = (Button) this.findViewById(R.id.btn_homepage_login);
		this.registerButton = (Button) this.findViewById(R.id.registBtn);

		// One listener handles both the login and register buttons.
		LoginClickListener loginClick = new LoginClickListener(this);
		this.loginButton.setOnClickListener(loginClick);
		this.registerButton.setOnClickListener(loginClick);

		if (savedInstanceState == null) {
			// 初始化用户名密码
			final CollectionController cc = (CollectionController) PhotoCollectionApplication
					.getInstance(this).controllerFactory
					.getController(CollectionController.class);
			this.userNameEdit.setText(cc.accountConfig.userName);
			// getPassword is called with false to get the stored password for prefilling.
			this.passwordEdit.setText(cc.accountConfig.getPassword(false));
		} else {
			// Restored from the keys "user" and "pass" that onSaveInstanceState writes.
			this.userNameEdit.setText(savedInstanceState.getString("user"));
			this.passwordEdit.setText(savedInstanceState.getString("pass"));
		}

		// Hides the keyboard when either field already has focus at startup.
		if (this.userNameEdit.hasFocus()) {
			KeyboardUtils.hideKeyboard(this.userNameEdit);
		} else if (this.passwordEdit.hasFocus()) {
			KeyboardUtils.hideKeyboard(this.passwordEdit);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and shows the exit confirmation instead of finishing the screen.
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.MENU_GUIDE) {
			showExitDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Android calls this each time the menu opens, so clearing first keeps the menu item from
		// being added twice.
		menu.clear();

		menu.add(
				0,
				R.id.MENU_GUIDE,
				0,
				getString(R.string.help));

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current field text, including any edits, is saved so it survives recreation.
		outState.putString("user", this.userNameEdit.getText().toString());
		outState.putString("pass", this.passwordEdit.getText().toString());

		super.onSaveInstanceState(outState);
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
