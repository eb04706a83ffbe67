/*
 * Lets the user write and submit feedback in one of two modes: system feedback (isSystem true) or
 * feedback for an item identified by hacode and haname. The mode comes from the extras set by
 * launchSystemFeedBack or launchWithHa, or from saved state when the screen is recreated.
 * Submission runs in AccountController. onCreate registers a result listener, reads the current
 * PicListState for the mode and shows the matching dialog: type 1 shows progress, type 2 a failure
 * message, type 3 success. The screen holds at most one progress dialog and one alert, each null
 * when closed.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.framework_controller.controller.ExecuteListener;
import com.jalsaRex.Controllers.AccountController;
import com.jalsaRex.Data.PicListState;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends Activity {

	// 意见反馈内容
	EditText contentEdit = null;

	// 按钮部件
	private Button submitButton = null;

	/**
	 * Wired to the same click listener as the submit button.
	 */
	private Button cancelButton = null;

	// 标题
	private TextView titleView = null;

	/**
	 * Null whenever no progress dialog is shown; showProgressDialog creates one only when this is
	 * null, so repeated calls never stack dialogs.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * At most one alert exists at a time, because showResultDialog calls dismissAlert before
	 * building a new one.
	 */
	private AlertDialog alertDialog = null;

	// 是否系统反馈
	boolean isSystem = true;

	// ha码
	String hacode = null;

	// ha名称
	private String haname = null;

	// 事件监听器
	private ExecuteListener executeListener = null;

	/**
	 * 关闭当前Alert
	 */
	final void dismissAlert() {
		try {
			if (this.alertDialog != null) {
				// If cancel throws, the error is logged, and the field is still cleared below.
				this.alertDialog.cancel();
				this.alertDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.alertDialog = null;
	}

	/**
	 * 启动系统意见反馈
	 * 
	 * @param context
	 */
	public static void launchSystemFeedBack(Context context) {
		Intent i = new Intent();
		i.setClass(context, FeedBackActivity.class);
		// No hacode or haname extras are added, so both fields are null in this mode.
		i.putExtra("isSystem", true);
		context.startActivity(i);
	}

	/**
	 * 带ha码启动意见反馈
	 * 
	 * @param context
	 * @param hacode
	 * @param haname
	 */
	public static void launchWithHa(Context context, String hacode, String haname) {
		Intent i = new Intent();
		i.setClass(context, FeedBackActivity.class);
		i.putExtra("isSystem", false);
		i.putExtra("hacode", hacode);
		i.putExtra("haname", haname);
		context.startActivity(i);
	}

	final void showResultDialog(boolean success, String errorInfo) {
		// Any earlier alert is closed before the new one replaces it.
		this.dismissAlert();

		this.alertDialog = new AlertDialog.Builder(this).create();

		if (this.isSystem) {
			this.alertDialog.setTitle(R.string.feedback);
		} else {
			this.alertDialog.setTitle(R.string.feedback);
		}

		StringBuffer message = new StringBuffer();
		if (!isSystem) {
			// The ha name is joined to the result text with no separator.
			message.append(this.haname);
		}
		if (success) {
			message.append(this.getString(R.string.feedbackcommsucc));
			message.append("!");

			// Success and failure use different button and key listeners, so each outcome's dialog
			// closes in its own way.
			this.alertDialog
					.setButton(this.getString(R.string.sure), new FeedBackConfirmListener(this));
			this.alertDialog.setOnKeyListener(new FeedBackBackKeyListener(this));
		} else {
			message.append(this.getString(R.string.feedbackcommfailed));
			// The error detail, which callers start with ": ", and the trailing "!" are added only
			// when errorInfo is non-empty.
			if (errorInfo != null && errorInfo.length() != 0) {
				// Example: the failure text followed by errorInfo ": E1 timeout" and then "!".
				message.append(errorInfo);
				message.append("!");
			}

			this.alertDialog.setButton(this.getString(R.string.sure), new FeedBackDiscardListener(this));
			this.alertDialog.setOnKeyListener(new FeedBackBackKeyCancelListener(this));
		}

		this.alertDialog.setMessage(message.toString());
		try {
			// An exception from show is logged rather than thrown, so a dialog that cannot be
			// shown does not crash the screen.
			this.alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * showProgressDialog
	 */
	final void showProgressDialog() {
		if (this.progressDialog == null) {
			try {
				this.progressDialog = new ProgressDialog(FeedBackActivity.this);
				// Copies the on-screen title, so in ha mode the ha name appears in the progress
				// dialog too.
				this.progressDialog.setTitle(titleView.getText());
				this.progressDialog.setMessage(getString(R.string.feedbackcommitting));
				// The cancel action sits in the positive-button slot and is handled by
				// FeedBackDismissListener.
				this.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel),
						new FeedBackDismissListener(this));
				this.progressDialog.setOnKeyListener(new FeedBackKeyListener(this));
				this.progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * dismissProgressDialog
	 */
	final void dismissProgressDialog() {
		if (this.progressDialog != null) {
			try {
				// The field is cleared even if cancel throws, so a later showProgressDialog can
				// create a new dialog.
				this.progressDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.progressDialog = null;
		}
	}

	/**
	 * 重置当前反馈状态
	 * 
	 * @param activity
	 */
	static void resetState(FeedBackActivity activity) {
		AccountController controller = (AccountController) ((PhotoCollectionApplication) activity
				.getApplicationContext()).controllerFactory.getController(AccountController.class);
		// System feedback maps to systemFeedbackState and ha feedback to communityFeedbackState. onCreate and
		// cancelFeedback use the same mapping and must stay in step.
		if (activity.isSystem) {
			controller.systemFeedbackState.reset();
		} else {
			controller.communityFeedbackState.reset();
		}
	}

	/**
	 * 取消发送并关闭对话框
	 * 
	 * @param activity
	 */
	static void cancelFeedback(FeedBackActivity activity) {
		AccountController controller = (AccountController) ((PhotoCollectionApplication) activity
				.getApplicationContext()).controllerFactory.getController(AccountController.class);
		if (activity.isSystem) {
			// The system and community cancel calls take different argument forms: a one-element
			// boolean array and a plain boolean.
			controller.cancelSystemFeedback(new boolean[]{true});
		} else {
			controller.cancelCommunityFeedback(true);
		}
		// After the controller cancels the request, both dialogs are closed so none stays on
		// screen.
		activity.dismissProgressDialog();
		activity.dismissAlert();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.feedback);

		// 初始化界面部件
		this.contentEdit = (EditText) this
				.findViewById(R.id.inputText);
		this.submitButton = (Button) this.findViewById(R.id.commitBtn);
		this.cancelButton = (Button) this.findViewById(R.id.backbtn);
		this.titleView = (TextView) this.findViewById(R.id.title_text);

		// One listener serves both buttons, so it has to tell them apart by the clicked view.
		FeedBackClickListener clickListener = new FeedBackClickListener(this);
		submitButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		if (savedInstanceState != null) {
			// Saved state uses the keys "isSystem", "id" and "name", while the intent uses
			// "isSystem", "hacode" and "haname". onSaveInstanceState must write these same keys.
			this.isSystem = savedInstanceState.getBoolean("isSystem");
			this.hacode = savedInstanceState.getString("id");
			this.haname = savedInstanceState.getString("name");
		} else {
			Intent intent = this.getIntent();
			// With no extra, the screen defaults to system feedback.
			this.isSystem = intent.getBooleanExtra("isSystem", true);
			this.hacode = intent.getStringExtra("hacode");
			this.haname = intent.getStringExtra("haname");
		}

		if (isSystem) {
			this.titleView.setText(this.getString(R.string.feedback));
		} else if (this.haname != null) {
			this.titleView.setText(this.haname + " " + this.getString(R.string.feedback));
		} else {
			this.titleView.setText(this.getString(R.string.feedback));
		}

		// 注册后台执行事件监听器
		AccountController controller = (AccountController) ((PhotoCollectionApplication) this
				.getApplicationContext()).controllerFactory.getController(AccountController.class);

		// On a new activity instance this is always null here, so a new listener is made for each
		// creation and removed in onDestroy.
		if (executeListener == null) {
			executeListener = new FeedBackResultListener(this);
		}

		try {
			controller.addExcuteListener(executeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取意见反馈当前状态
		AccountController ctrl = (AccountController) ((PhotoCollectionApplication) this
				.getApplicationContext()).controllerFactory.getController(AccountController.class);
		// Same mode-to-state mapping as resetState, so this screen reads the state it will later
		// reset.
		PicListState state = this.isSystem ? ctrl.systemFeedbackState : ctrl.communityFeedbackState;

		StringBuffer errorMessage = new StringBuffer();
		switch (state.type) {
		case 1:
			this.showProgressDialog();
			break;

		// Example: subType "E1" and titleText "timeout" build "E1 timeout", which the code below
		// turns into ": E1 timeout" for the failure dialog.
		case 2:
			errorMessage.append(state.subType);
			if (state.titleText != null) {
				errorMessage.append(" " + state.titleText);
			}
			// 前面加上冒号和空格
			if (errorMessage.length() != 0) {
				errorMessage.insert(0, ": ");
			}
			this.showResultDialog(false, errorMessage.toString());
			break;

		case 3:
			// Any progress dialog is closed before the success dialog opens.
			this.dismissProgressDialog();
			this.showResultDialog(true, null);
			break;
		// Any other state type opens no dialog, and the screen simply shows the input form.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The controller outlives this screen, so the listener added in onCreate goes.
		((AccountController) ((PhotoCollectionApplication) this.getApplicationContext()).controllerFactory
				.getController(AccountController.class)).removeListener(executeListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones onCreate reads from savedInstanceState.
		outState.putBoolean("isSystem", this.isSystem);
		outState.putString("id", this.hacode);
		outState.putString("name", this.haname);

		super.onSaveInstanceState(outState);
	}
}
