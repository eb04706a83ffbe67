package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.Data.TextPair;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.KeyboardUtils;
import com.lib.widgets.CheckCodeWidget;
import com.lib.widgets.MyCheckBox;
import com.lib.widgets.RefreshListener;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.Controllers.RegistController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.conditions.RegistCondition;
import com.jalsaRex.remote.CheckCodeListener;
import com.jalsaRex.remote.CheckCodeTask;

public class RegistActivity extends Activity {

    private Button btn_back = null;
    private Button btn_copyRight = null;
    private Button btn_regist = null;
    /**
     * Package-visible so the check code callbacks and the controller listener can reach it; it
     * holds the current code pair and the user's typed answer.
     */
    CheckCodeWidget checkWidget = null;
    /**
     * Built on the first downloadCheckCode call and reused afterwards, so its listener is attached
     * only once.
     */
    private CheckCodeTask checkCodeTask = null;

    /**
     * Each call requests a fresh code. Failure clears the stored pair and marks the widget failed;
     * success stores the new pair and resets the widget. In both cases the typed text is emptied.
     */
    final void downloadCheckCode() {
        if (checkCodeTask == null) {
            checkCodeTask = new CheckCodeTask();
            checkCodeTask.setListener(new CheckCodeListener() {

                @Override
                public void OnCheckFaild() {
                    checkWidget.setCode(null, "");
                    checkWidget.setFailed();

                }

                @Override
                public void OnCheckSuccess(TextPair codePair) {
                    checkWidget.setCode(codePair, "");
                    checkWidget.reset();
                }

            });
        }
        // "qd" is passed unchanged as the request tag.
        checkCodeTask.downloadCheckCode(this, "qd");
    }

