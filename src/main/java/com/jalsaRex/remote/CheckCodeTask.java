/*
 * Downloads a check code whose reply body starts with one line of code text followed by the bytes
 * of an image. runTask reads that first line into a TextPair key, writes the rest of the stream to
 * check.jpg in the temporary picture folder, and puts that path in the value. Any exception turns
 * the result into null. downloadCheckCode starts the task for a city code, and onResult hands the
 * pair or the failure to the listener.
 */
package com.jalsaRex.remote;

import android.content.Context;

import com.lib.DebugLog;
import com.lib.Data.TextPair;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.TemporaryFlodersOperator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载检验码后台任务类
 * */
public class CheckCodeTask extends BackgroundTask{
	
	private CheckCodeListener listener = null;

	@Override
	protected final Object runTask(Object parameter) {
		String cityCode = (String) data;
		TextPair result = new TextPair();
		String strPicfile = null;
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			StringBuffer url = new StringBuffer();
			url.append("http://");
			url.append(cityCode);
			url.append(".cityhouse.cn/webservice/getpin_sec.html");
			url.append("?");
			url.append("matchrand=a0b92382");
			
			// Joins folder and file name with exactly one slash: "/tmp/pic" and "/tmp/pic/" both
			// give "/tmp/pic/check.jpg".
			String strTemp = TemporaryFlodersOperator.tmpPicFloder;
			if (strTemp.lastIndexOf("/") != strTemp.length() - 1) {
				strPicfile = strTemp + "/check.jpg";
			}else {
				strPicfile = strTemp + "check.jpg";
			}
			
			String strUrl = HttpUtils.encodePipe(url.toString());
			DebugLog.logForClass(CheckCodeTask.class, "download check code: "+strUrl);
			InputStream in =  httpClient.execute(new HttpGet(strUrl)).getEntity().getContent();
			
			// the first line carries the code, the rest of the stream is the image
			StringBuffer strbuffer = new StringBuffer();
			// read() returns -1 at end of stream, and cast to char that is 65535, so the 65535
			// test is what stops the loop there; each byte becomes one char, so only single-byte
			// text comes through unchanged.
			char c;
	    	while(true)
			{
				c = (char)in.read();
				if (c == -1 || c == '\n' || c == 65535)
					break;
				strbuffer.append(c);
			}
			// Only '\n' ends the line, so a carriage return before it stays in the key.
			result.key = StringToolkit.stripBom(strbuffer.toString());
			
			byte[] buffer = new byte[512];
			int len;
			
			// The image file is created again before writing, so each download replaces the last
			// check.jpg.
			File picFile = GeneralToolkit.recreateFile(strPicfile);
			FileOutputStream output = new FileOutputStream(picFile);
			while(true)
			{
				len = in.read(buffer);
				if(len == -1)
					break;
				output.write(buffer, 0, len);
				output.flush();
			}
			output.close();
			
			// The path is recorded only after the whole image is written and the stream closed.
			result.value = strPicfile;
			
		} catch (Exception e) {
			if(result.value != null)
			{
				String filesPara[] = new String[1];
				filesPara[0] = result.value;
				GeneralToolkit.deleteFiles(filesPara);
			}
			// Any exception makes the result null, which onResult reports through OnCheckFaild.
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * A null city code falls back to the fixed code qd; an empty one is passed through as is.
	 */
	public final synchronized void downloadCheckCode( Context context, String cityCode)
	{
		if(cityCode != null){
			super.execute(context, cityCode);
		}
		else {
			super.execute(context, "qd");
		}
	}
	
	public final void setListener(CheckCodeListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onResult(Object parameter, Object result)
	{
		TextPair checkCode = (TextPair)result;
		if(listener != null)
		{
			if(checkCode == null)
				listener.OnCheckFaild();
			else
				listener.OnCheckSuccess(checkCode);
		}
	}
}
