/*
 * Lets the user pick one of three picture-sending types, stored as 0, 1 or 2 in
 * cityConfig.picSendType on the shared CollectionController. selectSendType marks and shows only
 * the check box for the chosen type and writes the value. One PicSendTypeClickListener is attached
 * to all four buttons. When the screen is recreated, check-box state comes from the saved bundle
 * instead of the config, and onDestroy saves the configuration.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.mobclick.android.MobclickAgent;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

public class PicSendTypeActivity extends Activity
{
	private CheckBox usCheckBox = null;
	private CheckBox snCheckBox = null;
	private CheckBox atCheckBox = null;
	private Button usButton = null;
	private Button snButton = null;
	private Button atButton = null;
	private Button backButton = null;

	/*
	 * type：发送类型 0、1、2，只显示对应的选中框并保存到配置
	 * */
	final void selectSendType(final byte type)
	{
		final CollectionController con = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CollectionController.class);

		// For example, type 1 selects and shows the send-now box, hides the other two and stores
		// 1.
		if (type == 0)
		{
			usCheckBox.setSelected(true);
			usCheckBox.setVisibility(View.VISIBLE);
			atCheckBox.setSelected(false);
			atCheckBox.setVisibility(View.GONE);
			snCheckBox.setSelected(false);
			snCheckBox.setVisibility(View.GONE);
			con.cityConfig.picSendType = 0;
		}
		else if (type == 1)
		{
			snCheckBox.setSelected(true);
			usCheckBox.setSelected(false);
			atCheckBox.setSelected(false);
			usCheckBox.setVisibility(View.GONE);
			snCheckBox.setVisibility(View.VISIBLE);
			atCheckBox.setVisibility(View.GONE);
			con.cityConfig.picSendType = 1;
		}
		else if (type == 2)
		{
			atCheckBox.setSelected(true);
			usCheckBox.setSelected(false);
			snCheckBox.setSelected(false);
			usCheckBox.setVisibility(View.GONE);
			snCheckBox.setVisibility(View.GONE);
			atCheckBox.setVisibility(View.VISIBLE);
			con.cityConfig.picSendType = 2;
		}
		else
		{
			// Any other value hides all three boxes and leaves picSendType unchanged.
			atCheckBox.setSelected(false);
			snCheckBox.setSelected(false);
			usCheckBox.setSelected(false);
			usCheckBox.setVisibility(View.GONE);
			snCheckBox.setVisibility(View.GONE);
			atCheckBox.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picsendtype);

		usCheckBox = (CheckBox) findViewById(R.id.userSelectCheck);

		snCheckBox = (CheckBox) findViewById(R.id.sendNowCheck);
		atCheckBox = (CheckBox) findViewById(R.id.addToWaitCheck);
		usButton = (Button) findViewById(R.id.userSelectBtn);
		snButton = (Button) findViewById(R.id.sendNowBtn);
		atButton = (Button) findViewById(R.id.addToWaitBtn);
		backButton = (Button) findViewById(R.id.backbtn);

		final Button.OnClickListener listener =new PicSendTypeClickListener(this);

		usButton.setOnClickListener(listener);
		snButton.setOnClickListener(listener);
		atButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);

		// The checked state and visibility come from the bundle, so the config is not read here.
		if (savedInstanceState != null)
		{
			// This restores the checked state, which is separate from the selected state that
			// selectSendType sets.
			usCheckBox.setChecked(savedInstanceState.getBoolean("pst_us_checked"));
			snCheckBox.setChecked(savedInstanceState.getBoolean("pst_sn_checked"));
			atCheckBox.setChecked(savedInstanceState.getBoolean("pst_at_checked"));
			// The ints are View visibility constants, written in onSaveInstanceState.
			usCheckBox.setVisibility(savedInstanceState.getInt("pst_us_show"));
			snCheckBox.setVisibility(savedInstanceState.getInt("pst_sn_show"));
			atCheckBox.setVisibility(savedInstanceState.getInt("pst_at_show"));
		}
		else
		{
			final CollectionController con = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
					.getController(CollectionController.class);

			// picSendType is passed directly as the byte type.
			selectSendType(con.cityConfig.picSendType);
		}
	}

	@Override
	protected void onDestroy()
	{
		((CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CollectionController.class)).saveConfigure(new boolean[0]);
		super.onDestroy();
	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		outState.putBoolean("pst_us_checked", usCheckBox.isChecked());
		outState.putBoolean("pst_sn_checked", snCheckBox.isChecked());
		outState.putBoolean("pst_at_checked", atCheckBox.isChecked());
		outState.putInt("pst_us_show", usCheckBox.getVisibility());
		outState.putInt("pst_sn_show", snCheckBox.getVisibility());
		outState.putInt("pst_at_show", atCheckBox.getVisibility());
		super.onSaveInstanceState(outState);
	}
}
