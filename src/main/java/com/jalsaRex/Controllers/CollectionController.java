/*
 * Controller for the community search screen. It loads and persists the search condition and city
 * settings, runs a main and a temporary GPS locator, and searches communities near the current
 * position. It also downloads their pictures, uploads new communities and keeps the account's
 * upload lists. Results go back through excuteFinished as ExecuteResult objects with numeric
 * codes; the package-private listener classes write straight into its fields. A normal path is
 * startGps, then LocationRefreshTask starts gpsLocator, CityLocationListener fills searchCondition
 * and calls search, and PhotoDataCallback stores photoList and calls downloadPictures. status is 0
 * at start, 1 while searching, 2 after results and 3 after a failure.
 */
package com.jalsaRex.Controllers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lib.Data.AccountConfigure;
import com.lib.Data.CityList;
import com.lib.Data.CityListListener;
import com.lib.DebugLog;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.GpsLocationManager;
import com.lib.GPS.SimpleGeoPoint;
import com.lib.camera.CameraParam;
import com.lib.framework_controller.MainApplication;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.TemporaryFlodersOperator;
import com.lib.toolkit.image.ImageDownloader;
import com.jalsaRex.Activites.CaptureActivity;
import com.jalsaRex.Data.AddCommunityRequest;
import com.jalsaRex.Data.CollectionItem;
import com.jalsaRex.Data.ItemList;
import com.jalsaRex.Data.ListCacheManager;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.Data.SearchResultList;
import com.jalsaRex.Data.StatusInfo;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.conditions.Conditions;
import com.jalsaRex.conditions.SearchCondition;
import com.jalsaRex.remote.AddCommunityListener;
import com.jalsaRex.remote.AddCommunityTask;
import com.jalsaRex.remote.ChargeHistoryTask;
import com.jalsaRex.remote.CommunitySearchTask;
import com.jalsaRex.remote.HaImageStatusListener;
import com.jalsaRex.remote.HaImageStatusTask;
import com.jalsaRex.settings.SettingsStore;

import java.io.File;
import java.util.Vector;

public class CollectionController extends Controller
{
	/**
	 * Fixed coordinates that both locators are given through setFixedPosition when
	 * MainApplication.debugMode is set.
	 */
	float defaultLatitude = 31.444206f, defaultLongitude = 116.302050f;
	
