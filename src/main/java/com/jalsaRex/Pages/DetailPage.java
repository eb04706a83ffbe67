package com.jalsaRex.Pages;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.framework_controller.controller.ExecuteListener;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.CollectionItem;
import com.jalsaRex.Data.SearchResultList;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * 展示一条信息详细内容的面板。
 */
public class DetailPage extends LinearLayout {
	/*---------------- Member ----------------*/
	Context context = null;
	TextView nameText = null;
	private TextView addressText = null;
	private TextView countText = null;
	TextView unconfirmedText = null;
	private Button primaryButton = null; // 第一按钮
	private Button secondaryButton = null; // 第二按钮
	private Button thirdButton = null; // 第三按钮
	private Button fourthButton = null; // 第四按钮
	private TextView noticeText = null;
	/** 消息监听者，用于通知主框架处理消息 */
	ActionCallback listener = null;
	String pageId = "";
	private View.OnClickListener clickListener = new DetailPageClickListener(this);
	/**
	 * release and finalize remove this exact instance. If the field were replaced by a new
	 * listener, the registered one would stay attached.
	 */
	private ExecuteListener controllerListener = new DetailPageResultListener(this);

	/***
	 * 使用xml构造一个视图类
	 * 
	 * @param context
	 * @param attrs
	 */
	public DetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/***
	 * 使用代码构造一个视图类
	 * 
	 * @param context
	 */
	public DetailPage(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 视图初始化
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.detail, this,
				true);
		// 1、组件初始化
		nameText = (TextView) this.findViewById(R.id.name);
		addressText = (TextView) this.findViewById(R.id.address);
		countText = (TextView) this.findViewById(R.id.count);
		unconfirmedText = (TextView) this.findViewById(R.id.unconfirmedText);
		noticeText = (TextView) this.findViewById(R.id.noticeText);
		primaryButton = (Button) this.findViewById(R.id.captureBtn);
		secondaryButton = (Button) this.findViewById(R.id.backbtn);
		thirdButton = (Button) this.findViewById(R.id.feedbackBtn);
		fourthButton = (Button) this.findViewById(R.id.helpBtn);

		// 2、绑定选项卡按钮
		this.secondaryButton.setOnClickListener(clickListener);
		this.primaryButton.setOnClickListener(clickListener);
		this.thirdButton.setOnClickListener(clickListener);
		this.fourthButton.setOnClickListener(clickListener);

		// 3、数据初始化
		nameText.setText("");
		addressText.setText("");
		// The count starts as "0" followed by the unit string.
		countText.setText("0" + context.getString(R.string.picUnit));
		// 4、绑定事件处理
		CollectionController ctrl = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
		// A failed registration is printed and ignored, and the page is still built.
		try {
			// 监听ctrl的ExcuteResult消息
			ctrl.addExcuteListener(controllerListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当Activity委托此View是否，调用本方法保存状态
	 */
	public final void saveState(Bundle state) {
		state.putString("dp_id", pageId);
		state.putString("dp_name", nameText.getText().toString());
		state.putString("dp_address", addressText.getText().toString());
		state.putString("dp_count", countText.getText().toString());
		state.putString("dp_unconfirmed", unconfirmedText.getText().toString());
		// The visibility constant is stored as is. restoreState falls back to VISIBLE when the key
		// is missing.
		state.putInt("dp_shownotice", noticeText.getVisibility());
	}

	/***
	 * 设置消息监听器
	 * 
	 * @param listener
	 *            用于处理来自此DetailPage的Command
	 */
	public final void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	/***
	 * 请求显示记录。<br>
	 * 注意本方法只是发出一个异步请求，数据内容的载入填充由后续步骤完成。
	 * 
	 * @param id
	 */
	public final void showRecord(String id) {
		// Text fields are reset first, so values from the previous record do not remain when the
		// id is missing from the current results.
		this.pageId = "";
		// 初始化text区域
		nameText.setText("");
		addressText.setText("");
		countText.setText("0" + context.getString(R.string.picUnit));
		unconfirmedText.setText(context.getString(R.string.hapicUnconfirmed));
		this.pageId = id;
		// A null id leaves the page blank and sends no image status request.
		if (null != pageId) {
			CollectionController ctrl = PhotoCollectionApplication
					.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
			CollectionItem item = null;
			SearchResultList photos = ctrl.getPhotoData();
			if (null != photos) {
				item = photos.getById(id);
			}
			if (null != item) {
				if (null != item.name) {
					nameText.setText(item.name);
				}
				if (null != item.address) {
					addressText.setText(item.address);
				}
				// A negative photo count keeps the "0" text.
				if (item.imageCount >= 0) {
					countText.setText(Integer.toString(item.imageCount)
							+ context.getString(R.string.picUnit));
				}
				// 判断是否可以再次上传
				if (item.approved) {
					// If the item is not found, the notice keeps whatever visibility it had.
					noticeText.setVisibility(GONE);
				} else {
					noticeText.setVisibility(VISIBLE);
				}
			}
			// The image status request goes out for any non-null id, even one not present in the current
			// results.
			ctrl.queryImageStatus(context, id);
		}
	}

	/***
	 * 当Activity委托此View是否，调用本方法重建状态
	 * 
	 * @param state
	 */
	public final void restoreState(Bundle state) {
		this.pageId = state.getString("dp_id");
		nameText.setText(state.getString("dp_name"));
		addressText.setText(state.getString("dp_address"));
		countText.setText(state.getString("dp_count"));
		unconfirmedText.setText(state.getString("dp_unconfirmed"));
		noticeText.setVisibility(state.getInt("dp_shownotice", VISIBLE));
	}

	/**
	 * Removes the controller listener; the owning activity calls this when it is destroyed.
	 */
	public final void release() {
		PhotoCollectionApplication.getInstance(getContext()).controllerFactory
				.getController(CollectionController.class).removeListener(controllerListener);
	}

	/*
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// finalize runs only when the page is garbage collected; release removes the listener
		// sooner.
		CollectionController ctrl = PhotoCollectionApplication
				.getInstance(getContext()).controllerFactory.getController(CollectionController.class);
		ctrl.removeListener(controllerListener);
		super.finalize();
	}
}
