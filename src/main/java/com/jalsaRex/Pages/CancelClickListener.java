/*
 * Handles the negative button of the dialog built by WaitUploadItemListener. It looks up the
 * shadow name for the entry id in listView.commOptId, asks CaptureController to start a cancel
 * task, toasts whether that started and then clears commOptId.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lib.camera.CaptureCache;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * Negative button of the delete dialog: it cancels sending the entry's pictures instead of deleting them.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	final WaitUploadItemListener owner;
    
	CancelClickListener(WaitUploadItemListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(owner.listView.getContext());
		CaptureController controller = application.controllerFactory.getController(CaptureController.class);
		CaptureCache store = controller.getCaptureStore();
		// The for(;;) body runs at most once: every path ends in break. It acts as a block that a
		// missing shadow name can leave early, and nothing happens at all when the capture store
		// is null.
		if(store != null) {for(;;) {				
			String name = store.getShadow(owner.listView.commOptId);
			if(name == null) {
				break;
			}
			
			Context context = owner.listView.getContext();			
			StringBuffer buffer = new StringBuffer();
			if(controller.startCancelTask(owner.listView.commOptId)) {
				buffer.append(context.getString(R.string.cancellingCommunityPart1));
				buffer.append(" " + name + " ");
				buffer.append(context.getString(R.string.cancellingCommunityPart2));					
				
				Toast toast = Toast.makeText(context, buffer.toString(), Toast.LENGTH_LONG);
				toast.show();
			} else {								
				Toast toast = Toast.makeText(context, context.getString(R.string.commPicCancelDidnotFinish), Toast.LENGTH_LONG);
				toast.show();
			}
			// commOptId is cleared whether or not the task started, so the next dialog must set it
			// again.
			owner.listView.commOptId = null;
			break;
		}}
	}
}