	/**
	 * Monitor held by clearPhotoData while it drops photoList.
	 */
	public Object lock = new Object();
	/**
	 * gpsLocator feeds searches through CityLocationListener; tempLocator only fills tempPosition
	 * and tempAddress through TempLocationListener.
	 */
	public GpsLocationManager gpsLocator = null;
	public GpsLocationManager tempLocator = null;
	/**
	 * Shared with the listener classes and saved to searchConditionPath by saveSearchCondition.
	 */
	SearchCondition searchCondition = null;
	private String searchConditionPath = "";
	SearchResultList photoList = null;
	/**
	 * Static, so every new controller overwrites it with its own capture directory.
	 */
	public static String captureDir = "";
	private CommunitySearchTask searchRequester = null;
	private ChargeHistoryTask loginRequester = null;
	private ImageDownloader downloader = null;
	private HaImageStatusTask photoRequester = null;
	private AddCommunityTask addressUploader = null;
	public AccountConfigure accountConfig = null;
	public SettingsStore cityConfig = null;
	public CityList cityDataManager = null;
	boolean chargeLoading = true;
	boolean locating = false;
	private boolean searchIncrement = false;
	/**
	 * True until the first resolved city code; it allows at most one district download check in
	 * CityLocationListener.
	 */
	boolean cityNeedsUpdate = true;
	ItemList chargeList = null;
	AddressInfo gpsAddress = null,  tempAddress = null;
	SimpleGeoPoint tempPosition = null;
	/**
	 * Set by the two location listeners; the newer one decides which source getCurrentPosition and
	 * getAddress use first.
	 */
	long lastGpsTime = 0, lastTempGpsTime = 0;
	StatusInfo uploadResult = null;
	private ListCacheManager uploadInfoList = new ListCacheManager();
	private boolean firstLogin =  true;
	byte status = 0;
	private int searchCount = 0;
	/**
	 * Order matters: the search condition and city settings must exist before initCityList, and
	 * cityDataManager exists only after that call.
	 */
	public CollectionController(final Context context){
		super(context);
		// The same path is used for loading here and for saving in saveSearchCondition.
		searchConditionPath  = GeneralToolkit.getFilesFile(app, "searchCondition", false).getAbsolutePath();
		captureDir = GeneralToolkit.createSdcardDir(app, "capture");
		TemporaryFlodersOperator.create(app);
		// A missing or unreadable file gives null, and a fresh condition is used instead.
		searchCondition  = (SearchCondition)Conditions.load(searchConditionPath);
		if(null == searchCondition) searchCondition  = new SearchCondition();
		accountConfig = new AccountConfigure();
		accountConfig.load(app, "account");
		cityConfig = new SettingsStore();
		SharedPreferences preferences = app.getSharedPreferences("configure", Context.MODE_PRIVATE);
		cityConfig.autoLogin = preferences.getBoolean("autoLogin", true);
		cityConfig.cityCode = preferences.getString("cityCode", "");
		cityConfig.cityName = preferences.getString("cityName", "");
		cityConfig.picSendType = (byte)preferences.getInt("picSendType", 0);
		cityConfig.picSendSize = (byte)preferences.getInt("picSendSize", 4);
		cityConfig.citiesUpdate = preferences.getLong("citiesUpdate", 0L);
		// An empty or missing code or name falls back to fixed defaults, so both are non-empty
		// from here on.
		if(null == cityConfig.cityCode || 0 == cityConfig.cityCode.length())
			cityConfig.cityCode = "qd";
		if(null == cityConfig.cityName || 0 == cityConfig.cityName.length())
			cityConfig.cityName = "青岛";
		searchCondition.cityCode = cityConfig.cityCode;
		searchCondition.cityName = cityConfig.cityName;
		// The keyword is cleared on every construction, so a saved keyword is not reused.
		searchCondition.keyword = "";
		// Creates cityDataManager; cityListCallback is already set because field initializers run
		// before this constructor body.
		initCityList();
		if(null != cityConfig.cityCode && cityConfig.cityCode.length()!=0 && (cityConfig.cityName == null || cityConfig.cityName.length() == 0)) {
			cityConfig.cityName = cityDataManager.getCityName(cityConfig.cityCode);
			DebugLog.logForClass(CollectionController.class, "src cityName: "+cityConfig.cityName);
		}
		
		searchRequester = new CommunitySearchTask();
		// Every search answer goes through PhotoDataCallback, which updates photoList and status.
		searchRequester.setListener(new PhotoDataCallback(this));
		initLoginRequester();
		if(null == downloader){
			downloader = new ImageDownloader();
			downloader.setListener(new ImageDownloadHandler(this));
		}
	}
	
	private void initLoginRequester(){
		loginRequester = new ChargeHistoryTask();
		loginRequester.setListener(new ChargeResultHandler(this));
	}
	
	/**
	 * Reloads the cached list for the list's type and status only when its total differs from the
	 * server count. For example, a cached total of 5 against a count of 7 triggers load(type,
	 * status, false). A null list or a negative count is skipped.
	 */
	private void syncUploadCount(UploadInfoDataList list, int lcount){
		if(null == list) return;
		if(lcount<0) return;
		byte type = list.getType();
		byte status = list.getStatus();
		if(list.getTotalCount()!= lcount){
			uploadInfoList.load(type, status, false);
		}
	}
	
	/**
	 * Synchronized so the constructor and the location callback cannot both create a CityList; the
	 * refresh only runs if updateCityList judges the list out of date.
	 */
	final synchronized void initCityList(){
		if(null == cityDataManager){
			cityDataManager = new CityList();
			cityDataManager.loadCityList(app);
			updateCityList(true,cityListCallback);
		}
	}
	  
