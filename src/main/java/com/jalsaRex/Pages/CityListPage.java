/*
 * Builds the city result list page: it inflates page_main, sets the HaclCode, distance and status
 * spinners from the shared CollectionController's search condition, and hands clicks, touches and
 * selections to small listener objects that take this page. Search and bind results come back
 * through listeners registered on the app-wide controllers; they call fillList, updateItem,
 * setControlsEnabled and the progress-dialog methods here. saveState and restoreState carry the
 * list views through a Bundle. The saved views are reused only when listVersion still matches the
 * controller's search count. release must be called when the page is discarded so both controllers
 * drop their listeners.
 */
package com.jalsaRex.Pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lib.Data.SerialObject;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.SimpleGeoPoint;
import com.lib.toolkit.StringToolkit;
import com.lib.widgets.NoticeView;
import com.lib.widgets.pullToRefresh.ListItemFoot;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.CollectionItem;
import com.jalsaRex.Data.SearchResultList;
import com.jalsaRex.Data.SimplePicListMapper;
import com.jalsaRex.Data.ui.SimplePicListData;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.conditions.SearchCondition;
import com.jalsaRex.widgets.SimplePicList;

import java.util.HashMap;
import java.util.Vector;

/** 
 * 城市列表页面控件。
 */
public class CityListPage extends LinearLayout {

	/*---------------- Member ----------------*/
	/** 界面状态提示 */
	NoticeView noticeView = null;
	/** 小标题 */
	TextView subTitleView = null;
	/** 右上角按钮，未绑定时显示 */
	ImageButton actionButton = null;
	/** 底部按钮，确认 */
	Button confirmButton = null;
	/** HaclCode选择下拉框 */
	Spinner haclSpinner = null;
	/** 已核实/待核实选择下拉框 */
	Spinner statusSpinner = null;
	/** 搜索范围选择下拉框 */
	Spinner distanceSpinner = null;
	/** Transparent button over the three spinners; a tap opens the one under it */
	Button spinnerButton = null;
	/**
	 * Enabled and disabled with mapButton and spinnerButton in setControlsEnabled; switchSubTitle
	 * swaps its icon to match which title view is showing.
	 */
	private ImageButton switchButton = null;
	private ImageButton mapButton = null;
	EditText searchEdit = null;
	/**
	 * subTitleView is one of its children; switchSubTitle and saveState decide the title mode by
	 * comparing getCurrentView with subTitleView.
	 */
	ViewSwitcher viewSwitcher = null;
	/** 信息列表 */
	SimplePicList picList = null;
	/** 页面初始化完成 */
	boolean ready = false;
	/** 通用进度条提示 */
	ProgressDialog progressDialog = null;
	/** 结果页数 */
	int pageIndex = 0;
	/** 列表版本：用于判断列表是否发生过更新 */
	int listVersion = -1;
	/** 消息监听者，用于通知主框架处理消息 */
	StringCallback listener = null;
	/**
	 * Kept in fields so release can remove the same instances that initView registered.
	 */
	private CityListResultListener resultListener = null;
	private BindResultListener bindListener = null;

	/*---------------- ctor ----------------*/
	public CityListPage(Context context) {
		super(context);
		// Both constructors end in initView, so a page built from XML and one built in code get
		// the same wiring.
		initView(context);
	}

	public CityListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 视图初始化
	 */
	private void initView(Context context) {
		ready = false;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this page makes the inflated views its children, which the findViewById
		// calls below rely on.
		inflater.inflate(R.layout.page_main, this, true);
		// Get component
		noticeView = (NoticeView) findViewById(R.id.noticeView);
		subTitleView = (TextView) findViewById(R.id.subtitle);
		actionButton = (ImageButton) findViewById(R.id.titlebtn);
		confirmButton = (Button) findViewById(R.id.btn_add_comm);
		haclSpinner = (Spinner) findViewById(R.id.spinerType);
		statusSpinner = (Spinner) findViewById(R.id.spinerPic);
		distanceSpinner = (Spinner) findViewById(R.id.spinerRange);
		switchButton = (ImageButton) findViewById(R.id.switchButton);
		mapButton = (ImageButton) findViewById(R.id.queryGPSButton);
		searchEdit = (EditText) findViewById(R.id.searchText);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.titleSwitcher);
		spinnerButton = (Button) findViewById(R.id.spinnerBtn);
		picList = (SimplePicList) findViewById(R.id.cityList);

		// Initialize data
		picList.setFooterVisible(false);
		picList.stopImageLoading();
		CollectionController collCtrl = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
		// The draft's haclcode, distance and hapic seed the spinner selections below, so the page
		// opens on the stored condition.
		SearchCondition searchDraft = collCtrl.getSearchCondition();

