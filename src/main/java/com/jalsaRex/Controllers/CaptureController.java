/*
 * Keeps the list of captured pictures and drives their upload. The constructor loads the capture
 * cache from the SD card, and while no app version is stored yet it also migrates data from two
 * older locations; it then prepares the user status task. sendCapture marks a capture as sending
 * and builds a PictureSender for it, which it either starts at once or queues. removeSending stops
 * a sender, frees its slot and starts the next queued one. Send, delete and status changes reach
 * listeners as ExecuteResult codes through excuteFinished, and release saves the cache back to
 * disk.
 */
package com.jalsaRex.Controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

import com.lib.DebugLog;
import com.lib.GPS.AddressInfo;
import com.lib.camera.CaptureCache;
import com.lib.camera.CaptureFileList;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.net.HttpUtils;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.TemporaryFlodersOperator;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.remote.PictureSender;
import com.jalsaRex.remote.StatusTask;
import com.jalsaRex.remote.UploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * 上传的控制
 * 
 * 
 */
public class CaptureController extends Controller {
	/**
	 * Latest price and picture counts, replaced by UserStatusCallback whenever a status load
	 * completes.
	 */
	PriceStats userStatus = null;
	/**
	 * 拍摄信息缓存 目前从sd卡中加载
	 */
	CaptureCache captureStore = null;
	
	/**
	 * 旧账单在sd卡中的路径
	 */
	private String captureInfoPath = "";
	
	/**
	 * 当前账单文件
	 */
	String dataDir = "";

	/**
	 * Set by startCancelTask and cleared only by cancelOperation; while it is non-null no second
	 * cancel task starts.
	 */
	CancelSendTask cancelTask = null;
	/**
	 * Keeps startDeleteTask from starting a second delete task; cleared by cancelOperation.
	 */
	CaptureDeleteTask deleteTask = null;
	/**
	 * CaptureSendTask instances keyed by their toString().
	 */
	HashMap tasks = new HashMap();
	/**
	 * Captures now sending, keyed by capture id; sendCapture uses it to ignore a second request
	 * for the same id.
	 */
	HashMap sendingCaptures = new HashMap();
	/**
	 * One PictureSender per capture id, running or queued, so that removeSending can find and
	 * cancel it.
	 */
	private HashMap uploaders = new HashMap();
	/**
	 * Number of senders counted as running; sendCapture starts one directly only when this is
	 * zero, otherwise it queues.
	 */
	byte activeUploads = 0;
	/**
	 * First-in first-out queue of prepared senders waiting for a slot; startNextUpload always
	 * takes index 0.
	 */
	Vector waitingUploaders = new Vector();
	private StatusTask statusTask = null;	
	private UploadListener uploadListener = null;
	/**
	 * True from refreshUserStatus until UserStatusCallback receives a result.
	 */
	boolean statusLoading = false;