    private CityListListener cityListCallback = new CityUpdateCallback(this);
	
	public final byte getStatus(){
		return status;
	}
	  
	
    /**
     * One callback object is reused for every image-status request.
     */
    private HaImageStatusListener imageStatusCallback = new RequestCallback(this);      
      /**
       * Any earlier request is detached and cancelled first, so only the newest one reports. The
       * city is sent by code when one is set, otherwise by name with the flag set to true.
       */
      public final void queryImageStatus(Context context,String showId){
    	  if(null == showId) return;
    	  if(null != photoRequester){
    		  photoRequester.setListener(null);
    		  photoRequester.cancel();
    		  photoRequester = null;
    	  }
    	  photoRequester = new HaImageStatusTask();
    	  photoRequester.setListener(imageStatusCallback);    	  
    	  if(null != cityConfig.cityCode && 0!=cityConfig.cityCode.length())
    		  photoRequester.queryHaImageStatus(context,false,cityConfig.cityCode, showId);
    	  else
    		  photoRequester.queryHaImageStatus(context,true,cityConfig.cityName, showId);
      }
      
     
      /**
       * Each image is stored in tmpPicFloder under the URL's last path segment, for example
       * ".../a/b.jpg" becomes tmpPicFloder + "/b.jpg". Items whose URLs end alike share one file.
       * Items with a null or empty URL are skipped.
       */
      public final void downloadPictures(SearchResultList haDataList){
      	if(null == haDataList) return;
      	String path = null;
      	File downloadedPic = null;
      	for(CollectionItem data:(Vector<CollectionItem>)haDataList.getItems()){
      		if(null != data.imageUrl && data.imageUrl.length()!=0){
      			int pos = data.imageUrl.lastIndexOf("/");
      			if(pos!=-1)
      				path = TemporaryFlodersOperator.tmpPicFloder+"/"+data.imageUrl.substring(pos+1);
      			else
      				path = TemporaryFlodersOperator.tmpPicFloder+"/"+data.imageUrl;
      			downloadedPic =  new File(path);
      			// A file already on disk is reported at once with code 51 and is not downloaded
      			// again.
      			if(downloadedPic.exists() && downloadedPic.isFile()){
      				ExecuteResult notifier = new ExecuteResult(51);
      				notifier.data.put("downloadImage", true);
      	            notifier.data.put("HaData", data);
      	            notifier.data.put("imgPath", path);
      	            excuteFinished(notifier);
      	            continue;
      			}
      			// The item id keys the download, so ImageDownloadHandler can match finished files
      			// to items.
      			downloader.download(data.id, path, data.imageUrl);
      		}
      	}    	
      }
      
      /**
       * A different condition object replaces the stored one. Then the method returns without any
       * notification if there is no condition, no locator, or no address from the locator yet.
       * searchCount counts only searches that get past these checks.
       */
      public final void search(SearchCondition condition, boolean incrementSearch){
    	  if(null  != condition && condition != searchCondition){
    		  searchCondition = null;
    		  searchCondition = condition;
    	  }
    	  if(null == searchCondition || null == gpsLocator) return;
    	  if(null == gpsLocator.getAddress()) return;
    	  searchCount++;
    	  status = 1;
    	  searchIncrement = incrementSearch;
    	  // Code 50 is posted before the request starts and carries the increment flag.
    	  ExecuteResult notifier = new ExecuteResult(50);
          notifier.data.put("isIncreate", incrementSearch);
          excuteFinished(notifier);
    	  // A fresh search restarts at page 1 and clears the old photos (posting code 41); an
    	  // incremental search leaves the page as is, and PhotoDataCallback steps it back if the
    	  // search fails.
    	  if(!incrementSearch){
    		  searchCondition.page = 1;
    		  clearPhotoData();
    	  }
    	  searchRequester.queryCommunities(searchCondition, incrementSearch);    	  
      }
      