		// Header
		picList.getHeader().setTexts(context.getString(R.string.releaseToRefresh),
				context.getString(R.string.pullToRefresh));
		picList.setListener(new CityItemClickListener(this));
		picList.setRefreshListener(new CityListRefreshListener(this));
		// HaclCode选择下拉框
		ArrayAdapter<CharSequence> adapterHacl = new ArrayAdapter<CharSequence>(
				getContext(), R.layout.spinner_blue_text,
				SearchCondition.haclCodeDesc);
		adapterHacl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		haclSpinner.setAdapter(adapterHacl);
		// haclcode is used directly as the adapter position, so it must lie within the bounds of
		// haclCodeDesc.
		haclSpinner.setSelection(searchDraft.haclcode);
		// Distance下拉框
		ArrayAdapter<CharSequence> adapterDistance = new ArrayAdapter<CharSequence>(
				getContext(),R.layout.spinner_blue_text,
				context.getResources().getStringArray(R.array.commRangeStrings));
		adapterDistance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(adapterDistance);
		// Distance codes 4, 5 and 6 map to positions 0, 1 and 2; for example 5 selects position 1,
		// and any other code falls back to position 0.
		switch (searchDraft.distance) {
		case 4:
			distanceSpinner.setSelection(0);
			break;
		case 5:
			distanceSpinner.setSelection(1);
			break;
		case 6:
			distanceSpinner.setSelection(2);
			break;
		default:
			distanceSpinner.setSelection(0);
			break;
		}
		ArrayAdapter<CharSequence> adapterStatus = new ArrayAdapter<CharSequence>(
				getContext(),R.layout.spinner_blue_text,
				context.getResources().getStringArray(R.array.commPicStrings));
		adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(adapterStatus);
		// hapic 0 selects position 0 and 2 selects position 1; every other value, 1 included,
		// falls back to position 0.
		switch (searchDraft.hapic) {
		case 0:
			statusSpinner.setSelection(0);
			break;
		case 2:
			statusSpinner.setSelection(1);
			break;
		default:
			statusSpinner.setSelection(0);
			break;
		}
		// 登陆按钮
		BindController bindCtrl = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(BindController.class);
		// The action button is shown only while no binding exists.
		if (bindCtrl.isBound()) {
			actionButton.setVisibility(GONE);
		} else {
			actionButton.setVisibility(VISIBLE);
		}
		// listFooter
		ListItemFoot listFoot = picList.getFooter();
		// The footer starts in its loading state but hidden; fillList and restoreState later
		// decide whether it shows.
		listFoot.setLoading(true);
		listFoot.setMoreOnClickListener(new CityListNextPageListener(this));

		// 搜索动画效果
		spinnerButton.setOnTouchListener(new CityListTouchListener(this));

		// Bindlistener
		haclSpinner.setOnItemSelectedListener(new HaclCodeSelectListener(this));
		distanceSpinner
				.setOnItemSelectedListener(new CityDistanceSelectListener(this));
		statusSpinner
				.setOnItemSelectedListener(new CityHapicSelectListener(this));
		// One listener instance serves all four buttons, so it has to tell them apart by the
		// clicked view.
		SearchClickListener clickListener = new SearchClickListener(this);
		switchButton.setOnClickListener(clickListener);
		mapButton.setOnClickListener(clickListener);
		findViewById(R.id.searchBtn).setOnClickListener(clickListener);
		actionButton.setOnClickListener(clickListener);

		// 初始化SearchCntrl
		CollectionController searchCtrl1 = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
		searchEdit.setText(searchCtrl1.getSearchCondition().keyword);

