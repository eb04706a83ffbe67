/*
 * Receives UpdateController results for MainActivity and turns them into UI. An available update
 * becomes a yes/no dialog wired to UpdateConfirmClickListener and UpdateCancelClickListener. An
 * up-to-date check may show a toast, and a failure may show a one-button dialog. Values are read
 * from the result by key. The listener passes itself to the button listeners so that they reach
 * the activity through its activity field.
 */
package com.jalsaRex.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.DialogUtils;
import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * Handles update results: 110 carries the check outcome and 111 carries a status code with
 * optional desc.
 */
final class UpdateResultListener implements ExecuteListener {
    /**
     * Context for strings, dialogs and the application lookup; the button listeners read it too.
     */
    final MainActivity activity;
    
    UpdateResultListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onExcuteResult(ExecuteResult result) {
        // Codes other than 110 and 111 are ignored, because the switch has no default branch.
        switch(result.code) {
            case 110:
                // "hasNew" and "showNotice" must be present, since both are unboxed without a null
                // check.
                boolean hasNew = ((Boolean)result.get("hasNew")).booleanValue();
                // desc and url may be null. A null desc leaves the dialog body as the heading text
                // followed by a newline.
                String desc = (String)result.get("desc");
                String url = (String)result.get("url");
                boolean showNotice = ((Boolean)result.get("showNotice")).booleanValue();
                // A new version always prompts. showNotice only decides whether the toast appears
                // when there is none.
                if(hasNew) {
                    // For example, with desc "fixes" the body is app_name, then hasNewVersion,
                    // then a newline, then "fixes". app_name and hasNewVersion are joined with no
                    // space between them.
                    StringBuffer sb = new StringBuffer();
                    sb.append(this.activity.getString(R.string.app_name));
                    sb.append(this.activity.getString(R.string.hasNewVersion));
                    sb.append("\n");
                    if(desc != null) {
                        sb.append(desc);
                    }
                    
                    UpdateController controller = (UpdateController)PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(UpdateController.class);
                    // The url is stored on the controller before the dialog shows, so the confirm
                    // button can start the service without it.
                    controller.setUrl(url);
                    final AlertDialog dialog = DialogUtils.createDialog(
                            this.activity,
                            null,
                            this.activity.getString(R.string.autoupdate),
                            sb.toString());
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.activity.getString(R.string.yes),
                            new UpdateConfirmClickListener(this));
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.activity.getString(R.string.no),
                            new UpdateCancelClickListener(this));
                    dialog.show();
                }else if(showNotice) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.yourAppWasLastestVersion), Toast.LENGTH_LONG).show();
                }
                break;
            case 111:
                // "code" must be present, since it is unboxed without a null check; a missing key
                // throws before anything is shown.
                int code = ((Integer)result.get("code")).intValue();
                // desc and showNotice reuse the variables declared in the 110 branch, and each is
                // assigned again here before use.
                desc = (String)result.get("desc");
                
                StringBuffer buffer = new StringBuffer();
                
                showNotice = ((Boolean)result.get("showNotice")).booleanValue();
                // When showNotice is false, code 111 shows nothing at all.
                if(showNotice) {
                    // Codes 0, 1 and 2 each pick a message. Any other code leaves only " : desc",
                    // or an empty body when desc is null.
                    if(code == 0) {
                    	buffer.append(this.activity.getString(R.string.getPackageInfoFailed));
                    }else if(code == 1) {
                    	buffer.append(this.activity.getString(R.string.getUpdateInfoFailed));
                    }else if(code == 2) {
                    	buffer.append(this.activity.getString(R.string.cannotDownloadUpdateFile));
                    }
                    
                    // For example, code 1 with desc "timeout" gives the getUpdateInfoFailed text
                    // followed by " : timeout".
                    if(desc != null) {
                        buffer.append(" : ");
                        buffer.append(desc);
                    }
                    // The heading is always updateFailed; only the body varies with code and desc.
                    final AlertDialog dialog = DialogUtils.createDialog(
                            this.activity,
                            null,
                            this.activity.getString(R.string.updateFailed),
                            buffer.toString());
                    // A null listener means the button only dismisses the dialog.
                    dialog.setButton(this.activity.getString(R.string.sure), (DialogInterface.OnClickListener)null);
                    dialog.show();
                }
                break;
        }
    }
}