      //设置账户名和密码
      public final void login(String username, String password){
    	  // The old credentials are captured before they are overwritten, for the comparison
    	  // below.
    	  String priUserName = accountConfig.userName;
    	  String priPassword = accountConfig.getPassword(true);
    	  accountConfig.userName = username;
    	  accountConfig.setPassWord(password);
    	  // release() sets uploadInfoList to null, so it is recreated here.
    	  if(uploadInfoList == null)
    		  uploadInfoList = new ListCacheManager();
    	  // The last setAccount argument is false only when a non-empty previous username and
    	  // password match the new ones. The first call always passes true.
    	  if(firstLogin){
    		  uploadInfoList.setAccount(username, accountConfig.getPassword(true), true);
    	  }else{
    		 if((priUserName!=null && priUserName.length()!=0) &&
    		    (priPassword!=null && priPassword.length()!=0)){
    			  if(priUserName.equals(username) && priPassword.equals(accountConfig.getPassword(true))){
    				  uploadInfoList.setAccount(username, accountConfig.getPassword(true), false);
    			  }else{
    				  uploadInfoList.setAccount(username, accountConfig.getPassword(true), true);
    			  }
        	  }else{
        		  uploadInfoList.setAccount(username, accountConfig.getPassword(true), true);
        	  }
    	  }
    	  // Cleared after the first call, so later logins compare against the previous
    	  // credentials.
    	  firstLogin = false;
      }
      
      /**
       * Returns silently on an empty title or community. The optional flag is read from the first
       * vararg only. A null activity falls back to currentAct.
       */
      public final void startCapture(String title, String community, Activity from, boolean... capturePersonCover){
    	  if(null == title || 0 == title.length()) return;
     	  if(null == community || 0 == community.length()) return;
     	  CameraParam cp = new CameraParam(title, community, cityConfig.cityCode, captureDir, 600, 800, true);
     	  boolean isCapturePerSonCover = false;
     	  if(null != capturePersonCover && capturePersonCover.length > 0)
     		 isCapturePerSonCover = capturePersonCover[0];
     	  if(null == from)
     		 CaptureActivity.startForResult(currentAct, cp, isCapturePerSonCover);  
     	  else
     		CaptureActivity.startForResult(from, cp, isCapturePerSonCover); 
      }
      
      /**
       * Same as startCapture, except a non-null cityCode overrides the configured one.
       */
      public final void startCaptureWithCity(String title, String community, String cityCode, Activity from, boolean... capturePersonCover){
    	  if(null == title || 0 == title.length()) return;
     	  if(null == community || 0 == community.length()) return;
     	  CameraParam cp = null;
     	  if(null == cityCode){
     		 cp = new CameraParam(title, community, cityConfig.cityCode, captureDir, 600, 800, true);
     	  }else{
     		 cp = new CameraParam(title, community, cityCode, captureDir, 600, 800, true);
     	  }
     	  boolean isCapturePerSonCover = false;
     	  if(null != capturePersonCover && capturePersonCover.length > 0)
     		 isCapturePerSonCover = capturePersonCover[0];
     	  if(null == from)
     		 CaptureActivity.startForResult(currentAct, cp, isCapturePerSonCover);  
     	  else
     		CaptureActivity.startForResult(from, cp, isCapturePerSonCover); 
      } 
  
