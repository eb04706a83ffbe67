/*
 * Runs the app's main screen, where a ViewChanger swaps between a city list or detail page, a
 * pending-upload list, a charge page and a system page. switchPage tracks the current main page
 * and, for each main page, a remembered detail sub-page in pageSubPages, and it builds each page
 * the first time it is needed. onCreate gets app-wide controllers from the application's factory,
 * registers listeners on them and fills the two header texts with the pending picture count and an
 * account sum. onDestroy removes those same listeners and releases the pages. Static helpers let
 * the listener and handler classes reach the activity, and the static flags gate the notice check.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lib.Data.SerialObject;
import com.lib.DebugLog;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.toolkit.DialogUtils;
import com.lib.widgets.FlowTextView;
import com.lib.widgets.FytTabRadio;
import com.lib.widgets.ViewChanger;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.Controllers.AccountController;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.Pages.ChargePage;
import com.jalsaRex.Pages.CityListPage;
import com.jalsaRex.Pages.DetailPage;
import com.jalsaRex.Pages.SystemPage;
import com.jalsaRex.Pages.WaitUploadListView;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.remote.NoticeTask;
import com.jalsaRex.widgets.ConfirmDialog;
import com.jalsaRex.widgets.ExitConfirmDialog;

import java.util.HashMap;

public class MainActivity extends Activity{
	/**
	 * Static, so every instance shares it; startNoticeCheck does nothing while it is true.
	 */
	static boolean noticeShowing = false;
	static boolean busy = false;//用来互斥启动公告检查

	private FlowTextView topText = null;
	private FlowTextView bottomText = null;
	private ViewChanger viewChanger = null;
	CityListPage cityListPage = null;
	private WaitUploadListView waitUploadList =null;
	ChargePage chargePage =null;
	private SystemPage systemPage =null;
	DetailPage detailPage =null;
	/**
	 * Maps a PageType to the DetailPageType last opened under it. A missing entry means the main
	 * page shows its own view, for example the city list instead of the detail page.
	 */
	private HashMap pageSubPages = new HashMap();
	FytTabRadio tabRadio = null;
	/**
	 * Together with page, this is the pair currently on screen; switchPage returns early when a
	 * request matches both.
	 */
	private DetailPageType subPage = null;
	PageType page = null;
	AlertDialog dialog = null;
	/**
	 * Built in onSaveInstanceState with the current page pair and read back in onCreate from the
	 * "serialData" key.
	 */
	public SerialObject savedState = null;
	/**显示进度对话框*/
	ProgressDialog progressDialog = null;

	/**
	 * These are kept as fields so onDestroy can remove exactly the instances that onCreate
	 * registered.
	 */
	private ExecuteListener updateListener = null;
	private ExecuteListener feedbackListener = null;
	private ExecuteListener bindListener = null;
	private ExecuteListener accountListener = null;

	ConfirmDialog noticeDialog = null;
	
	NoticeTask noticeTask = null;
	
	Handler messageHandler = null;

	/*
	 * 解除上传互斥标志
	 * */
	static void releaseBusy()
	{
		// Clears the flag that startNoticeCheck sets. Until this runs, further startNoticeCheck calls do
		// nothing.
		busy = false;
	}

	/*
	 * 设置要上传的图片张数
	 * */
	private void setPendingCount(int pendingCount)
	{
		// A positive count shows the number followed by the waitForUpload string, for example 3
		// gives "3" plus that text; zero or a negative count clears and hides the top text.
		// Because bottom is null and ignoreClear is true, the bottom text is left as it is.
		if (pendingCount > 0)
		{
			StringBuffer header = new StringBuffer();
			header.append(Integer.toString(pendingCount));
			header.append(getString(R.string.waitForUpload));
			setHeaderText(header.toString(), null, true);
		}
		else
		{
			setHeaderText("", null, true);
		}
	}

	static void updatePendingCount(final MainActivity activity, final int pendingCount)
	{
		activity.setPendingCount(pendingCount);
	}

	/**
	 * The force array is passed on unchanged as switchPage's varargs, so null or an empty array
	 * means no force.
	 */
	static void showPage(final MainActivity activity, final PageType main, final DetailPageType detail,
			final boolean[] force)
	{
		activity.switchPage(main, detail, force);
	}

	/*
	 * 切换页面*/
	void switchPage(final PageType main, final DetailPageType detail,
			final boolean... force)
	{
		// A null main is ignored. A request for the pair already shown returns before the force
		// flag is looked at, so even a forced call for the current pair changes nothing.
		if ((main == null) || ((page == main) && (subPage == detail)))
		{
			return;
		}

		LinearLayout mainView = null;
		// Without force, the sub-page comes from the remembered entry for main and the detail
		// argument is ignored. For example, if main maps to X, switchPage(main, null) still shows
		// the detail page for X.
		this.subPage = (DetailPageType) pageSubPages.get(main);

		page = main;

		// With force set, the remembered entry for main is replaced by detail, or removed when
		// detail is null, and detail becomes the current sub-page. onKeyDown relies on this to
		// step back from a detail page.
		if ((force != null) && (force.length > 0) && (force[0] == true))
		{
			pageSubPages.remove(page);

			if (detail != null)
			{
				pageSubPages.put(main, detail);
			}

			subPage = detail;
		}

		if (main == PageType.main)
		{
			if (subPage != null)
			{
				if (detailPage == null)
				{
					initDetailPage();
				}

				mainView = detailPage;
			}
			else
			{
				if (cityListPage == null)
				{
					initCityList();
				}

				mainView = cityListPage;
			}
		}
		else if (main == PageType.waitSend)
		{
			// The list is reloaded only when it is first created; later visits show it as it was
			// left.
			if (waitUploadList == null)
			{
				initWaitUploadList();
				waitUploadList.reloadList();
			}

			mainView = waitUploadList;
		}
		else if (main == PageType.charge) //充值界面
		{
			if (chargePage == null)
			{
				chargePage = new ChargePage(this);

				chargePage.setListener(new MainChargeActionListener(this));
				chargePage.setLogoutListener(new MainLogoutClickListener(this));
			}

			mainView = chargePage;
		}
		else if (main == PageType.system)
		{
			if (systemPage == null)
			{
				systemPage = new SystemPage(this);
			}

			mainView = systemPage;
		}

		viewChanger.showView(mainView, true);
	}
	
	private void initCityList()
	{
		if (cityListPage == null)
		{
			cityListPage = new CityListPage(this);
			cityListPage.setListener(new MainCommDetailListener(this));
			cityListPage.setConfirmClickListener(new AddCommClickListener(this));
		}
	}
	/**
	 * 退出登陆
	 */
	final void showLogoutDialog()
	{
		try
		{
			// The UpdateController is released before the question is asked, so it stays released
			// even if the user cancels.
			final UpdateController controller = (UpdateController) PhotoCollectionApplication.getInstance(this).controllerFactory
					.getController(UpdateController.class);
			
			controller.release();
			dialog = DialogUtils.createDialog(this,null,
					getString(R.string.logout),
					getString(R.string.askForLogout));
			
			dialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.sure),new MainLogoutListener(this));
			// A null listener means the button only dismisses the dialog.
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
			dialog.show();
		}
		catch (final Exception e)
		{
			e.printStackTrace();

			// If building or showing the dialog throws, a partly built dialog is cancelled and the
			// field is cleared.
			if (dialog != null)
			{
				dialog.cancel();
				dialog = null;
			}
		}
	}

	/*
	 * 启动公告检查任务，busy 防止重复启动
	 * */
	static void startNoticeCheck(final MainActivity activity)
	{
		// Starts only when no notice is showing and no start is in progress. busy stays set until
		// releaseBusy is called.
		if (!noticeShowing && !busy)
		{
			busy = true;

			// A task is launched only when this activity holds no notice dialog; the task's
			// callback is bound to this activity.
			if (activity.noticeDialog == null)
			{
				activity.noticeTask = new NoticeTask();
				activity.noticeTask.callback = new NoticeCallback(activity);
				activity.noticeTask.launch(activity);
			}
		}
	}
	
	private void initDetailPage()
	{
		if (detailPage == null)
		{
			detailPage = new DetailPage(this);
			detailPage.setListener(new MainPageCallback(this));
		}
	}

	static void exitApp(final MainActivity activity)
	{
		PhotoCollectionApplication.getInstance(activity).exitApp();
		activity.finish();
	}

	private void initWaitUploadList()
	{
		if (waitUploadList == null)
		{
			waitUploadList = new WaitUploadListView(this);
			waitUploadList.setBackListener(new WaitSendClickListener(this));
		}
	}

	static void clearDialog(final MainActivity activity)
	{
		// Lets the listener classes drop the logout dialog reference when they are done with it.
		activity.dialog = null;
	}
	
	/*
	 * 设置主界面Title */
	public final void setHeaderText(final String top, final String bottom,final boolean ignoreClear)
	{
		// A null text clears and hides its view only when ignoreClear is false, and otherwise
		// leaves the view untouched. An empty string always clears and hides it; a non-empty one
		// shows it. For example, setHeaderText(null, "", true) keeps the top text and hides the
		// bottom text.
		if (top == null)
		{
			if (ignoreClear == false)
			{
				topText.setText("");
				topText.setVisibility(View.GONE);
			}
		}
		else
		{
			if (top.length() == 0)
			{
				topText.setVisibility(View.GONE);
				topText.setText("");
			}
			else
			{
				topText.setVisibility(View.VISIBLE);
				topText.setText(top);
			}
		}

		if (bottom == null)
		{
			if (ignoreClear == false)
			{
				bottomText.setText("");
				bottomText.setVisibility(View.GONE);
			}
		}
		else
		{
			if (bottom.length() == 0)
			{
				bottomText.setVisibility(View.GONE);
				bottomText.setText("");
			}
			else
			{
				bottomText.setVisibility(View.VISIBLE);
				bottomText.setText(bottom);
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data)
	{
		// Any progress dialog left open is closed whatever request returned.
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}

		switch (requestCode)
		{
			// Request code 20 with result data copies the "id" and "name" extras into a bundle for
			// CaptureStartHandler.
			case 20 :
			{
				if (data != null)
				{
					final String code = data.getStringExtra("id");
					final String desc = data.getStringExtra("name");
					final Handler handler = new CaptureStartHandler(this);
					final Message msg = handler.obtainMessage();
					final Bundle bundle = new Bundle();

					bundle.putString("id", code);
					bundle.putString("name", desc);
					msg.setData(bundle);
					// The id and name are passed on to CaptureStartHandler after a 300 ms delay instead
					// of being applied directly.
					handler.sendMessageDelayed(msg, 300L);
				}
				
				break;
			}

			default :
			{
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		tabRadio = (FytTabRadio) findViewById(R.id.radiobtn_capture);
		viewChanger = (ViewChanger) findViewById(R.id.contentView);
		topText = (FlowTextView) findViewById(R.id.captureFlowTitle);
		bottomText = (FlowTextView) findViewById(R.id.chargeFlowTitle);
		topText.setProgress(0.46f);
		bottomText.setProgress(0.75f);

		final CaptureController captureController = PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CaptureController.class);
		final CollectionController collectController = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CollectionController.class);

		collectController.setCurrentAct(this);
		// Both header texts start cleared and hidden before they are filled below.
		setHeaderText(null, null, false);

		final PriceStats stats = captureController.getUserStatus();

		if (stats != null)
		{
			// The sum of maxPrice and totalPrice is shown with the money unit only when it is
			// positive. For example, 2.5 + 10.0 is shown as "12.5" followed by the unit; otherwise
			// the bottom text is hidden.
			final float sum = stats.maxPrice + stats.totalPrice;

			if (sum > 0)
			{
				setHeaderText(null, sum + getString(R.string.moneyUnit), true);
			}
			else
			{
				setHeaderText(null, "", true);
			}

			DebugLog.logForClass(MainActivity.class,"set account info_1 : " + sum);
		}
		else
		{
			DebugLog.logForClass(MainActivity.class, "set account info_2 : null");
			setHeaderText(null, "", true);
		}

		messageHandler = new MainInitHandler(this);

		final BindController bindController = (BindController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(BindController.class);

		bindController.setCurrentAct(this);
		bindListener = new BindResultListener(this);
		
		try
		{
			// If registration throws, the error is printed and onCreate carries on; onDestroy
			// still calls removeListener with this instance.
			bindController.addExcuteListener(bindListener);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		final RadioGroup group = (RadioGroup) findViewById(R.id.radiobtns);

		group.setOnCheckedChangeListener(new MainRadioListener(this));

		final CaptureController capController = (CaptureController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CaptureController.class);
		try
		{
			accountListener = new AccountInfoListener(this);
			capController.addExcuteListener(accountListener);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		// Registered only when no update listener is already held; the feedback listener below
		// follows the same rule.
		if (updateListener == null)
		{
			updateListener = new UpdateResultListener(this);
			final UpdateController updateController = PhotoCollectionApplication.getInstance(this).controllerFactory.getController(UpdateController.class);
			try
			{
				updateController.addExcuteListener(updateListener);
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

		if (feedbackListener == null)
		{
			final AccountController accountController = (AccountController) PhotoCollectionApplication.getInstance(this).controllerFactory
					.getController(AccountController.class);
			feedbackListener = new MainToastListener(this);
			try
			{
				accountController.addExcuteListener(feedbackListener);
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

		final CaptureController curCaptureController = (CaptureController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CaptureController.class);
		// When there is no capture store, the count is 0, which hides the top text.
		if (curCaptureController.getCaptureStore() != null)
		{
			setPendingCount(curCaptureController.getCaptureStore().countPictures());
		}
		else
		{
			setPendingCount(0);
		}

		// When restoring, each page that existed at save time is rebuilt and reads its own state
		// from the bundle. Choosing which page to show is left to MainRestoreHandler, which runs
		// as a delayed message on this thread.
		if (savedInstanceState != null)
		{
			savedState = (SerialObject) savedInstanceState.getSerializable("serialData");
			if (savedInstanceState.getBoolean("hasMain", false) && (cityListPage == null))
			{
				initCityList();
				cityListPage.restoreState(savedInstanceState);
			}

			if (savedInstanceState.getBoolean("hasDetail", false) && (detailPage == null))
			{
				initDetailPage();
				detailPage.restoreState(savedInstanceState);
			}

			if (savedInstanceState.getBoolean("hasUnUploadList", false) && (waitUploadList == null))
			{
				initWaitUploadList();
				waitUploadList.restoreState(savedInstanceState);
			}

			Handler h = new MainRestoreHandler(this);
			h.sendMessageDelayed(h.obtainMessage(), 10L);	//等待10毫秒
		}
		else
		{
			// A fresh start shows the city list, because the main page has no remembered sub-page
			// yet, and then starts MainSplashThread.
			switchPage(PageType.main, null);	
			new MainSplashThread(this).start();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		final UpdateController controller = (UpdateController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(UpdateController.class);

		// Listeners are removed from the app-wide controllers so they do not keep calling into a
		// destroyed activity.
		controller.removeListener(updateListener);
		updateListener = null;
		AccountController accountController = (AccountController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(AccountController.class);

		if (feedbackListener != null)
		{
			accountController.removeListener(feedbackListener);
		}

		feedbackListener = null;
		((BindController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(BindController.class)).removeListener(bindListener);
		((CaptureController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CaptureController.class)).removeListener(accountListener);
		// The pages' listeners on the app-wide controllers go with this screen too.
		if (cityListPage != null) cityListPage.release();
		if (detailPage != null) detailPage.release();
		if (waitUploadList != null) waitUploadList.release();
		if (chargePage != null) chargePage.release();

		super.onDestroy();
	}

	/*按电话上面的返回键*/
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// The back key is always reported as handled; only other keys go to the superclass.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back works in steps: first leave a remembered detail sub-page, then go from any
			// other tab to the main page, and finally ask to exit from the main page. For example,
			// on the charge page with a remembered charge sub-page, back returns to the plain
			// charge page.
			DetailPageType sub =(DetailPageType) pageSubPages.get(page);

			if (sub != null)
			{
				switchPage(page, null, true);
			}
			else if (page != PageType.main)
			{
				if (page == PageType.waitSend)
				{
					// On the upload list, a true result from clearOwner uses up the back press and
					// keeps the page.
					if (waitUploadList.clearOwner())
					{
						return result;
					}
				}

				// The main page is forced back with its own remembered sub-page, and the first tab
				// is checked so the radio group matches the page.
				switchPage(PageType.main, (DetailPageType) pageSubPages.get(PageType.main), true);
				tabRadio.setChecked(true);
			}
			else
			{
				//这里表示主页面退出应用程序
				new com.jalsaRex.widgets.ExitConfirmDialog().showExitDialog(MainActivity.this);
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		Toast toast = null;
		// These item ids are the ones given in onPrepareOptionsMenu.
		switch (item.getItemId())
		{
			case 0 : {
				CollectionController controller = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
						.getController(CollectionController.class);
				// Turns on the application's test mode (fixed location). Nothing on this screen
				// turns it off.
				PhotoCollectionApplication.debugMode = true;
				toast = Toast.makeText(this, getString(R.string.start_test_tip),
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			case 1 : {
				showLogoutDialog();					//退出登陆
				break;
			}
			case 2 : {
				ExitConfirmDialog confirmDialog = new ExitConfirmDialog();
				confirmDialog.showExitDialog(this);		//程序退出
				break;
			}
			default :
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 当前activity暂停时调用
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		// The menu is cleared and rebuilt each time it is prepared, so items never pile up; the
		// third argument sets their order.
		menu.clear();

		MenuItem item = menu.add(0, 0, 1,
				getString(R.string.start_test_name));

		item = menu.add(0, 1, 2, getString(R.string.logout));
		item = menu.add(0, 2, 3, getString(R.string.exit));
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * 当前activity启动时调用
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		final CollectionController collection = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CollectionController.class);
		// This activity is re-registered as the current one with both controllers every time it
		// resumes.
		collection.setCurrentAct(this);
		final CaptureController captureController = (CaptureController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CaptureController.class);
		captureController.setCurrentAct(this);

		// Pages already built refresh from the shared config, which may have been changed on
		// another screen such as PicSendTypeActivity.
		if (systemPage != null)
		{
			systemPage.updateCheckBox(collection);
			systemPage.setStatusText(collection.cityConfig.picSendType);
		}

		if ((chargePage != null) && (collection.accountConfig.phoneNumber != null))
		{
			chargePage.phoneView.setText(collection.accountConfig.phoneNumber);
		}

	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		savedState = new SerialObject();

		//保存页面信息
		Log.v("mylog", "save page info");
		// The page pair goes into the SerialObject stored under "serialData"; the has* flags tell
		// onCreate which pages to rebuild.
		savedState.put("pageMain", page);
		savedState.put("pageSub", subPage);
		Log.v("mylog", "save page main");
		if (cityListPage != null) //不为空
		{
			outState.putBoolean("hasMain", true);//加一个hasMain
			// Each page writes its own state into the same bundle, so their keys share one
			// namespace.
			cityListPage.saveState(outState);
		}

		Log.v("mylog", "save page detail");
		if (detailPage != null)
		{
			outState.putBoolean("hasDetail", true);
			detailPage.saveState(outState);
		}

		Log.v("mylog", "save page upload list");
		if (waitUploadList != null)
		{
			outState.putBoolean("hasUnUploadList", true);
			waitUploadList.saveState(outState);
		}

		Log.v("mylog", "save serial");
		outState.putSerializable("serialData", savedState);
		super.onSaveInstanceState(outState);
	}
}
