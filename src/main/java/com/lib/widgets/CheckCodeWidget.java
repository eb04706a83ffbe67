/*
 * Shows a verification code image above an input box with a refresh button, inside a layout
 * inflated when the widget is constructed. startRefresh puts the widget into a loading state,
 * drops the current code and calls the registered RefreshListener. Outside code then supplies the
 * result through setCode, or reports a failure through setFailed. The code image is painted as the
 * background of codeDisplay, while that view's text carries status messages. Callers read getCode
 * and getInputText to compare or submit what the user typed.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.Data.ResourceId;
import com.lib.Data.TextPair;

public class CheckCodeWidget extends LinearLayout
{

	public TextView codeDisplay = null;      //显示验证码

	private EditText codeInput = null;       //接收用户输入的验证码
	private Button refreshButton = null;     //刷新验证码的按钮
	/**
	 * Rebuilt from code.value whenever setCode receives a code or reset runs; null while there is
	 * no code image.
	 */
	private BitmapDrawable codeDrawable = null;

	/**
	 * Set by startRefresh and cleared only by reset and setFailed, so setCode alone leaves
	 * isLoading returning true.
	 */
	private boolean loading = false;         //验证码是否正在获取
	private ResourceId resourceId = null;
	private TextPair code = null;            //验证码，需要外部更新
	private RefreshListener refreshListener = null; //刷新监听

	/**
	 * 资源ID通过应用的Context查找
	 */
	public CheckCodeWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		resourceId = new ResourceId();
		resourceId.setContext(context.getApplicationContext());

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Layout, view and string ids are resolved by name through ResourceId, so the inflated
		// layout must contain views named inputEdit, codeDisplay and refreshBtn.
		inflater.inflate(resourceId.getId("R.layout.check_code"), this, true);

		codeInput = (EditText) findViewById(resourceId.getId("R.id.inputEdit"));

		codeDisplay = (TextView) findViewById(resourceId
				.getId("R.id.codeDisplay"));
		codeDisplay.setText("None");

		refreshButton = (Button) findViewById(resourceId
				.getId("R.id.refreshBtn"));
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new CheckCodeClickListener(this));
	}

	public final void startRefresh()
	{
		codeDisplay.setVisibility(View.VISIBLE);
		codeDisplay.setText(getContext().getString(
				resourceId.getId("R.string.getting")));
		// Clears the old image so the loading text is not shown over a stale code.
		codeDisplay.setBackgroundDrawable(null);
		loading = true;
		code = null;

		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * 设置图片验证码
	 */
	public final void setCode(TextPair code, String message)
	{
		// A null code removes any image, and a null message keeps whatever text is already
		// showing.
		this.code = code;

		if (message != null)
		{
			codeDisplay.setText(message);
		}

		if (code != null)
		{
			codeDrawable = new BitmapDrawable(code.value);
			codeDisplay.setBackgroundDrawable(codeDrawable);
		}
		else
		{
			codeDisplay.setBackgroundDrawable(null);
			codeDrawable = null;
		}
	}

	public final void setRefreshListener(RefreshListener listener)
	{
		refreshListener = listener;
	}

	public final TextPair getCode()
	{
		return code;
	}

	public final String getInputText()
	{
		return codeInput.getText().toString();
	}

	public final boolean isLoading()
	{
		return loading;
	}

	public final void reset()
	{
		loading = false;
		codeDisplay.setText("");
		codeDisplay.setVisibility(View.VISIBLE);
		codeDrawable = null;
		System.gc();

		// Rebuilds the image from the current code, so reset keeps a delivered code visible while
		// clearing its status text.
		if (code != null)
			codeDrawable = new BitmapDrawable(code.value);

		codeDisplay.setBackgroundDrawable(codeDrawable);
	}

	public final void setFailed()
	{
		loading = false;
		code = null;
		codeDisplay.setText(getContext().getString(
				resourceId.getId("R.string.getFailed")));
		codeDisplay.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
	}

}
