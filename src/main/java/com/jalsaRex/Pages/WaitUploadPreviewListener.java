/*
 * Listener for one entry's picture list in WaitUploadListView; listView.ownerId names the entry.
 * Button 0 resends a single capture. Any other button opens a delete dialog, which also offers
 * cancelling the send while that picture is sending. Tapping a picture opens
 * CapturePreviewActivity with the entry id and picture id as extras.
 */
package com.jalsaRex.Pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lib.toolkit.DialogUtils;
import com.jalsaRex.Activites.CapturePreviewActivity;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.Data.ui.ComplexPicListItem;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.widgets.ComplexPicListListener;

final class WaitUploadPreviewListener implements ComplexPicListListener {

	final WaitUploadListView listView;

	WaitUploadPreviewListener(WaitUploadListView view) {
		listView = view;
	}

	@Override
	public final void onItemButtonClicked(int position, ComplexPicListItem item) {
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(listView.getContext());
		CaptureController controller = application.controllerFactory.getController(CaptureController.class);
		
		String pictureId = item.getItemId();
		// Every position other than 0 opens the dialog, not only position 1.
		if(position == 0) {
			controller.sendCaptureById(listView.ownerId, pictureId); 
		} else {
			// Both ids must be stored before the dialog opens, since PictureDeleteClickListener and
			// PictureCancelSendClickListener read them from listView when pressed.
			listView.selectedCommId = listView.ownerId;
			listView.selectedId = pictureId;

			Context context = listView.getContext();			
			StringBuffer buffer = new StringBuffer(context.getString(R.string.deleteCaptureInfo1));
			buffer.append(" ");
			buffer.append(item.getTitle());
			buffer.append(" ");
			buffer.append(context.getString(R.string.deleteCaptureInfo2));
			
			AlertDialog dialog = DialogUtils.createDialog(listView.getContext(), null, controller.getCaptureStore().getShadow(listView.selectedCommId), buffer.toString());
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.delectCapture), new PictureDeleteClickListener(this));
			// The negative button is set only while controller.isSending reports this picture as
			// sending; otherwise only the delete button is set here.
			if(controller.isSending(listView.selectedId)) {				
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancelCaptureSend), new PictureCancelSendClickListener(this));				
			}				
			dialog.show();
		}
	}

	@Override
	public final void onItemClicked(ComplexPicListData data) {
		Context context = listView.getContext();
		
		Intent intent = new Intent();
		intent.setClass(context, CapturePreviewActivity.class);		
		// ownerId is the entry whose pictures are listed, as set by
		// WaitUploadItemListener.onItemClicked.
		intent.putExtra(CapturePreviewActivity.KEY_COMM_ID, listView.ownerId);
		intent.putExtra(CapturePreviewActivity.KEY_PIC_ID, data.id);
		context.startActivity(intent);
	}
}