      //添加小区：名称，地址，城市代码
      public final synchronized void addCommunity(String name, String address, String code, AddressInfo addrinfo, byte haclcode){
    	  SimpleGeoPoint position = null;
    	  if(null != gpsLocator) 
    		  position = gpsLocator.getAddress();
    	  // Without a locator position, code 35 is posted with code -1 and nothing is sent.
    	  if(null == gpsLocator || null == position){
        	  //定位失败
        	  ExecuteResult notifier = new ExecuteResult(35);
        	  notifier.put("name", name);
        	  notifier.put("code", Integer.valueOf(-1));
        	  notifier.put("desc", "无法获得当前gps位置信息，稍后后重试！");        	 
        	  excuteFinished(notifier);
        	  return;
          }
    	  // A null name or address returns with no notification at all.
    	  if(null == name || null == address )
         		return;
     	  // Cancels any earlier upload and then sets locating, so UploadResultCallback, which acts
     	  // only while locating is true, handles only this request's answer.
     	  stopUpload();
     	  uploadResult = null;
     	  locating = true;
     	  addressUploader = new AddCommunityTask();
           addressUploader.setListener(new UploadResultCallback(this));
           AddCommunityRequest request = new AddCommunityRequest();
           request.userId = accountConfig.userName;
           request.password = accountConfig.getPassword(true);
           request.token = null;
           request.commName = name;
           request.street = address;
           //经度
           request.gpsX = position.longitude;
           //纬度
           request.gpsY = position.latitude;
           request.remark = code;
           request.haClCode = SearchCondition.getHtmlHalCodeParamByCode(haclcode);
           if(null != addrinfo){
        	   request.province = addrinfo.province;
        	   // The city is sent by code when one is known, otherwise by name with opFlag
        	   // set.
        	   if(addrinfo.cityCode !=null && addrinfo.cityCode.length()!=0){
        		   request.opFlag = false;
        		   request.city = addrinfo.cityCode;
        	   }else{
        		   request.opFlag = true;
        		   request.city = addrinfo.cityName;
        	   }
        	   request.cityName = addrinfo.cityName;
        	   // A district code is looked up only when both the district name and the city code
        	   // are present.
        	   if(null != addrinfo.districtName){
        		   request.district = addrinfo.districtName;
        		   if(null!= addrinfo.cityCode)
        			   request.distCode = cityDataManager.getAreaCode(addrinfo.cityCode, addrinfo.districtName);
        	   }
        	   request.reStreet = addrinfo.street;
        	   request.streetNo = addrinfo.builddingNo;
           }
           addressUploader.addCommunity(request);           
      }
      
      //async == false saves on the calling thread, otherwise a background thread saves
      public final void saveConfigure(boolean... async){
    	  // With no argument the save runs on a background thread. Passing false saves inline
    	  // while holding the controller's monitor, the same one its synchronized methods use.
    	  if(null != async && async.length!=0 && !async[0]){
    		  synchronized (this) {
    			  cityConfig.save(app, "configure");
			}
    	  }
    	  else
    		  new ConfigureThread(this).start();
      }  
      
      /**
       * Returns true only when a refresh was started. Age is measured in milliseconds against
       * 2.592E6. A citiesUpdate of 0 means the list was never refreshed: the interval is then the
       * whole current time, so the refresh runs. With no cityDataManager it returns false.
       */
      public final boolean updateCityList(boolean updateWhenOutofDate, final CityListListener listener){
    	  boolean needsUpdate = false;
    		if(null !=cityDataManager){
    			if(updateWhenOutofDate){
    				double interval = System.currentTimeMillis()*1.0 - (double)cityConfig.citiesUpdate;
    				if(interval>=2.592E06){
    					cityDataManager.refreshCityList(app, listener);   			
    					needsUpdate = true;
    				}
    				else
    					DebugLog.logForObject(this, "did not update city list: date is not out of date");
    			}else{
    				cityDataManager.refreshCityList(app, listener);
					needsUpdate = true;
    			}
    			
    		}
    		return needsUpdate;
      }
      
      public final int getSearchCount(){
    	  return searchCount;
      }
      
      /**
       * The locator is built once with the configured city name. Each call resets status and
       * schedules a LocationRefreshTask, which starts the locator from onPostExecute after
       * clearing the photos.
       */
      public final synchronized void startGps(){
       	 status = 0;
    	  if(null == gpsLocator){
    		  gpsLocator = new GpsLocationManager(app, app.mapManager, cityConfig.cityName);
    		  gpsLocator.useFixedLocation=MainApplication.debugMode;
    		  gpsLocator.addListener(new CityLocationListener(this));
    	  }
    	new LocationRefreshTask(this).execute(0); 
      } 
      
      @Override
      public void cancelOperation() {
    	  
      }
      
      public final synchronized void stopGps(){
    	  if(null != gpsLocator)
    		  gpsLocator.stop();
      } 
      
