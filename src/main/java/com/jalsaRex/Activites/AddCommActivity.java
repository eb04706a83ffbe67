/*
 * Lets the user enter a new point of interest with a name, address, remark, type and at least one
 * photo, and submits it through CollectionController. Afterwards it can tag the photos with the
 * new entry and upload them through CaptureController. onCreate fills the city and district from
 * the GPS address, builds the type spinner, prepares the photo gallery and restores saved state.
 * Photos arrive through onActivityResult and are deleted there after a preview. The text fields,
 * photo list, result text, entry ID and success flag are saved in onSaveInstanceState, and on
 * recreation the controller's upload result decides which dialog reappears.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.DebugLog;
import com.lib.GPS.AddressInfo;
import com.lib.camera.CaptureFileData;
import com.lib.camera.CaptureFileList;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.toolkit.DialogUtils;
import com.lib.toolkit.KeyboardUtils;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Data.StatusInfo;
import com.jalsaRex.conditions.SearchCondition;

import java.io.File;
import java.util.Vector;

public class AddCommActivity extends Activity {
	
	/* class members */
	
	//兴趣点名称
	EditText nameEdit = null;
	//兴趣点地址
	EditText addressEdit = null;
	//备注
	EditText remarkEdit = null;
	//所在城市
	private EditText cityEdit = null;
	//所在地区
	private EditText districtEdit = null;
	//提交按钮
	private Button submitButton = null;
	//新兴趣点的类型
	private Spinner typeSpinner = null;
	//上传结果消息
	String resultText = null;
	//新插入的兴趣点的ID
	String commId = "";
	//兴趣点提交是否成功
	boolean isSuccess = false;
	//正在提交对话框
	private ProgressDialog progressDialog = null;
	//提交结果对话框
	private AlertDialog alertDialog = null;
	//拍摄图片的适配器
	CaptureFileAdapter picAdapter = null;
	//拍摄图片显示列表
	Gallery picGallery = null;
	//添加拍照的按钮
	private Button photoButton = null;
	
	/**
	 * Both places that attach the gallery adapter use this listener, so clicks behave the same
	 * whether the adapter was made in onCreate or in submitComm.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AddCommItemClickListener(this);
	
	/**
	 * Registered with CollectionController in onCreate and removed in onDestroy; the same instance
	 * must be used both times so the removal matches.
	 */
	private ExecuteListener executeListener = new AddCommResultListener(this);
	
	/* functions */
	
	/**
	 * 刷新图片画廊对话框的可视状态
	 */
	final void refreshGalleryVisibility(){
		// Assumes picAdapter already exists, since onCreate creates it before calling here; the
		// gallery is hidden entirely while there are no photos.
		if (picAdapter.files.isEmpty()) picGallery.setVisibility(View.GONE);
		else picGallery.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 兴趣点添加成功后，将拍摄的图片归属到该兴趣点并发送
	 * @param belongTo 所属兴趣点
	 * @param belongToName 所属兴趣点名称
	 */
	final void sendPicsAfterCommAdded(String belongTo, String belongToName){
		DebugLog.logForObject(this, "send pic after comm add success: " + belongTo + " , " + belongToName);
		// Nothing is sent unless both the new entry's ID and name are given and at least one photo
		// exists.
		if (belongTo != null && belongToName != null && !picAdapter.files.isEmpty()){
			// Every photo taken under the temporary owner is relabelled with the new entry before
			// the list is handed to the upload.
			for (CaptureFileData fileData : (Vector<CaptureFileData>) picAdapter.files.getAll()){
				fileData.belongTo = belongTo;
				fileData.belongToName = belongToName;
			}
			PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
			CollectionController controller = (CollectionController) application.controllerFactory
				.getController(CollectionController.class);
			CaptureController captureController = (CaptureController) application.controllerFactory
				.getController(CaptureController.class);
			// When a location is known, its city code is used; otherwise the upload below falls
			// back to the configured city code and passes the null location on.
			AddressInfo info = controller.getAddress();
			if (info != null){
				captureController.startUpload(belongToName, picAdapter.files, info.cityCode, true,
						controller.accountConfig.userName, controller.accountConfig.getPassword(true), info, false);
				return;
			}
			//没有定位信息时使用配置中的城市
			captureController.startUpload(belongToName, picAdapter.files, controller.cityConfig.cityCode, true,
					controller.accountConfig.userName, controller.accountConfig.getPassword(true), info, false);
		}
	}
	
	/**
	 * 弹出操作结果对话框
	 * @param isSuccess 操作结果
	 * @param message 消息文本
	 */
	final void showResultDialog(boolean isSuccess, String message){
		// The progress dialog is closed first, because the result dialog replaces it.
		dismissProgressDialog();
		if (alertDialog != null){
			alertDialog.cancel();
			alertDialog = null;
		}
		// When this screen runs embedded in a parent activity, the dialog is built on the parent;
		// otherwise it is built on this activity.
		Activity father = getParent();
		AlertDialog dialog;
		if (father == null) dialog = DialogUtils.createDialog(this, null, getString(R.string.Notice), message);
		else dialog = DialogUtils.createDialog(father, null, getString(R.string.Notice), message);
		
		// On success there is only a confirm button, handled by AddCommConfirmListener. On failure
		// there is a plain button that only closes the dialog, and a back button handled by
		// AddCommCancelListener.
		if (isSuccess){
			dialog.setButton(DialogInterface.BUTTON2, getString(R.string.sure), new AddCommConfirmListener(this));
		} else {
			dialog.setButton(DialogInterface.BUTTON1, getString(R.string.sure), (DialogInterface.OnClickListener) null);
			dialog.setButton(DialogInterface.BUTTON2, getString(R.string.back), new AddCommCancelListener(this));
		}
		dialog.show();
	}
	
	/**
	 * 显示提示框
	 */
	final void showProgressDialog(){
		// Any earlier progress dialog is closed, so only one is ever tracked in progressDialog.
		dismissProgressDialog();
		
		String commName = nameEdit.getText().toString();
		//弹出提示框
		progressDialog = new ProgressDialog(this);
		// The message puts the typed name between two string resources; for the name Park it reads
		// part one, then Park, then part two.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getString(R.string.uploaddingCommPart1));
		stringBuffer.append(commName);
		stringBuffer.append(getString(R.string.uploaddingCommPart2));
		
		progressDialog.setTitle(getString(R.string.Notice));
		progressDialog.setMessage(stringBuffer.toString());
		//设置取消按钮
		progressDialog.setButton(DialogInterface.BUTTON1, getString(R.string.cancel), new AddCommResetListener(this));
		progressDialog.setOnKeyListener(new AddCommBackKeyListener(this));
		
		// The soft keyboard left open by the text fields is hidden before the dialog appears.
		KeyboardUtils.hideKeyboard(getWindow().getDecorView());
		progressDialog.show();
	}
	
	/**
	 * 清除拍摄照片缓存
	 */
	final void clearPicCache(){
		// Does nothing if the adapter or its list has not been created; otherwise it empties the
		// list, refreshes the gallery and requests a garbage collection.
		if (picAdapter != null && picAdapter.files != null){
			picAdapter.files.clear(true);
			picAdapter.notifyDataSetChanged();
			System.gc();
		}
	}
	
	/**
	 * 取消提示框
	 */
	private void dismissProgressDialog(){
		if (progressDialog != null){
			progressDialog.hide();
			// An exception from cancel is printed and ignored, so the field is still reset to null
			// below.
			try{
				progressDialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			progressDialog = null;
		}
	}
	
	/**
	 * 停止临时定位功能
	 */
	final void stopTempGps(){
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
		CollectionController controller = (CollectionController) application.controllerFactory
			.getController(CollectionController.class);
		// Pairs with startTempGps in onCreate and onActivityResult; it is called when leaving by
		// the back key.
		controller.stopTempGps();
	}
	
	/**
	 * 检查输入并提交新的兴趣点
	 */
	final void submitComm(){
		String commName = nameEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String remark = remarkEdit.getText().toString();
		// The checks run in the order name, address, photos, and only the first failing one shows
		// a toast; for example, an empty name with no photos reports only the missing name.
		if (commName != null && commName.length() != 0){
			if (address != null && address.length() != 0){
				// The adapter is normally made in onCreate; it is created here if still missing,
				// so that the photo count below can be read.
				if (picAdapter == null){
					picAdapter = new CaptureFileAdapter(this);
					picGallery.setAdapter(picAdapter);
					picGallery.setOnItemClickListener(itemClickListener);
				}
				// Submitting needs at least one photo.
				if (picAdapter.files.size() == 0){
					//没有拍摄图片
					Toast.makeText(this, getString(R.string.pleaseCaptureBeforeAddComm), Toast.LENGTH_SHORT).show();
				} else {
					PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
					CollectionController controller = (CollectionController) application.controllerFactory
						.getController(CollectionController.class);
					// The previous result text is cleared so that a recreation during this upload
					// does not reshow an old result from saved state.
					resultText = null;
					showProgressDialog();
					// The selected spinner text is turned into a type code. Position 0 is the
					// prompt entry added in onCreate, and its text is passed the same way when no
					// type was chosen.
					controller.addCommunity(commName, address, remark, controller.getAddress(),
							SearchCondition.getHaclCodeByDescription((String) typeSpinner.getSelectedItem()));
				}
			} else {
				//地址为空
				Toast.makeText(this, getString(R.string.pleaseEnterCommAddress), Toast.LENGTH_LONG).show();
			}
		} else {
			//名称为空
			Toast.makeText(this, getString(R.string.pleaseEnterCommName), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 为新兴趣点拍照
	 */
	final void startCapture(){
		String commName = nameEdit.getText().toString();
		// Photos can only be taken once a name is typed, because the name is passed along with
		// them.
		if (commName != null && commName.length() != 0){
			PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
			CollectionController controller = (CollectionController) application.controllerFactory
				.getController(CollectionController.class);
			// The entry has no ID yet, so the photos are filed under the literal ID "temp" with
			// the typed name; sendPicsAfterCommAdded later replaces both.
			controller.startCapture("temp", commName, this, new boolean[]{true});
		} else {
			//名称为空
			Toast.makeText(this, getString(R.string.pleaseEnterCommName), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 收到其他Activity的返回消息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Without returned data, nothing is handled and temporary positioning is not restarted.
		if (data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		//重新启动临时定位功能
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
		CollectionController controller = (CollectionController) application.controllerFactory
				.getController(CollectionController.class);
		// Temporary positioning restarts for any returned result that carries data, whatever its
		// request code.
		controller.startTempGps();
		//判断处理结果
		if (requestCode == 21){
			String dataString = data.getStringExtra("captureInfos");
			DebugLog.logForClass(AddCommActivity.class, "captured temp comm: " + dataString);
			if (dataString != null && dataString.length() != 0){
				//当获得图片信息后向适配器填充数据
				new CaptureFileLoadTask(this).execute(new String[]{dataString});
			}
		} else if (requestCode == 22){
			// Request 22 comes back from the preview. RESULT_OK means the previewed photo is to be
			// deleted, and its gallery position arrives as a string under KEY_PIC_ID.
			if (resultCode == RESULT_OK){
				try{
					// A missing or non-numeric ID, a position outside the list or a missing
					// adapter throws; the error is printed and the list is left unchanged.
					int position = Integer.parseInt(data.getStringExtra(CapturePreviewActivity.KEY_PIC_ID));
					CaptureFileData fileData = picAdapter.files.get(position);
					//根据路径查找文件操作
					if (fileData.path != null){
						File file = new File(fileData.path);
						// The file is deleted only when the path names an existing regular file,
						// but the entry is removed from the list either way.
						if (file.exists() && file.isFile()) file.delete();
					}
					picAdapter.files.remove(position);
					picAdapter.notifyDataSetChanged();
					refreshGalleryVisibility();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be dropped before setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_comm);
        
        Button backButton = (Button) findViewById(R.id.backbtn);
		
		nameEdit = (EditText) findViewById(R.id.edit_name);
		addressEdit = (EditText) findViewById(R.id.edit_addr);
		cityEdit = (EditText) findViewById(R.id.edit_city);
        districtEdit = (EditText) findViewById(R.id.edit_district);
        remarkEdit = (EditText) findViewById(R.id.edit_commDescription);
        typeSpinner = (Spinner) findViewById(R.id.spinerType);
        submitButton = (Button) findViewById(R.id.btn_add);
        picGallery = (Gallery) findViewById(R.id.pictureView);
        photoButton = (Button) findViewById(R.id.btn_capture);
        
      //获得当前的地址信息
        PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
        CollectionController controller = (CollectionController) application.controllerFactory
        	.getController(CollectionController.class);
        // City and district each fall back to the unknown-address text separately, so a known city
        // with no district shows the city and the fallback.
        AddressInfo info = controller.getGpsAddress();
        if (info == null) {
        	//填充已有的地址文字信息
        	cityEdit.setText(getString(R.string.app_unknownAdress));
        	districtEdit.setText(getString(R.string.app_unknownAdress));
        } else {
        	//填充已有的地址文字信息
        	if (info.cityName != null) cityEdit.setText(info.cityName);
        	else cityEdit.setText(getString(R.string.app_unknownAdress));
        	if (info.districtName != null) districtEdit.setText(info.districtName);
        	else districtEdit.setText(getString(R.string.app_unknownAdress));
        }
        
        // One listener instance serves the photo, back and submit buttons.
        AddCommSubmitListener submitListener = new AddCommSubmitListener(this);
        photoButton.setOnClickListener(submitListener);
        backButton.setOnClickListener(submitListener);
        submitButton.setOnClickListener(submitListener);
        //控制初始化
        try{
        	// If registration throws, the error is printed and the screen is still built.
        	controller.addExcuteListener(executeListener);
        } catch (Exception e){
        	e.printStackTrace();
        }
        //生成下拉菜单
        ArrayAdapter<String> searchTypeAdapter;
        String[] descTypes = SearchCondition.haclCodeDesc;
        int typesCount = descTypes.length;
        //增加第一项
        String[] allDescTypes = new String[typesCount + 1];
        allDescTypes[0] = getString(R.string.pleaseSelectCommType);
        for (int j = 0; j < typesCount; ++j) allDescTypes[j + 1] = descTypes[j];
        searchTypeAdapter = new ArrayAdapter<String>(AddCommActivity.this, R.layout.spinner_gray_text, allDescTypes);
        searchTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(searchTypeAdapter);
        // The spinner starts on the prompt, so a saved position restored later also counts the
        // prompt.
        typeSpinner.setSelection(0);
        
        //初始化拍摄图片Gallery
        if (picAdapter == null){
        	picAdapter = new CaptureFileAdapter(this);
        	picGallery.setAdapter(picAdapter);
        	picGallery.setOnItemClickListener(itemClickListener);
	    }
        //如果是从备份恢复则重设各个初始化对象
  		if (savedInstanceState != null){
  			//过去已经填了的字符串
  			String oldName = savedInstanceState.getString("addcomm_name");
  			String oldAddressString = savedInstanceState.getString("addcomm_addr");
  			//恢复备份中的图片
  			CaptureFileList files = (CaptureFileList) savedInstanceState.getSerializable("add_comm_items");
  			if (files != null){
  				// Saved photos are appended to the adapter list that was just created above.
  				picAdapter.files.append(files);
  				picAdapter.notifyDataSetChanged();
  			}
  			//恢复备份中的内容
  			if (oldName != null) nameEdit.setText(oldName);
  			if (oldAddressString != null) addressEdit.setText(oldAddressString);
  			resultText = savedInstanceState.getString("addcomm_result");
  			// The saved index includes the prompt entry, so it maps back to the same item.
  			typeSpinner.setSelection(savedInstanceState.getInt("addcomm_type"));
  			//判断是否已经有了返回事件
  			CollectionController collectionController = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
  				.getController(CollectionController.class);
  			// An upload result held by the controller takes precedence over the saved result text
  			// and dialog state.
  			StatusInfo statusInfo = collectionController.getUploadResult();
  			if (statusInfo != null){
  				isSuccess = statusInfo.success;
  				StringBuffer buffer = new StringBuffer();
  				if (isSuccess){
  					// On success, the result's desc field is kept as the new entry's ID.
  					commId = statusInfo.desc;
  					resultText = buffer.append(getString(R.string.communityUploadSuccessPart1))
  					.append(savedInstanceState.getString("addcomm_name"))
  					.append(getString(R.string.communityUploadSuccessPart2))
  					.append(getString(R.string.app_thanks))
  					.toString();
  				} else {
					// The failure text ends with the status code, a space and colon, then the
					// message; for example, code 500 and message timeout append "500 :timeout".
					resultText = buffer.append(getString(R.string.communityUploadFailedPart1))
					.append(savedInstanceState.getString("addcomm_name"))
					.append(getString(R.string.communityUploadFailedPart2))
					.append(statusInfo.code + " :")
					.append(statusInfo.message)
					.toString();
  				}
  				showResultDialog(isSuccess, resultText);
  			} else {
  				// With no controller result, the saved ID and flag are restored. A saved result
  				// text reopens the result dialog; otherwise the progress dialog returns while
  				// isLocating reports true.
  				commId = savedInstanceState.getString("addcomm_id");
  				isSuccess = savedInstanceState.getBoolean("addcomm_success");

  				if (resultText != null){
  					showResultDialog(isSuccess, resultText);
  				} else if (collectionController.isLocating()){
					//显示上传进度条
					showProgressDialog();
				}
  			}
	    }
	//重新启动临时定位功能
  		controller.startTempGps();
  		//更新图片区域的视图状态
	    refreshGalleryVisibility();
    }
    
	@Override
	protected void onDestroy(){
		//去除上传兴趣点相关的监听器
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(this);
		CollectionController controller = (CollectionController) application.controllerFactory
			.getController(CollectionController.class);
		// Pairs with addExcuteListener in onCreate.
		controller.removeListener(executeListener);
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	/* clear gallery cache */
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// On back, photos are cleared and temporary positioning is stopped before the default
    		// handling runs.
    		clearPicCache();
    		stopTempGps();
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	//过去已经填了的字符串
    	outState.putString("addcomm_name", nameEdit.getText().toString());
    	outState.putString("addcomm_addr", addressEdit.getText().toString());
    	outState.putString("addcomm_result", resultText);
    	outState.putInt("addcomm_type", typeSpinner.getSelectedItemPosition());
    	//将图片填入备份
    	if (!picAdapter.files.isEmpty()) outState.putSerializable("add_comm_items", picAdapter.files);
    	//将新添加的兴趣点的ID保存到备份
    	if (commId != null) outState.putString("addcomm_id", commId);
    	//是否添加成功
    	outState.putBoolean("addcomm_success", isSuccess);
    	super.onSaveInstanceState(outState);
    }
}