	/**
	 * 初始化账单控制类
	 * 加载账单信息，默认加载sd卡数据，如果失败，再从旧的文件中获取账单信息
	 */
	public CaptureController(Context context) {
		super(context);
		// dataDir becomes the SD card app directory plus a separator and captureInfo.dat, while
		// captureInfoPath is the same directory with captureInfo.bat, which is read only for
		// migration.
		StringBuffer sbf = new StringBuffer(
				TemporaryFlodersOperator.mainAppDirInSdCard);
		captureInfoPath = TemporaryFlodersOperator.mainAppDirInSdCard ;
		if (TemporaryFlodersOperator.mainAppDirInSdCard
				.lastIndexOf("/") != (TemporaryFlodersOperator.mainAppDirInSdCard
				.length())) {
			sbf.append("/");
		}
		dataDir = sbf.toString();
		captureInfoPath = sbf.append("captureInfo.bat").toString();
		dataDir += "captureInfo.dat";
		
		// 从文件中加载保存的captureinfo
		captureStore = CaptureCache.load(dataDir, app,"captureInfo.bak2", true);
		// Only a loaded cache is refreshed; a null result is handled by the migration steps and by
		// the fallback further down.
		if (captureStore!=null)
			captureStore.refreshTransferStatus();

		// 检测当前版本
		SharedPreferences prefs = app.getSharedPreferences("version", Context.MODE_PRIVATE);
		// -1 means no version was stored yet, and that is the only case in which the older data
		// locations are tried.
		int oldVersion = prefs.getInt("ver", -1);
		int newVersion = -1;
		try {
			ApplicationInfo appInfo = app.getApplicationInfo();
			PackageManager packageManager = app.getPackageManager();
			PackageInfo pinfo = packageManager.getPackageInfo(
					appInfo.packageName, 0);
			newVersion = pinfo.versionCode;
		} catch (Exception e) {
			// On failure newVersion stays -1 and is stored as such, so the migration branch runs
			// again on the next start.
			e.printStackTrace();
		}
		if (oldVersion == -1) {
			// Second source is the older SD card file with its captureInfo.bak backup; a non-empty
			// result is rewritten in the new format, and the old files are deleted whether or not
			// anything was loaded.
			if (captureStore == null || captureStore.isEmpty()) {
				captureStore = CaptureCache.load(
						captureInfoPath,
						app,
						"captureInfo.bak", false);
				if (captureStore != null && !captureStore.isEmpty()) {
					captureStore.refreshTransferStatus();
					// 存入新格式的文件中
					captureStore.save(dataDir, app,"captureInfo.bak2");
				}
				deleteFiles(captureInfoPath, "captureInfo.bak");
			}

			// Last source is the captureInfo file in the app's private files directory, loaded
			// with no backup name; it is deleted only after a successful migration.
			if (captureStore == null || captureStore.isEmpty()) {
				// 从最老的路径加载数据
				String oldFilePath = GeneralToolkit.getFilesFile(
						this.getContext(), "captureInfo", false)
						.getAbsolutePath();
				captureStore = null;
				captureStore = CaptureCache.load(oldFilePath, null, null,false);
				if (captureStore != null && !captureStore.isEmpty()) {
					captureStore.refreshTransferStatus();
					captureStore.save(dataDir, app,"captureInfo.bak2");
					deleteFiles(oldFilePath, null);
				}
			}
		}

		// Orphan files are cleaned up only when the cache has entries.
		if (captureStore != null && !captureStore.isEmpty()) {
			captureStore.deleteOrphanFiles();
		}

		// 更新当前版本号
		prefs.edit().putInt("ver", newVersion).commit();

		// 当加载失败时，创建一个新的cache，保证后面不抛出异常
		if (captureStore == null) {
			captureStore = new CaptureCache();
		}

		userStatus = new PriceStats();
		// Must exist before refreshUserStatus, which assumes a service is present.
		ensureStatusTask();
		// One shared callback, handed to every PictureSender that sendCapture creates.
		uploadListener = new SendListener(this);
	}

	/**
	 * 开始发送任务，只能用在发送状态为待发送或者发送失败的状态
	 * @param info
	 */
	synchronized void sendCapture(CaptureInfo info) {
		// A capture already in sendingCaptures is skipped, so a repeated call neither reports
		// again nor starts a second upload.
		if (info == null)
			return;
		if (sendingCaptures.containsKey(info.id))
			return;
		sendingCaptures.put(info.id, info);
		// Result 24 with isSendding true tells listeners the capture is now uploading;
		// cancelSending posts the same code with false.
		ExecuteResult result = new ExecuteResult(24);
		result.data.put("capInfo", info);
		result.data.put("isSendding", true);
		// 标记为发送中
		info.status = CaptureInfo.Status_uploadding; 
		excuteFinished(result);
		Context ctx = this.getContext();
		CollectionController colController = this.app.controllerFactory.getController(CollectionController.class);
		// PictureSender后台发送任务
		PictureSender sender = new PictureSender();
		uploaders.put(info.id, sender);
		sender.setCallback(this.uploadListener);
		// The network type is lower-cased and any type other than wifi becomes gsm, so WIFI gives
		// wifi and MOBILE gives gsm; with no network info it stays null.
		NetworkInfo netInfo = HttpUtils.getNetworkInfo(this.app);
		String netType = null;
		if (netInfo != null) {
			netType = netInfo.getTypeName();
			if (netType != null) {
				netType = netType.toLowerCase();
				if (!netType.equals("wifi"))
					netType = "gsm";
			}
		}
		// The last prepare flag follows cityConfig.picSendSize: 6 forces true, 7 forces false, and
		// any other value gives true only on wifi.
		if (colController.cityConfig.picSendSize == 6) {
			sender.prepare(ctx, info.cityCode, colController.accountConfig.userName, colController.accountConfig.getPassword(true),
				info, netType, true);	
		} else if (colController.cityConfig.picSendSize==7){
			sender.prepare(ctx, info.cityCode, colController.accountConfig.userName, colController.accountConfig.getPassword(true),
					info, netType, false);	
		}else {
			if (netType != null && netType.equals("wifi")) {
				sender.prepare(ctx, info.cityCode, colController.accountConfig.userName, colController.accountConfig.getPassword(true),
						info, netType, true);	
			}else {
				sender.prepare(ctx, info.cityCode, colController.accountConfig.userName, colController.accountConfig.getPassword(true),
						info, netType, false);	
			} 
		}  

		// With no upload counted as running, this one starts now and takes the slot; otherwise it
		// waits in waitingUploaders until removeSending frees a slot.
		if (activeUploads <= 0) {
			activeUploads++;
			sender.resend();
		} else {
			waitingUploaders.add(sender);
		}
	}

