/*
 * Runs one coordinate-correction request in the background and reports the result. startTask
 * records a request id and executes the AsyncTask. doInBackground sends the location's longitude
 * and latitude to the Baidu conversion service over HTTP and derives a second Location from the
 * reply. onPostExecute then passes the original and the derived location to the
 * CorrectionListener. The derived location is null whenever fetching, parsing or decoding fails,
 * and FixHandler creates a fresh instance for every Baidu fix.
 */
package com.lib.GPS;

import android.location.Location;
import android.os.AsyncTask;

import com.lib.DebugLog;
import com.lib.net.HttpUtils;
import com.lib.secure.Base64;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
//////////////////////////:gps location correction task://///////////////////////////
//////////////////////////////////////////////////////////////////////////////////
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public final class CoordinateCorrectTask extends AsyncTask {
	
	// whether the task started or not
	private boolean started = false;
	// request identification
	private int requestId = 0;
	// location correction listener handle
	private CorrectionListener listener = null;
	
	// gps location correction
	private Location[] correctCoordinate( Location... params ) {

		// result set: original location and corrected location
		Location[] result = {params[0], null};
		
		if ( params != null ) {
			String x = null;
			String y = null;
			try {
				// prepare correction request url
				StringBuffer buff = new StringBuffer();
				buff.append("http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=");
				buff.append(params[0].getLongitude());
				buff.append("&y=");
				buff.append(params[0].getLatitude());
				buff.append("&callback=BMap.Convertor.cbk_7594");
				
				// send correction request
				String rawData = HttpUtils.fetchText(buff.toString());
				
				// An empty or missing reply is only logged, and result[1] stays null.
				if (rawData == null || rawData.length() == 0) {
					DebugLog.logForObject(this, "纠正百度坐标为正确坐标: " + buff +  "\n回复: null");
				}
				else {
					DebugLog.logForObject(this, "纠正百度坐标为正确坐标: " + buff + "\n回复: " + rawData + "\n");
					
					int nPos1,nPos2,nSepPos;
					// The key pattern is five characters long, so nPos1 lands on the first
					// character of the quoted value, which ends at the next quote; a reply
					// containing "x":"abc" gives x = abc. When the key is absent, nSepPos is -1,
					// and the check below rejects it.
					nSepPos = rawData.indexOf("\"x\":\"");
					nPos1 = nSepPos+5; 
					nPos2 = rawData.indexOf("\"",nPos1);
					if ( nSepPos != -1 && nPos2 != -1 )
						x = rawData.substring(nPos1, nPos2);
	
					nSepPos = rawData.indexOf("\"y\":\"");
					nPos1 = nSepPos+5; 
					nPos2 = rawData.indexOf("\"",nPos1);
					if ( nSepPos != -1 && nPos2 != -1 )
						y = rawData.substring(nPos1, nPos2);
					
					// Both values must be found and non-empty before decoding; otherwise the
					// derived location stays null.
					if ( x != null && x.length() != 0 && y != null && y.length() != 0 ) {
						
						// decode x and y of correct coordinate 
						String correctX = new String(Base64.decode(x), "UTF-8");
						String correctY = new String(Base64.decode(y), "UTF-8");
						
						// apply correct coordinate into result set
						result[1] = new Location( params[0] );
						// calculate delta coordinate
						double dx = Double.parseDouble(correctX)-params[0].getLongitude();
						// The result is moved away from the original by the service's offset, in
						// the opposite direction. An original longitude of 120.00 and a decoded
						// 120.01 give dx 0.01 and a result longitude of 119.99.
						double dy = Double.parseDouble(correctY)-params[0].getLatitude();
						// supplement the correct coordinate
						result[1].setLatitude(params[0].getLatitude()-dy);
						result[1].setLongitude(params[0].getLongitude()-dx);
						
						DebugLog.logForObject(this, "纠偏信息: \n原坐标: " + params[0].getLatitude() + " ," + params[0].getLongitude() 
								             + "\n纠偏坐标: " + result[1].getLatitude() + " , " + result[1].getLongitude() );
					}
				}
			}
			catch (Exception e) {
				// Any exception, such as a failed fetch, Base64 decode or number parse, is
				// swallowed, so the original is still returned with result[1] null.
				e.printStackTrace();
				DebugLog.logForObject(this, "百度坐标纠偏出错，跳过纠偏!");
			}
		}
		
		return result;
	}
	
	public final void cancelTask() {
		try {
			// cancel(true) may interrupt the running request, and a cancelled AsyncTask does not
			// run onPostExecute, so no listener callback follows.
			started = false;
			super.cancel(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// start correction task
	public final synchronized void startTask(int requestId, Location param) {
		// While started is set, repeat calls are ignored, because an AsyncTask instance can be
		// executed only once.
		if ( !started ) {
			this.requestId = requestId;
			started = true;
			super.execute(new Location[]{param});
		}
	}
	
	// location correction listener handle set
	public final void setListener(CorrectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return correctCoordinate( (Location[])params);
	}
	
	@Override
	protected final void onPostExecute( Object result ) {
		Location[] results = (Location[])result;
		
		// callback for correction result
		if ( listener != null ) 
			listener.onCorrected(requestId, results[0], results[1]);
		
		super.onPostExecute( results );
	}
}