      /**
       * The source that reported last is tried first. For example, with lastGpsTime 1000 and
       * lastTempGpsTime 2000, the order is tempPosition, then gpsLocator, then tempLocator. Equal
       * times favour gpsLocator. The result may be null.
       */
      public final SimpleGeoPoint getCurrentPosition(){
    	  SimpleGeoPoint result = null;
    	  if(lastGpsTime>= lastTempGpsTime){
    		  if(null != gpsLocator) result =  gpsLocator.getAddress();
    		  if(null == result) result = tempPosition;
    		  if(null != tempLocator && null == result) result = tempLocator.getAddress();
    	  }else{
    		  result = tempPosition;
    		  if(null == result && null != gpsLocator) result =  gpsLocator.getAddress();    		 
    		  if(null != tempLocator && null == result) result = tempLocator.getAddress();
    	  }
    	  return result;  	
      }
      
      public final AddressInfo getAddress(){
    	  // Unlike getCurrentPosition there is no fallback, so this returns null when the newer
    	  // source has no address, even if the other one has.
    	  return (lastGpsTime>=lastTempGpsTime)?gpsAddress:tempAddress;
      }
      
      
      
      @Override
  	protected void finalize() throws Throwable {
      	// The search condition is also saved here when the object is finalized, which the JVM may
      	// do late or never.
      	saveSearchCondition();  	
  		super.finalize();
  	  }
      
      public final void startTempGps(){
    	  if(null == tempLocator){
    		  tempLocator = new GpsLocationManager(app, app.mapManager, cityConfig.cityName);
    		  tempLocator.useFixedLocation=MainApplication.debugMode;
    		  tempLocator.addListener(new TempLocationListener(this));
    	  }
    	  // Only started when not already running; the fixed debug position must be set before
    	  // start.
    	  if(!tempLocator.isRunning()){
    		  if(MainApplication.debugMode)
    			  tempLocator.setFixedPosition(defaultLatitude, defaultLongitude);
    		  tempLocator.start(app,10000);
    	  }
      }
      
      public final void stopTempGps(){
    	  if(null != tempLocator)
    		  tempLocator.stop();
      }
      
      public final ListCacheManager getUploadInfoList(){
    	  // Recreated lazily after release(), passing false as the last setAccount argument.
    	  if(uploadInfoList == null){
    		  uploadInfoList = new ListCacheManager();
    		  uploadInfoList.setAccount(accountConfig.userName, accountConfig.getPassword(true), false);
    	  }
    	  return uploadInfoList;
      }
      
      public final void notifyNotLogin(){
   	      ExecuteResult notifier = new ExecuteResult(36);
   	      excuteFinished(notifier);
      }
      
      public final void relogin(){
    	  if(null != loginRequester){
    		  loginRequester.setListener(null);
    		  loginRequester.cancel();
    		  initLoginRequester();
    	  }
    	  chargeLoading = true;
    	  // chargeLoading is set before the query so callers see loading until the answer arrives.
    	  loginRequester.queryChargeHistory(getContext(), "qd", accountConfig.userName, accountConfig.getPassword(true));
      }
      
      public final boolean isChargeLoading(){
    	  // Returns chargeLoading, which relogin sets and the charge answer or release clears.
    	  return chargeLoading;
      }
      
      public final SearchCondition getSearchCondition(){
    	  return searchCondition;
      }
      
      public final void saveSearchCondition(){
    	  if(null != searchCondition)
    		  GeneralToolkit.saveObject(searchConditionPath, searchCondition);
      }

      public final void clearPhotoData(){
    	  // Code 41 is posted even when there was no list to clear.
    	  synchronized (lock) {
    		  if(null != photoList) photoList.clear();
    		  photoList = null;
			ExecuteResult notifier = new ExecuteResult(41);
			excuteFinished(notifier);
		}  
      }
      
      public final SearchResultList getPhotoData(){
    	  return photoList;
      }
      
      public final ItemList getChargeList(){
    	  return chargeList;
      }
      
      public final void saveAccount(){
    	  accountConfig.save(app, "account");
      }
      
