/*
 * Builds a settings page as a LinearLayout. initViews inflates the system layout into this view
 * and wires the buttons to one shared SystemPageClickListener. It then fills the information text
 * and the contact buttons. It also reflects the CollectionController's city configuration in the
 * send-type text, the picture-size check box and the city spinner. setStatusText, updateCheckBox
 * and refreshSpinner can be called again after setup to redraw those parts. The theme section and
 * the exit row are hidden once wiring is done.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.widgets.MyCheckBox;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

import java.util.ArrayList;

/**
 * 系统页面的实现类
 * 
 */
public class SystemPage extends LinearLayout {
	public SystemPage(Context context) {
		super(context);
		initViews(context);
	}
	public SystemPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * Rebuilds the city spinner from the controller's current city names. The old adapter is
	 * detached first, then a new ArrayAdapter using the platform's simple spinner layouts takes
	 * its place.
	 */
	final void refreshSpinner() {
		Context ctx = getContext();
		CollectionController controller = PhotoCollectionApplication
				.getInstance(ctx).controllerFactory
				.getController(CollectionController.class);
		Spinner mSpinner = (Spinner) findViewById(R.id.cityList);
		mSpinner.setAdapter(null);
		ArrayList<String> items = controller.cityDataManager.getCityNames();
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, items);

		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
	}
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's children children of this page,
		// which every later findViewById here relies on.
		inflater.inflate(R.layout.system, this, true);
		
		View.OnClickListener listener;
		listener = new SystemPageClickListener(this);
		((Button) findViewById(R.id.system_exitBtn)).setOnClickListener(listener);
		((Button) findViewById(R.id.system_btnClearPhoto)).setOnClickListener(listener);
		Button backBtn = (Button) findViewById(R.id.system_btnBack);
			backBtn.setOnClickListener(listener);
		((Button) findViewById(R.id.system_btnDefaultCfg)).setOnClickListener(listener);
		
		TextView tv = (TextView) findViewById(R.id.informationText);
		StringBuffer s = new StringBuffer("");
		// If the package lookup fails, the version line is skipped and the rest of the information
		// text is still built.
		try {
			PackageInfo info = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
			s.append("\u7248\u672c: ");
			s.append(info.versionName + "\n");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		s.append("\u516c\u53f8\u540d\u79f0: \u793a\u4f8b\u516c\u53f8 \n");
		s.append("\u516c\u53f8\u5730\u5740: \u793a\u4f8b\u5e02\u793a\u4f8b\u8def1\u53f7 ");
		tv.setText(s);
		
		Button tel_btn = (Button) findViewById(R.id.tel1Btn);
		Button fax_btn = (Button) findViewById(R.id.tel2Btn);
		Button call_btn = (Button) findViewById(R.id.tel3Btn);
		String tmp = "\u7535\u8bdd: 000-00000000";
		// Only the part from the given start index to the end of the text is drawn blue and
		// underlined; the leading label stays dark.
		setHighlightedText(tel_btn, tmp, 3, tmp.length());
		tmp = "\u4f20\u771f: 000-00000001";
		setHighlightedText(fax_btn, tmp, 3, tmp.length());
		tmp = "\u5168\u56fd\u670d\u52a1\u7535\u8bdd\uff1a400-000-0000";
		setHighlightedText(call_btn, tmp, 7, tmp.length());
		tel_btn.setOnClickListener(listener);
		fax_btn.setOnClickListener(listener);
		call_btn.setOnClickListener(listener);
		
		Button web_btn = (Button) findViewById(R.id.webBtn);
		web_btn.setText(Html.fromHtml("\u7f51\u7ad9\uff1a<u>http://www.company.example</u>"));
		web_btn.setOnClickListener(listener);
		
		CollectionController controller = PhotoCollectionApplication
				.getInstance(this.getContext()).controllerFactory
				.getController(CollectionController.class);
		/**
		 * 初始化状态文字
		 */
		setStatusText(controller.cityConfig.picSendType);
		updateCheckBox(controller);
		((MyCheckBox) findViewById(R.id.picSizeCheck)).setOnCheckedChangeListener(new SystemPageImageSizeListener(this));
		
		/**
		 * 初始化城市列表
		 */
		refreshSpinner();
		
		// The listener holds a reference to this page and is added once per page construction.
		controller.cityDataManager.addListener(new CityListUpdateListener(this));
		/**
		 * 初始化上传城市数据按钮
		 */
		Button upload_btn = (Button) findViewById(R.id.cityRefreshBtn);
		upload_btn.setOnClickListener(listener);
		Button btnRecover = (Button) findViewById(R.id.system_btnRecover);
		btnRecover.setOnClickListener(listener);
		findViewById(R.id.updateBtn).setOnClickListener(listener);
		findViewById(R.id.sendOptionBtn).setOnClickListener(listener);
		findViewById(R.id.cityViewBtn).setOnClickListener(listener);
		findViewById(R.id.helpBtn).setOnClickListener(listener);
		findViewById(R.id.feedbackBtn).setOnClickListener(listener);
		
		/**
		 * 隐藏主题相关的布局
		 */
		LinearLayout themeContainer = (LinearLayout) findViewById(R.id.system_l_theme);
		// The exit button still got its listener above, but its row is hidden along with the theme
		// section.
		themeContainer.setVisibility(View.GONE);
		backBtn.setBackgroundResource(R.drawable.sys_btn_bg);
		
		findViewById(R.id.system_l_exit).setVisibility(View.GONE);
	}
	
	/**
	 * Sets the button text as HTML: characters from startIdx up to endIdx are blue and underlined,
	 * and any text before or after them is dark. Example: length 10, startIdx 3, endIdx 10 gives a
	 * dark prefix of characters 0 to 2 and a blue run of characters 3 to 9. No trailing span is
	 * added, because endIdx equals the length.
	 */
	private void setHighlightedText(Button btn, String text, int startIdx, int endIdx) {
		if (btn == null)
			return;
		
		// The do-while(false) lets break jump to the end; break and return both leave at once.
		do {
			
			// A null text empties the button without changing its colour, unlike the empty-text
			// case below.
			if (text == null)  {
				btn.setText("");
				break;
			}
			
			int len = text.length();
			if (len <= 0) {
				btn.setText("");
				btn.setTextColor(getResources().getColor(R.color.darkBlack));
				return;
			}
			// An out-of-range start shows the whole text in dark. A bad end index, including one
			// not past the start, empties the button.
			if (startIdx < 0 || startIdx > len) {
				btn.setText(text);
				btn.setTextColor(getResources().getColor(R.color.darkBlack));
				return;
			}
			if (endIdx < 0 || endIdx > len || endIdx <= startIdx) {
				btn.setText("");
				btn.setTextColor(getResources().getColor(R.color.darkBlack));
				break;
			}
			
			Resources res = getContext().getResources();
			StringBuffer sb = new StringBuffer();
			if (startIdx > 0) {
				// Colours are written with Integer.toHexString of the ARGB int, so an opaque
				// colour gives eight hex digits with the alpha byte first.
				sb.append("<font color=#")
				.append(Integer.toHexString(res.getColor(R.color.darkBlack))).append(">")
				.append(text.substring(0, startIdx))
				.append("</font>");
			}
			
			sb.append("<font color=#")
			.append(Integer.toHexString(res.getColor(R.color.blue))).append("><u>")
			.append(text.substring(startIdx, endIdx))
			.append("</u></font>");
			
			if (endIdx < len) {
				sb.append("<font color=#")
				.append(Integer.toHexString(res.getColor(R.color.darkBlack))).append(">")
				.append(text.substring(endIdx, len))
				.append("</font>");
			}
			
			btn.setText(Html.fromHtml(sb.toString()));
			
		} while (false);
	}
	
	/**
	 * Maps the controller's picSendType: 0, 1 and 2 each pick a string resource, and any other
	 * value clears the text.
	 */
	public final void setStatusText(byte status) {
		TextView tView = (TextView) findViewById(R.id.sendTypeText);
		if (status == 0) {
			tView.setText(getContext().getString(R.string.userSelect));
		} else if (status == 1) {
			tView.setText(getContext().getString(R.string.sendNow));
		} else if (status == 2) {
			tView.setText(getContext().getString(R.string.addToWait));
		} else {
			/** 其他状态暂不处理 */
			tView.setText("");
		}
	}
	
	/**
	 * The check box is checked only when picSendSize is exactly 6; every other value unchecks it.
	 */
	public final void updateCheckBox(CollectionController controller) {
		MyCheckBox checkBox = ((MyCheckBox) findViewById(R.id.picSizeCheck));
		if (controller.cityConfig.picSendSize == 6) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}
}
