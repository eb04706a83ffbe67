/*
 * Positive button of the dialog from WaitUploadItemListener. For the entry in listView.commOptId
 * it starts a delete task through CaptureController. On success it removes the entry from commList
 * and, if that entry's pictures are open, clears them and switches back. It toasts the outcome and
 * clears commOptId either way.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jalsaRex.Controllers.CaptureController;
import com.lib.camera.CaptureCache;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	final WaitUploadItemListener owner;
    
	DeleteClickListener(WaitUploadItemListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(owner.listView.getContext());
		CaptureController controller = application.controllerFactory.getController(CaptureController.class);
		CaptureCache store = controller.getCaptureStore();		
		// The loop body runs at most once and leaves early when the store has no shadow name for
		// the id.
		if(store != null) {for(;;) {				
			String name = store.getShadow(owner.listView.commOptId);
			if(name == null) {
				break;
			}
			
			Context context = owner.listView.getContext();			
			StringBuffer buffer = new StringBuffer();
			if(controller.startDeleteTask(owner.listView.commOptId)) {
				owner.listView.commList.removeItem(owner.listView.commOptId);
				// ownerId is set by WaitUploadItemListener.onItemClicked when an entry's pictures
				// are shown, so deleting that entry also empties the picture list.
				if(owner.listView.commOptId.equals(owner.listView.ownerId)) {
					owner.listView.picList.clearItems();
					owner.listView.switchView(true);
				}

				buffer.append(context.getString(R.string.delettingCommunityPart1));
				buffer.append(" " + name + " ");
				buffer.append(context.getString(R.string.delettingCommunityPart2));					
				
				Toast toast = Toast.makeText(context, buffer.toString(), Toast.LENGTH_LONG);
				toast.show();
			} else {
				buffer.append(context.getString(R.string.commPicDeleteDidnotFinish));
				
				Toast toast = Toast.makeText(context, buffer.toString(), Toast.LENGTH_LONG);
				toast.show();
			}
			owner.listView.commOptId = null;
			break;
		}}
	}
}
