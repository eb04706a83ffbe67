/*
 * Refreshes the main screen's pending-upload count and the account total in its header when a
 * controller result arrives. Each result code picks its own branch. Code 22 reads a waiting count
 * from the result and the user status from the capture controller. Codes 23 and 25 recount the
 * pictures in the capture store. Every branch gets the capture controller from the application's
 * controller factory. It then passes its values to MainActivity's static updatePendingCount or to
 * setHeaderText on the held activity.
 */
package com.jalsaRex.Activites;

import com.lib.DebugLog;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class AccountInfoListener implements ExecuteListener {
    final MainActivity activity;
    
    AccountInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onExcuteResult(ExecuteResult result) {
        switch(result.code) {
            case 22:
                Integer waitUpload = (Integer)result.get("waitForUpdated");
                // The pending count changes only when the result carries "waitForUpdated", but the
                // header is refreshed either way.
                if(waitUpload != null) {
                    MainActivity.updatePendingCount(this.activity, waitUpload);
                }
                
                CaptureController controller = PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CaptureController.class);
                PriceStats status = controller.getUserStatus();
                if(status != null) {
                    Class logClass = MainActivity.class;
                    // The header shows maxPrice plus totalPrice followed by the money unit string.
                    // For example, 3.5 + 1.5 shows "5.0" and the unit. A sum of zero or less, or a
                    // null status, clears the header to an empty string.
                    float total = status.maxPrice + status.totalPrice;
                    DebugLog.logForClass(logClass, "set account info_3 : " + total);
                    if(total > 0.0f) {
                        this.activity.setHeaderText(null, (new StringBuilder(String.valueOf(total))).append(this.activity.getString(R.string.moneyUnit)).toString(), true);
                    } else {
                        this.activity.setHeaderText(null, "", true);
                    }
                } else {
                    DebugLog.logForClass(MainActivity.class, "set account info_4 : null");
                    this.activity.setHeaderText(null, "", true);
                }
                break;
            case 23:
                controller = PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CaptureController.class);
                MainActivity.updatePendingCount(this.activity, controller.getCaptureStore().countPictures());
                break;
            case 25:
                controller = PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CaptureController.class);
                // This code reports one less than the stored picture count. For example, 4
                // pictures give a count of 3.
                MainActivity.updatePendingCount(this.activity, controller.getCaptureStore().countPictures() - 1);
                break;
        }
    }
}
