package com.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateService$StopBroadcast extends BroadcastReceiver
{
	final UpdateService service;
	
	public UpdateService$StopBroadcast(UpdateService service)
	{
		this.service = service;
	}
	
	@Override
    public void onReceive(Context context, Intent intent)
	{
		try
		{
			if(this.service.downloadTask != null)
			{
				this.service.downloadTask.cancel(true);
				this.service.downloadTask = null;
			}
			this.service.unregisterReceiver(this.service.stopReceiver);
			this.service.stopSelf();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
