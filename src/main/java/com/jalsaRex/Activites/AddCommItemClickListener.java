/*
 * Opens a view-only preview of a tapped picture from the add screen's picture adapter, passing its
 * owner id, position, file path and the current name field as the title, and waits for a result
 * under request code 22.
 */
package com.jalsaRex.Activites;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lib.camera.CaptureFileData;

final class AddCommItemClickListener implements AdapterView.OnItemClickListener {
	AddCommItemClickListener(AddCommActivity activity) {
		this.activity = activity;
	}
	final AddCommActivity activity;
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Position indexes straight into the adapter's file list; a null entry means no preview is
		// started.
		CaptureFileData data = this.activity.picAdapter.files
				.get(position);
		if (data != null) {
			Intent intent = new Intent();
			intent.setClass(this.activity, CapturePreviewActivity.class);
			intent.putExtra(
					CapturePreviewActivity.KEY_COMM_ID,
					data.belongTo);
			intent.putExtra(CapturePreviewActivity.KEY_PIC_ID,
					Integer.toString(position));
			intent.putExtra(
					CapturePreviewActivity.KEY_IS_VIEW_ONLY,
					true);
			intent.putExtra(CapturePreviewActivity.KEY_IMAGE_PATH,data.path);
			intent.putExtra(CapturePreviewActivity.KEY_TITLE, activity.nameEdit.getText().toString());
			this.activity.startActivityForResult(intent, 22);
		}

	}
}