    /**
     * Must run after setContentView, since every view lookup here depends on the inflated layout.
     */
    private void init() {
        btn_back = (Button) findViewById(R.id.backbtn);
        btn_copyRight = (Button) findViewById(R.id.copyRightBtn);
        btn_regist = (Button) findViewById(R.id.registBtn);
        checkWidget = (CheckCodeWidget) findViewById(R.id.checkItem);
        // Wraps the existing label in an underline tag so the button reads like a link.
        btn_copyRight.setText(Html.fromHtml("<u>" + btn_copyRight.getText().toString() + "</u>"));
        checkWidget.setRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh() {
                downloadCheckCode();
            }
        });
        // One listener serves all three buttons and dispatches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.backbtn) {
                    showLoginActivit();

                } else if (id == R.id.copyRightBtn) {
                    WebDescActivity.start(RegistActivity.this,
                                          getString(R.string.copyright), "", "http://www.company.example/ad/geren/right.html", false);

                } else if (id == R.id.registBtn) {
                    regist();

                }
            }
        };
        btn_back.setOnClickListener(clickListener);
        btn_copyRight.setOnClickListener(clickListener);
        btn_regist.setOnClickListener(clickListener);
        // Registration results arrive through controlListener; an exception while adding it is
        // printed and the screen carries on without it.
        RegistController controller = (RegistController)
                                      PhotoCollectionApplication.getInstance(this).controllerFactory
                                      .getController(RegistController.class);
        try {
            controller.addExcuteListener(controlListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: the condition's
     * own checks, then the repeated password, then that a check code was fetched, then the
     * agreement box. Only when all pass is the controller given this activity and the condition.
     */
    final void regist() {
        // Read before validation; a null pair means no code was fetched, but this is reported only
        // after the field and password checks pass.
        TextPair codePair = checkWidget.getCode();

        RegistCondition condition = new RegistCondition();
        condition.user = ((EditText)
                          findViewById(R.id.userEdit)).getText()
                         .toString();
        condition.password = ((EditText)
                              findViewById(R.id.passEdit)).getText()
                             .toString();
        condition.email = ((EditText)
                           findViewById(R.id.emailEdit)).getText().toString();
        condition.phoneNumber = ((EditText)
                                 findViewById(R.id.phoneEdit)).getText().
                                toString();
        condition.realName = ((EditText) findViewById(R.id.edit_name)).
                             getText().toString();
        condition.checkCode = checkWidget.getInputText();
        if (!condition.checkRight(this)) {
            Toast.makeText(this, condition.getErrString(), Toast.LENGTH_LONG)
            .show();
        } else {
            //判断两次密码输入一致
            String secondPassword = ((EditText)
                                     findViewById(R.id.passEdit2)).
                                    getText().toString();
            if (secondPassword == null ||
                !secondPassword.equals(condition.password)) {
                Toast.makeText(this, getString(R.string.twinceInputDifferent),
                               Toast.LENGTH_SHORT).show();
            } else {
                if (codePair == null) {
                    Toast.makeText(this, getString(R.string.pleaseGetCheckCode),
                                   Toast.LENGTH_SHORT).show();
                } else {
                    // The id of the fetched code is sent along with the typed answer so the two
                    // can be matched together.
                    condition.checkCodeId = codePair.key;
                    //判断勾选协议
                    MyCheckBox checkBox = (MyCheckBox) findViewById(R.
                            id.acceptCopyRight);
                    if (!checkBox.isChecked()) {
                        Toast.makeText(this, getString(R.string.mustAcceptCopyRight),
                                       Toast.LENGTH_SHORT).show();
                    } else {
                        RegistController controller = (RegistController)
                                PhotoCollectionApplication.getInstance(
                                        this).controllerFactory
                                                              .getController(RegistController.class);
                        controller.setCurrentAct(this);
                        controller.regist(condition);
                    }
                }
            }
        }
    }

    /**
     * Used by both the back button and the hardware back key; finishing here keeps the
     * registration screen off the back stack.
     */
    final void showLoginActivit() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Listens to all RegistController results; only code 102 is acted on, by asking the check code
     * widget to refresh so the user gets a new code to type.
     */
    ExecuteListener controlListener = new ExecuteListener() {

        @Override
        public void onExcuteResult(ExecuteResult result) {
            //重新获取验证码
            if (result.code == 102) {
                CheckCodeWidget widget = (CheckCodeWidget)
                                         findViewById(R.id.checkItem);
                widget.startRefresh();
            }
        }

    };

    public void initUi(Context context) {
    }

    public void setDefaultUiStyle(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist);
        init();
        // A recreated screen restores its saved code instead of fetching a new one; a fresh start
        // asks the widget to refresh straight away.
        if (savedInstanceState != null) {
            resumeOnRecreate(savedInstanceState);
        } else {
            checkWidget.startRefresh();
        }
        // Focus is dropped from the user name field and the keyboard hidden, so the form opens
        // without the keyboard covering it.
        EditText editText = (EditText) findViewById(R.id.userEdit);
        editText.clearFocus();
        KeyboardUtils.hideKeyboard(editText);

    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the addExcuteListener call in init.
        PhotoCollectionApplication app = (PhotoCollectionApplication)
                                         PhotoCollectionApplication.getInstance(
                                                 this);
        RegistController controller = (RegistController) app.controllerFactory.
                                      getController(RegistController.class);
        controller.removeListener(controlListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the login screen like the back button and is consumed, so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLoginActivit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Widget state is written before the superclass saves its own state.
        this.saveOnBackgroundKill(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * If a fetch was running when the state was saved, a new refresh is started and nothing else
     * is restored. Otherwise a saved code id rebuilds the pair with its path and typed text.
     * Without an id, only the typed text is put back, and the saved visibility is then applied.
     */
    public void resumeOnRecreate(Bundle outState) {
        CheckCodeWidget widget = (CheckCodeWidget) this.findViewById(R.id.
                checkItem);
        if (outState.getBoolean("isGettingCode", false)) {
            widget.startRefresh();
            return;
        }
        String codeid = outState.getString("codeId");
        String codepath = outState.getString("codePath");
        String text = outState.getString("checkText");
        if (codeid != null) {
            widget.setCode(new TextPair(codeid, codepath), text);
        } else {
            widget.codeDisplay.setText(text);
        }
        // getInt returns 0 when the key is absent, which equals View.VISIBLE.
        widget.codeDisplay.setVisibility(outState.getInt("checkTextShow"));
    }

    /**
     * Writes the keys that resumeOnRecreate reads. codeId and codePath are stored only when a code
     * pair exists, so their absence tells the restore side that no code was fetched.
     */
    public void saveOnBackgroundKill(Bundle outState) {
        CheckCodeWidget widget = (CheckCodeWidget) this.findViewById(R.id.
                checkItem);
        TextPair pair = widget.getCode();
        if (pair != null) {
            outState.putString("codeId", pair.key);
            outState.putString("codePath", pair.value);
        }
        outState.putString("checkText",
                           widget.codeDisplay.getText().toString());
        outState.putInt("checkTextShow", widget.codeDisplay.getVisibility());
        outState.putBoolean("isGettingCode", widget.isLoading());
    }
}
