/*
 * Builds one CaptureInfo per captured file on a background thread, filling in user, city and
 * address data from the task's fields or from each file's own AddressInfo. It puts each record
 * into the controller's captureStore and saves the store. On the main thread it then reports the
 * list and can start sending it. The caller must set fileList and the other fields before execute.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.lib.GPS.AddressInfo;
import com.lib.camera.CaptureFileData;
import com.lib.camera.CaptureFileList;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.result.ExecuteResult;

import java.util.Vector;

final class CaptureInfoBuildTask extends AsyncTask{
	final CaptureController controller;
	CaptureFileList fileList;
	AddressInfo address;
	String cityCode, belongToName;
	String firstBelongTo = null;
	boolean sendNow;
	String userName, password;
	
	CaptureInfoBuildTask(CaptureController context) {
		controller = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The store puts and the save run under the controller's monitor, so other code that
		// synchronizes on the controller cannot interleave with them.
		synchronized (controller) {
			Vector<CaptureFileData> fds = fileList.getAll();
			Vector<CaptureInfo> res = new Vector<CaptureInfo>();
			CaptureInfo infoTmp;
			boolean couldCa = true;
			// A non-null first argument sets couldCancelTransfer for every record; without one,
			// the value is true.
			if(params != null && params.length != 0 && params[0] != null){
				couldCa = ((Boolean)params[0]).booleanValue();
			}
			
			// city name without the trailing "市"
			String cityNameTmp = null;
			if(address != null && address.cityName != null){
				// Cuts at the first 市, so a name with 市 at index 2 keeps only its first two
				// characters.
				int pos = address.cityName.indexOf("市");
				if(pos == -1)
					cityNameTmp = address.cityName;
				else
					cityNameTmp = address.cityName.substring(0, pos);
			}
			
			boolean isUnrecorededCity = (cityCode == null);
			for(CaptureFileData data : fds){
				infoTmp = new CaptureInfo();
				infoTmp.cityCode = cityCode;
				infoTmp.id = data.id;
				infoTmp.belongTo = data.belongTo;
				infoTmp.belongToName = belongToName;
				infoTmp.path = data.path;
				infoTmp.name = data.fileName;
				infoTmp.latitude = data.latitude;
				infoTmp.longitude = data.longitude;
				infoTmp.userName = userName;
				infoTmp.password = password;
				infoTmp.isUnrecoredCity = isUnrecorededCity;
				infoTmp.couldCancelTransfer = couldCa;
				infoTmp.initFileSize();
				
				// A file's own AddressInfo takes precedence and replaces the task cityCode; a null
				// cityCode here marks the record unrecorded, but a non-null one does not clear a
				// flag already set.
				if(data.addition != null && data.addition instanceof AddressInfo){
					AddressInfo info2 = (AddressInfo)data.addition;
					infoTmp.builddingNo = info2.builddingNo;
					infoTmp.cityCode = info2.cityCode;
					infoTmp.cityName = info2.cityName;
					infoTmp.district = info2.districtName;
					infoTmp.province = info2.province;
					infoTmp.street = info2.street;
					
					if(infoTmp.cityCode == null)
						infoTmp.isUnrecoredCity = true;
				}else if(address != null){
					infoTmp.builddingNo = address.builddingNo;
					infoTmp.cityCode = cityCode;
					infoTmp.cityName = cityNameTmp;
					infoTmp.district = address.districtName;
					infoTmp.province = address.province;
					infoTmp.street = address.street;
				}
				
				infoTmp.exif_src = data.exif;
				controller.captureStore.put(
						data.belongTo, 
						belongToName, 
						infoTmp
						);
				res.add(infoTmp);
				// Keeps the first file's belongTo for the id reported in onPostExecute.
				if(firstBelongTo == null)
					firstBelongTo = data.belongTo;
			}
			controller.captureStore.save(
					controller.dataDir, 
					controller.app, 
					"captureInfo.bak2"
					);
			return res;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Vector<CaptureInfo> tmp = (Vector<CaptureInfo>)result;
		if(tmp != null){
			// Code 23 reports the built list; sendCaptures then runs only when sendNow is set.
			ExecuteResult res = new ExecuteResult(23);
			res.data.put("id", firstBelongTo);
			res.data.put("list", tmp);
			res.data.put("sendNow", sendNow);
			controller.excuteFinished(res);
			
			if(sendNow)
				controller.sendCaptures(tmp);
		}
		super.onPostExecute(result);
	}
	
	
}