      @Override
      public void release() {
    	  // The list manager is dropped; getUploadInfoList and login recreate it on demand.
    	  if(null != uploadInfoList) {
    		  uploadInfoList.clearAll(false);
    		  uploadInfoList.setListener(null);
    		  uploadInfoList = null;
    	  }  
    	  stopGps();
    	  if(null != photoRequester){
    		  photoRequester.setListener(null);
    		  photoRequester.cancel();
    		  photoRequester = null;
    	  }
    	  if(null!=searchRequester) 
    		  searchRequester.cancel();
    	  if(null!=loginRequester)
    		  loginRequester.cancel();
    	  if(null!= downloader)
    		  downloader.cancelAll();
    	  if(null != photoList){
    		  photoList.clear(); 
    		  photoList = null;
    	  }
    	  
    	  // Cleared so isChargeLoading does not report a load the cancelled request will never
    	  // finish.
    	  chargeLoading = false;
          
      }
      
      public final void clearCache(){
    	  TemporaryFlodersOperator.delete(app);
    	  GeneralToolkit.deleteFile(TemporaryFlodersOperator.mainAppDirInSdCard + "/tmpImage");
    	  // The temporary folders are always deleted; the cache, picture and web-cache folders
    	  // only when cityConfig.cityLoaded is set.
    	  if(cityConfig.cityLoaded){
    		  GeneralToolkit.deleteFile(TemporaryFlodersOperator.cache);    	  
        	  GeneralToolkit.deleteFile(TemporaryFlodersOperator.tmpPicFloder);    	  
        	  GeneralToolkit.deleteFile(TemporaryFlodersOperator.tmpWebCache);
    	  }
      }
      
      public final AddressInfo getGpsAddress(){
    	  return gpsAddress;
      }
      
      public final boolean isSearchIncrement(){
    	  return searchIncrement;
      }
      
      public final boolean isLocating(){
    	  return locating;
      }
      
      public final void stopUpload(){
    	  if(null != addressUploader) {
    		  addressUploader.cancel();
    		  addressUploader.setListener((AddCommunityListener)null);
    		  addressUploader = null;
    		  System.gc();
    	  }
    	  // Cleared even when no upload exists, so any late upload answer is ignored.
    	  locating = false;
      }
      
      public final StatusInfo getUploadResult(){
    	  return uploadResult;
      }
      
      /**
       * Compares six cached lists, each given by type and status, with counts from the capture
       * controller's stats. It returns early if the list manager, that controller or its stats are
       * missing. The pairing is kept exactly as written: list (0,4) uses count 0, and list (1,2)
       * uses count 8.
       */
      public final void syncUploadStatus(){
    	  if(null == uploadInfoList) return;
    	  CaptureController captureController = app.controllerFactory.getController(CaptureController.class);
    	  if(null == captureController) return;
    	  PriceStats stats = captureController.getUserStatus();
    	  if(null == stats) return;
    	  UploadInfoDataList list = uploadInfoList.getCachedList((byte)0, (byte)2);
    	  int lcount = stats.getCountOf((byte)2);
    	  syncUploadCount(list, lcount);
    	  
    	  list = uploadInfoList.getCachedList((byte)0, (byte)3);
    	  lcount = stats.getCountOf((byte)3);
    	  syncUploadCount(list, lcount);
    	  
    	  list = uploadInfoList.getCachedList((byte)0, (byte)4);
    	  lcount = stats.getCountOf((byte)0);
    	  syncUploadCount(list, lcount);
    	  
    	  list = uploadInfoList.getCachedList((byte)1, (byte)2);
    	  lcount = stats.getCountOf((byte)8);
    	  syncUploadCount(list, lcount);
    	  
    	  list = uploadInfoList.getCachedList((byte)1, (byte)3);
    	  lcount = stats.getCountOf((byte)9);
    	  syncUploadCount(list, lcount);
    	  
    	  list = uploadInfoList.getCachedList((byte)1, (byte)4);
    	  lcount = stats.getCountOf((byte)6);
    	  syncUploadCount(list, lcount);
    	  
      }
}
