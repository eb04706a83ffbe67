/*
 * Listener for WaitUploadListView's list of entries waiting to upload. Button 0 starts a send task
 * for the entry and toasts a notice. Button 1 stores the entry id in listView.commOptId and
 * refuses if any picture cannot cancel its transfer. Otherwise it opens a dialog whose
 * DeleteClickListener and CancelClickListener read commOptId back. Tapping an entry sets ownerId,
 * builds one row per capture and switches to that picture list.
 */
package com.jalsaRex.Pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lib.camera.CaptureCache;
import com.lib.camera.CaptureInfo;
import com.lib.toolkit.DialogUtils;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.Data.ui.ComplexPicListItem;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.widgets.ComplexPicListListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class WaitUploadItemListener implements ComplexPicListListener {

	final WaitUploadListView listView;
	
	WaitUploadItemListener(WaitUploadListView view) {
		listView = view;
	}

	@Override
	public final void onItemButtonClicked(int position, ComplexPicListItem item) {
		// Only positions 0 and 1 are handled; any other button position is ignored.
		if(position == 0) {
			CaptureController controller = PhotoCollectionApplication.getInstance(listView.getContext()).controllerFactory.getController(CaptureController.class);
			controller.startSendTask(item.getItemId());
			
			Context context = listView.getContext();			
			StringBuffer buffer = new StringBuffer(context.getString(R.string.operateCapture));
			buffer.append(" " + item.getTitle() + " ");
			buffer.append(context.getString(R.string.isOperating));			
			buffer.append("," + context.getString(R.string.canContinue));
			
			Toast toast = Toast.makeText(context, buffer.toString(), Toast.LENGTH_LONG);
			toast.show();
		} else if(position == 1) {
			// This must be set before the dialog opens, because its button listeners read the
			// entry id from here.
			listView.commOptId = item.getItemId();
			
			Context context = listView.getContext();
			PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(context);
			CaptureController controller = application.controllerFactory.getController(CaptureController.class);
			CaptureCache store = controller.getCaptureStore();
			HashMap<String, CaptureInfo> pictureInfos = store.getPictures(listView.commOptId);
			try {
				// a missing picture map fails here and ends the action
				Collection<CaptureInfo> infoList = pictureInfos.values();
				if(infoList != null) {
					// One picture with couldCancelTransfer false is enough to show a short toast
					// and return before any dialog is made; null infos are skipped.
					for(CaptureInfo info : infoList) {
						if(info != null) {
							if(info.couldCancelTransfer == false) {
								Toast toast = Toast.makeText(context, context.getString(R.string.cantDeleteIfIsUploading), Toast.LENGTH_SHORT);
								toast.show();
								return;
							}
						}
					}						
				}					
			} catch(Exception e) {					
				e.printStackTrace();
				return;
			}


			AlertDialog dialog = DialogUtils.createDialog(listView.getContext(), null, store.getShadow(listView.commOptId), context.getString(R.string.deletOrCancel));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.deleteAll), new DeleteClickListener(this));			
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancelAllTrans), new CancelClickListener(this));			
			dialog.show();			
		}
	}

	@Override
	public final void onItemClicked(ComplexPicListData data) {
		CaptureCache store = listView.controller.getCaptureStore();
		
		HashMap<String, CaptureInfo> pictureInfos = store.getPictures(data.id);
		// An entry with no stored pictures, whether the map is null or empty, leaves the view
		// unchanged.
		if(pictureInfos == null || pictureInfos.size() == 0) {
			return;
		}
		
		// ownerId marks whose pictures are open: DeleteClickListener compares against it, and
		// WaitUploadPreviewListener uses it for sends and previews.
		listView.ownerId = data.id;
		String ownerShadow = store.getShadow(listView.ownerId);
		
		// String.valueOf turns a missing shadow name into the text "null" rather than throwing.
		StringBuilder builder = new StringBuilder(String.valueOf(ownerShadow));
		builder.append(listView.getContext().getString(R.string.waitForSendPicDetail));
		listView.titleText.setText(builder.toString());
		
		Collection<CaptureInfo> infoList = pictureInfos.values();
		Iterator<CaptureInfo> infoListIterator = infoList.iterator();
		Vector<ComplexPicListData> listData = new Vector<ComplexPicListData>();
		while(infoListIterator.hasNext()) {			
			CaptureInfo info = infoListIterator.next();
			// Each capture becomes one row with its id, its name and an empty third field, drawn
			// from its image file, and is passed to listView.fillPicData with its info before
			// being added.
			ComplexPicListData itemData = new ComplexPicListData(info.id, info.name, "", null);
			itemData.imageFilePath = info.path;
			itemData.useImageFile = true;
			listView.fillPicData(info, itemData);
			listData.add(itemData);
		}
		
		// The list gets all rows at once before switchView(false) shows it.
		listView.picList.setItems(listData);
		listView.switchView(false);
	}

}