		// Controls start disabled. Per setControlsEnabled, this also hides the confirm button when
		// the controller already has a city code.
		setControlsEnabled(false);
		// Both registrations share one try, so an exception from the collection registration also
		// skips the bind registration; the error is only printed.
		try {
			resultListener = new CityListResultListener(this);
			searchCtrl1.addExcuteListener(resultListener);
			bindListener = new BindResultListener(this);
			bindCtrl.addExcuteListener(bindListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ready becomes true only after the listeners are registered and just before the handler
		// message is queued.
		ready = true;
		CityListHandler handler = new CityListHandler(this);
		// Message 0 is queued on the handler rather than handled inline during construction.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 显示当前地址。这是一个辅助方法。
	 * @param ctrl 所属controller
	 */
	private void showAddress(CollectionController ctrl) {
		// A null controller leaves the subtitle unchanged.
		if (null == ctrl) {
			return;
		}
		// Status 0 is treated like a missing geo point and shows the idle GPS text.
		byte gstatus = ctrl.getStatus(); // 0-3
		SimpleGeoPoint sgp = null;
		if (ctrl.gpsLocator != null) {
			sgp = ctrl.gpsLocator.getAddress();
		}
		AddressInfo gpsAddress = null;
		String pre = getContext().getString(R.string.currentPos);
		Context context = getContext();
		// With a point and a non-empty address the subtitle is the prefix, a space and the trimmed
		// address. Otherwise it is the prefix joined directly to the city name, then " (lat,lon)".
		if (null != sgp
				&& (gstatus != 0)) {
			gpsAddress = ctrl.getGpsAddress();
			if (null != gpsAddress && null != gpsAddress.address
					&& gpsAddress.address.length() != 0) {
				setSubTitle(pre + " " + gpsAddress.address.trim());
			} else {
				setSubTitle(new StringBuffer().append(pre)
						.append(ctrl.cityConfig.cityName).append(" (")
						.append(sgp.latitude).append(",")
						.append(sgp.longitude).append(")").toString());
			}
		} else {
			setSubTitle(context.getString(R.string.GPSStatusIdle));
		}
	}

	/**
	 * 将照片信息填充到列表。这是一个辅助方法。<br>
	 * @param resultList 结果
	 * @param appendItems
	 *            如果为true，会将rst中的数据逐条添加到当前列表，适合于滚动列表载入时附加信息；<br>
	 *            如果为false，会用rst中的数据替换当前列表，适合于新搜索发起时
	 */
	final void fillList(SearchResultList resultList,
			boolean appendItems) {
		SearchResultList rst = resultList;
		// Items are mapped to list rows first; the footer and the append or replace step below
		// then share this list.
		Vector<SimplePicListData> tmpList = new Vector<SimplePicListData>();
		if (null != rst) {
			for (CollectionItem photo : (Vector<CollectionItem>) rst.getItems()) {
				SimplePicListData data = SimplePicListMapper
						.toSimplePicData(photo);
				tmpList.add(data);
			}
		}
		
		// 还有未载入的结果时显示底部next按钮，否则不显示
		if (rst != null && rst.skip + rst.getCount() < rst.total) {
			picList.setFooterVisible(true);
		} else {
			picList.setFooterVisible(false);
		}
		
		// 添加数据
		if (appendItems) {
			for (SimplePicListData data : tmpList) {
				picList.putItem(data, false);
			}
			picList.refreshView();
		} else {
			// 完全覆盖
			if (null == rst || rst.getCount() == 0) {
				picList.clearItems();
				noticeView.setLoading(false);
				noticeView.setMessage(getContext().getString(R.string.noData));
				noticeView.setViewVisible(true);
			} else {
				noticeView.setViewVisible(false);
				picList.setItems(tmpList);
			}
		}
	}

	/**
	 * 用照片信息更新列表中对应的一项，并设置其图片路径。
	 * @param item 照片信息
	 * @param imageFilePath 图片文件路径
	 */
	void updateItem(CollectionItem item, String imageFilePath) {
		if (null == item) {
			return;
		}
		// Updates for items not currently in the list are dropped silently.
		SimplePicListData data = picList.getItem(item.id);
		if (null == data) {
			return;
		}
		StringBuffer subTitle = new StringBuffer();
		String distanceText = "";
		// subTitleBgRes is reset to -1 only when a distance is present; without one the row keeps
		// its earlier background.
		if (null != item.distance && item.distance.length() != 0) {
			data.subTitleBgRes = -1;
			try {
				// 距离以米为单位，1000米以上显示为公里
				int meters = (int) Float.parseFloat(item.distance);
				distanceText = meters < 1000 ? meters + "M "
						: StringToolkit.formatFloatOneDecimal(meters * 1.0F / 1000.0F) + "KM ";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != item.district && item.district.length() != 0) {
			subTitle.append(item.district + " ");
		}
		if (null != item.address && item.address.length() != 0) {
			subTitle.append(item.address + " ");
		}
		// A zero price clears the special picture. Approved items get a fixed label on a gray
		// background and no addition text; unapproved items get an empty label and a fixed pending
		// tag.
		if (item.imagePrice == 0.0F) {
			data.subTitleText = "";
			data.bUseSpecialPic = false;
			if (item.approved) {
				data.subTitleText = "\u5df2 \u6ee1";
				data.additionText = "";
				data.subTitleBgRes = R.drawable.bg_grayrect;
			} else {
				data.additionText = "[\u5f85\u5ba1\u6838]";
			}
		} else {
			// A non-zero price shows the price after a fixed prefix. The addition text then
			// depends on the image count and, when that count is zero, on approval.
			data.subTitleText = "\uffe5" + Float.toString(item.imagePrice);
			StringBuffer addition = new StringBuffer();
			// Items that already have images show their count and the normal picture; items
			// without images use the special picture.
			if (item.imageCount != 0) {
				addition.append("[\u5df2\u6709" + Integer.toString(item.imageCount) + "\u5f20]");
				data.bUseSpecialPic = false;
			} else {
				data.bUseSpecialPic = true;
				if (item.approved) {
					addition.append("[\u65e0\u56fe\u7247]");
				} else {
					addition.append("[\u5f85\u5ba1\u6838]");
				}
			}
			data.additionText = addition.toString();
		}
		data.title = item.name;
		data.subTitle = subTitle.toString();
		data.text_extern = distanceText;
		data.imageFilePath = imageFilePath;
		// Writing back with true replaces the row that getItem returned.
		picList.putItem(data, true);
	}
	
	/**
	 * 切换控件的Enable的Visiable属性。
	 */
	void setControlsEnabled(boolean bEnable) {
		// Enabling only shows the confirm button. Disabling hides it only when a non-empty city
		// code exists; otherwise its visibility is left as is. The three buttons below always
		// follow bEnable.
		if (bEnable) {
			confirmButton.setVisibility(VISIBLE);
		} else {
			CollectionController ctrl = PhotoCollectionApplication
					.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
			if (null != ctrl.cityConfig.cityCode && ctrl.cityConfig.cityCode.length() != 0) {
				confirmButton.setVisibility(INVISIBLE);
			}
		}
		spinnerButton.setEnabled(bEnable);
		switchButton.setEnabled(bEnable);
		mapButton.setEnabled(bEnable);
	}

	/**
	 * 切换标题栏subTitle的显示。
	 */
	void switchSubTitle(boolean showSubTitle) {
		// The current view is checked first, so repeated calls with the same argument neither step
		// the switcher again nor reset the icon.
		if (showSubTitle) {
			if (viewSwitcher.getCurrentView() != subTitleView) {
				viewSwitcher.showPrevious();
				switchButton.setImageResource(R.drawable.btn_moresearchcondition);
			}
		} else {
			if (viewSwitcher.getCurrentView() == subTitleView) {
				viewSwitcher.showNext();
				switchButton.setImageResource(R.drawable.btn_simplesearchcondition);
			}
		}
	}

	/**
	 * 已绑定时显示进度对话框。
	 */
	void showBindProgress() {
		BindController bindCtrl = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(BindController.class);
		// When nothing is bound no dialog is shown and progressDialog keeps its old value.
		if (bindCtrl.isBound()) {
			Context context = getContext();
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(context.getString(R.string.app_name));
			progressDialog.setMessage(context.getString(R.string.binddingPleaseWait));
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getContext().getString(R.string.cancel), new CancelOperationListener(this));
			progressDialog.setOnKeyListener(new BackKeyListener(this));
			progressDialog.show();
		}
	}

	/**
	 * 关闭进度对话框。
	 */
	final void closeProgressDialog() {
		// Nulling the field makes a second call a no-op.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Removes this page's listeners from the app-wide controllers; the owning activity calls this
	 * when it is destroyed.
	 */
	public final void release() {
		// Without this call the controllers would keep this page's listeners, and so the page,
		// alive.
		PhotoCollectionApplication app = PhotoCollectionApplication.getInstance(getContext());
		app.controllerFactory.getController(CollectionController.class).removeListener(resultListener);
		app.controllerFactory.getController(BindController.class).removeListener(bindListener);
	}

	/***
	 * 当Activity委托此View是否，调用本方法保存状态
	 * 
	 * @param state
	 */
	public final void saveState(Bundle state) {
		SerialObject sobj = new SerialObject();

		// 保存标题
		if (viewSwitcher.getCurrentView() != subTitleView) {
			state.putBoolean("shoSubTitle", false);
		} else {
			state.putBoolean("shoSubTitle", true);
		}

		// 保存关键字
		state.putString("searchText", searchEdit.getText().toString());
		
		// 保存列表
		HashMap<String, Integer> idMap = new HashMap<String, Integer>(picList.getCount());
		Vector<View> itemViewCollection = new Vector<View>(picList.getCount());
		picList.exportData(idMap, itemViewCollection);
		sobj.put("comm_idMap", idMap);
		sobj.put("comm_items", itemViewCollection);
		// The selected position is saved so restoreState can pass it back to setSelection.
		sobj.put("comm_selectId", picList.getSelectedItemPosition());
		sobj.put("listVersion", listVersion);
		// 保存到指定Bundle
		state.putSerializable("commPage", sobj);
	}

	/***
	 * 设置底部确认按钮的监听器。
	 */
	public final void setConfirmClickListener(OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	/***
	 * 设置消息监听器
	 * @param listener 用于处理来自此CityListPage的Command
	 */
	public final void setListener(StringCallback listener) {
		this.listener = listener;
	}

	/***
	 * 更新副标题文本，为空时隐藏副标题
	 * @param status 副标题文本
	 */
	public final void setSubTitle(String status) {
		// A null or empty text hides the subtitle view entirely instead of showing a blank line.
		if (null == status || status.length() == 0) {
			subTitleView.setText("");
			subTitleView.setVisibility(GONE);
		} else {
			subTitleView.setVisibility(VISIBLE);
			subTitleView.setText(status);
		}
	}

	/***
	 * 当Activity委托此View是否，调用本方法重建状态
	 * 
	 * @param state
	 */
	@SuppressWarnings("unchecked")
	public final void restoreState(Bundle state) {
		HashMap<String, Integer> idMap;
		Vector<View> itemViewCollection;
		int selectId;
		SerialObject sobj = (SerialObject) state.getSerializable("commPage");
		CollectionController searchCnt = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(CollectionController.class);

		// 恢复标题
		this.switchSubTitle(state.getBoolean("shoSubTitle"));

		// 恢复查询词
		searchEdit.setText(state.getString("searchText"));

		// Defaults apply when a key is absent: empty map and views, selection 0, version -1.
		idMap = (HashMap<String, Integer>) sobj.get("comm_idMap",
				new HashMap<String, Integer>());
		itemViewCollection = (Vector<View>) sobj.get("comm_items",
				new Vector<View>());
		selectId = (Integer) sobj.get("comm_selectId", 0);
		listVersion = (Integer) sobj.get("listVersion", -1);
		// 如果列表丢失或者controller变更，则重刷
		if (listVersion != searchCnt.getSearchCount()
				|| (searchCnt.getStatus() != 2)) {
			if (null != searchCnt) {
				showAddress(searchCnt);
				byte status = searchCnt.getStatus();
				Context context = getContext();
				picList.clearItems();
				noticeView.setViewVisible(true);
				// Statuses 0 and 1 both show a loading notice with the idle GPS text; 2 fills the
				// list or shows noData; 3 shows the network error. Any other status leaves the
				// notice visible with its earlier text.
				if (status == 0) {
					noticeView.setLoading(true);
					noticeView.setMessage(context.getString(R.string.GPSStatusIdle));
				} else if (status == 1) {
					noticeView.setLoading(true);
					noticeView.setMessage(context.getString(R.string.GPSStatusIdle));
				} else if (status == 2) {
					noticeView.setLoading(false);
					SearchResultList photos = searchCnt.getPhotoData();
					if (null != photos && photos.getCount() != 0) {
						noticeView.setViewVisible(false);
						fillList(photos, false);
					} else {
						noticeView.setMessage(context
								.getString(R.string.noData));
					}
					// 记住版本
					listVersion = searchCnt.getSearchCount();
				} else if (status == 3) {
					noticeView.setLoading(false);
					noticeView.setMessage(context.getString(R.string.loadFailedBecauseNetErr));
				}
			}
		} else {
			// The matching-version path puts back the saved views and selection without touching
			// the notice view.
			picList.setData(idMap, itemViewCollection);
			picList.setSelection(selectId);
			showAddress(searchCnt);
		}
		// footerview的显示和更新
		if (searchCnt.isSearchIncrement()) {
			// In incremental mode the footer is forced visible and loading only while the charge history loads.
			// Otherwise loading just stops and visibility is left as is.
			if (searchCnt.isChargeLoading()) {
				picList.getFooter().setLoading(true);
				picList.setFooterVisible(true);
			} else {
				picList.getFooter().setLoading(false);
			}
		} else {
			// 如果没有更多数据，则隐藏footerview
			SearchResultList photos = searchCnt.getPhotoData();
			// Same skip + count < total rule as fillList, but an empty result also hides the
			// footer.
			if (null != photos && photos.getCount() != 0
					&& photos.skip + photos.getCount() < photos.total) {
				picList.setFooterVisible(true);
				picList.getFooter().setLoading(false);
			} else {
				picList.setFooterVisible(false);
			}
		}
	}
}