	/**
	 * 依次发送列表中的拍摄信息
	 */
	void sendCaptures(Vector captures) {
		// Each entry goes through sendCapture, so captures that are already sending are skipped.
		if (captures != null) {
			for (CaptureInfo info : (Vector<CaptureInfo>) captures) {
				if (info != null) {
					sendCapture(info);
				}
			}
		}
	}

	/**
	 * 删除文件，以及应用私有目录中的同名文件
	 * 
	 * @param filepath
	 * @param filename
	 */
	private void deleteFiles(String filepath, String filename) {
		try {
			// Only a regular file is deleted, so a directory at either path is left alone; any
			// exception is only printed.
			File f = new File(filepath);
			if ((f.exists()) && !(f.isDirectory())) {
				f.delete();
			}

			if (filename != null) {
				f = app.getFileStreamPath(filename);
				if ((f.exists()) && !(f.isDirectory())) {
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ensureStatusTask() {
		// Creates the task once; refreshUserStatus sets it to null first to force a fresh one.
		if (statusTask == null) {
			statusTask = new StatusTask();
			statusTask.setListener(new UserStatusCallback(this));
		}
	}

	/**
	 * 启动等待队列中的下一个上传任务
	 */
	void startNextUpload() {
		// Starts the oldest waiting sender while at most one upload is counted, and adds it to the
		// count.
		if (activeUploads <= 1 && !waitingUploaders.isEmpty()) {
			activeUploads++;
			((PictureSender) waitingUploaders.remove(0)).resend();
		}
	}

	/**
	 * 返回当前类的cache
	 */
	public final CaptureCache getCaptureStore() {
		return captureStore;
	}

	/**
	 * 根据照片列表生成拍摄信息并启动上传
	 * @param billId:账单ID
	 * @param dataFolders:账单中包含照片链表
	 * @param cityCode:账单归属地
	 * @param delImage
	 * @param username:账户
	 * @param password:密码
	 * @param dataCollectionInfo:账单采集信息
	 * @param inthread
	 */
	public final void startUpload(String billId,
			CaptureFileList dataFolders, String cityCode,
			boolean delImage, String username, String password,
			AddressInfo dataCollectionInfo, boolean inthread) {
		// Does nothing when dataFolders is null. delImage becomes the task's sendNow, and inthread
		// is its single execute argument.
		if (dataFolders != null) {
			CaptureInfoBuildTask task = new CaptureInfoBuildTask(this);
			task.belongToName = billId;
			task.fileList = dataFolders;
			task.cityCode = cityCode; 
			task.sendNow = delImage;
			task.userName = username;
			task.password = password;
			task.address = dataCollectionInfo;
			task.execute(new Boolean[] { inthread });
		}
	}

	/**
	 * 发送指定ID的拍摄照片
	 */
	public final void sendCaptureById(String dataFolderName, String id) {
		if ((dataFolderName != null) && (id != null)) {
			// A capture not found in the store gives null, which sendCapture ignores.
			CaptureInfo info = captureStore.getCaptureInfo(dataFolderName, id);
			sendCapture(info);
		}
	}

	/**
	 * 删除指定拍摄的照片
	 */
	public final synchronized void deleteCapture(String dataFolderName, String id,
			boolean needDelFromDisk) {
		if (dataFolderName == null || id == null)
			return;
		CaptureInfo info = captureStore.getCaptureInfo(dataFolderName, id);
		if (info != null) {
			long star = System.currentTimeMillis();
			ExecuteResult result = new ExecuteResult(25);
			// 标记为已删除
			info.status = 3;
			result.put("info", info);
			result.put("commId", dataFolderName);
			result.put("captureId", id);
			excuteFinished(result);
			long start1 = System.currentTimeMillis();
			DebugLog.logForObject(this, "\nexcute delete time: " + (start1 - star) / 1000f + "s");
			removeSending(id);
			long start2 = System.currentTimeMillis();
			DebugLog.logForObject(this, "remove sendding time: " + (start2 - start1) / 1000f + "s");
			captureStore.remove(dataFolderName, id, needDelFromDisk);
			long start3 = System.currentTimeMillis();
			DebugLog.logForObject(this, "delete info time: " + (start3 - start2) / 1000f + "s");
			DebugLog.logForObject(this, "total remove time: " + (start3 - star) / 1000f + "s");
		}
	}

	/**
	 * Stops and forgets any upload for the id. A waiting sender is just dropped from the queue,
	 * while a running one frees its slot, clamped at zero, and the next queued sender starts. When
	 * the first optional flag is true and this call removed the last sending capture, the user
	 * status is reloaded.
	 */
	public final synchronized void removeSending(String captureid,
			boolean... ignoreCallback) {
		if (captureid == null)
			return;
		PictureSender sender = (PictureSender) uploaders.remove(captureid);
		if (sender != null) {
			// The callback is detached before cancel, so the cancelled sender no longer reports
			// through uploadListener.
			sender.setCallback(null);
			sender.cancel();
			// 不在等待队列中的任务是正在进行的上传
			if (!waitingUploaders.remove(sender)) {
				this.activeUploads = (byte) (this.activeUploads - 1);
				if (this.activeUploads < 0)
					this.activeUploads = 0;
				// 启动等待队列中的下一个上传
				startNextUpload();
			}
		}
		CaptureInfo info = null;
		if (sendingCaptures.containsKey(captureid)) {
			info = (CaptureInfo) sendingCaptures.remove(captureid);
		}
		if (ignoreCallback!= null && ignoreCallback.length > 0 && ignoreCallback[0]
				&& info != null && sendingCaptures.size() == 0) {
			this.refreshUserStatus();
		}
	}

	public final boolean isSending(String captureId) {
		boolean bool = false;
		if (captureId != null)
			bool = sendingCaptures.containsKey(captureId);
		return bool;
	}

	/**
	 * 返回当前用户信息 主要包括金额和照片张数
	 */
	public final PriceStats getUserStatus() {
		return userStatus;
	}

	public final synchronized void cancelSending(String commId, String captureId) {
		if (captureId == null)
			return;
		// Passes false so that no status reload follows. The capture then goes back to unUpload,
		// with result 24 and isSendding false.
		removeSending(captureId, false);
		if (captureStore == null) {
			return;
		}
		CaptureInfo info = captureStore.getCaptureInfo(commId, captureId);
		if (info != null) {
			ExecuteResult result = new ExecuteResult(24);
			result.data.put("capInfo", info);
			result.data.put("isSendding", false);
			info.status = CaptureInfo.Status_unUpload;
			excuteFinished(result);
		}
	}

	/**
	 * 取消发送
	 * return true表示取消任务启动成功
	 */
	public final synchronized boolean startCancelTask(String commId) {
		boolean boo = false;
		// Only one cancel task at a time; returns false while one runs or when commId is null.
		if ((commId != null) && (cancelTask == null)) {
			cancelTask = new CancelSendTask(this);
			cancelTask.execute(commId);
			boo = true;
		}
		return boo;
	}

	/**
	 * 重新查询当前用户的状态信息
	 */
	public final void refreshUserStatus() {
		// Any running status load is cancelled and its listener detached, so only the new task can
		// deliver a result.
		if (statusTask != null) {
			statusTask.cancel();
			statusTask.setListener(null);
			statusTask = null;
			ensureStatusTask();
		}
		statusLoading = true;
		CollectionController collectionController = app.controllerFactory
				.getController(CollectionController.class);
		// Uses the city code and account held by CollectionController; the result arrives at
		// UserStatusCallback.
		statusTask.loadStatus(getContext(),
				collectionController.cityConfig.cityCode,
				userStatus,
				collectionController.accountConfig.userName,
				collectionController.accountConfig.getPassword(true));
	}

	/**
	 * Returns true for any non-null dirPath, even when a delete task is already running and no new
	 * one starts.
	 */
	public final synchronized boolean startDeleteTask(String dirPath) {
		boolean boo = false;
		if ((dirPath != null)) {
			if (deleteTask == null) {
				deleteTask = new CaptureDeleteTask(this);
				deleteTask.execute(dirPath);
			}
			boo = true;
		}
		return boo;
	}

	@Override
	public synchronized void cancelOperation() {
		if (cancelTask != null) {
			cancelTask.stop();
			cancelTask = null;
		}

		if (deleteTask != null) {
			deleteTask.stop();
			deleteTask = null;
		}

		if (!tasks.isEmpty()) {
			int len = tasks.size();
			// The tasks are copied to an array first because they are removed from the map inside
			// the loop, by the same toString key under which they were stored.
			CaptureSendTask[] captasks = new CaptureSendTask[tasks.size()];
			tasks.values().toArray(captasks);
			// Every send task is stopped and dropped from the map.
			for (int index = 0; index < len; index++) {
				captasks[index].stop();
				tasks.remove(captasks[index].toString());
				captasks[index] = null;
			}
		}
		System.gc();
	}

	public final synchronized void startSendTask(String dirPath) {
		if (dirPath != null) {
			// Each call starts a new task, stored under its toString() so that cancelOperation can
			// remove it.
			CaptureSendTask task = new CaptureSendTask(this);
			tasks.put(task.toString(), task);
			task.execute(dirPath);
		}
	}

	@Override
	public void release() {
		// Every running task is stopped before the cache is saved to captureInfo.dat with the
		// captureInfo.bak2 backup name.
		this.cancelOperation();
		// 保存账单
		captureStore.save(dataDir, app,"captureInfo.bak2");
	}
}
