/*
 * Handles execution results for the main screen's bind and login flow. Code 81 carries the outcome
 * of an attempt. Success with "binded" true sets the city list subtitle and starts the notice
 * check. Failure code 3043 shows a notice dialog whose confirm, cancel and Back handlers are built
 * here. Any other failure shows an error dialog that leads back to login. Code 82 posts an empty
 * message to the activity's handler, and code 83 switches to the login screen. Each dialog
 * listener receives this object and reaches the activity through its field.
 */
package com.jalsaRex.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.DialogUtils;
import com.jalsaRex.R;

final class BindResultListener implements ExecuteListener {
    final MainActivity activity;
    
    BindResultListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onExcuteResult(ExecuteResult result) {
        switch(result.code) {
            case 81:
                boolean success = ((Boolean)result.get("success")).booleanValue();
                Boolean binded = (Boolean)result.get("binded");
                Integer code = (Integer)result.get("code");
                // A missing "code" entry counts as 0, so it never matches the 3043 branch.
                int fcode = 0;
                if(code != null) {
                    fcode = code.intValue();
                }
                
                String desc = (String)result.get("desc");
                // Success alone is not enough: "binded" must be present and true, or the result
                // falls through to a failure dialog. The subtitle is set only when the city list
                // page exists.
                if(success && binded != null && binded.booleanValue()) {
                    if(this.activity.cityListPage != null) {
                        this.activity.cityListPage.setSubTitle(this.activity.getString(R.string.gettingCommData));
                    }
                    
                    MainActivity.startNoticeCheck(this.activity);
                }else if(fcode == 3043) {
                    final AlertDialog dialog = DialogUtils.createDialog(
                            this.activity, null, activity.getString(R.string.Notice),
                            new StringBuilder(
                                    String.valueOf(this.activity.getString(R.string.longinFailed)))
                                    .append(": ")
                                    .append(this.activity.getString(R.string.mustToDownloadLastestVersion))
                                    .toString());
                    // Confirm goes to BindDownloadClickListener, while cancel and Back both exit
                    // the app.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(R.string.sure),
                            new BindDownloadClickListener(this));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(R.string.cancel),
                            new BindCancelClickListener(this));
                    dialog.setOnKeyListener(new BindBackKeyListener(this));
                    dialog.show();
                }else {
                    // The message is the login-failed text, then ": ", then the "desc" value. A
                    // missing desc is appended as "null".
                    final AlertDialog dialog = DialogUtils.createDialog(
                            this.activity, null, activity.getString(R.string.Notice),
                            (new StringBuilder(String.valueOf(
                                    this.activity.getString(R.string.longinFailed)))).append(": ")
                                    .append(desc).toString());
                    // Uses the setButton overload without a button constant. The button and Back
                    // both open the login screen through the bind controller.
                    dialog.setButton(
                            this.activity.getString(R.string.sure),
                            new ErrorDialogClickListener(this));
                    dialog.setOnKeyListener(new ErrorDialogBackKeyListener(this));
                    
                    // Only this dialog's show is wrapped. An exception while showing it is
                    // printed, and the listener still returns normally.
                    try {
                        dialog.show();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                
                break;
            case 82:
                this.activity.messageHandler.sendEmptyMessage(0);
                break;
            case 83:
                Intent intent = new Intent();
                intent.setClass(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                // Finishing the main screen after starting login keeps it out of the back stack,
                // so Back from the login screen does not return to it.
                this.activity.finish();
                break;
        }
    }
}
