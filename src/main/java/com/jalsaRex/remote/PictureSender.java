/*
 * Uploads one captured photo as a multipart POST and reports progress and the server's answer
 * through an UploadListener. A caller sets the callback, calls prepare to fix the URL and text
 * fields from a CaptureInfo, then calls resend, which can be called again to repeat the same
 * upload. runTask streams the head, the file in 4096-byte blocks and the tail, posting a
 * percentage whenever it changes. onResult turns the parsed reply into onSuccess or onError.
 */
package com.jalsaRex.remote;

import android.content.Context;

import com.lib.DebugLog;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.io.StreamUtils;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.IntStringPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 发送一张拍摄的照片
 * POST http://qd.cityhouse.cn/webservice/upload_sec.html?matchrand=a0b92382&uid=<用户名>&pwd=<密码md5>
 * 请求体 multipart/form-data (UTF-8), 文本字段 (空值不发送):
 *   hacode 小区id, haname 小区名称, city 城市代码, unrecorded 城市未收录为1否则0,
 *   lon 经度, lat 纬度, province 省, cityname 城市名称, district 区县, street 街道, street_no 门牌号,
 *   nettype wifi或gsm, bigsize 发送大图为1否则0, picname 照片名;
 * 文件字段 pic: 照片文件 (Content-Type image/jpeg, filename为照片名)
 * 回应: "0=<服务器上的新照片名>" 成功; "N=说明" 失败; 无回应或无法解析时为 -1
 * 进度 (0-100) 和结果都在UI线程回调
 */
public final class PictureSender extends BackgroundTask {
	private UploadListener callback = null;
	private CaptureInfo info = null;
	private String url = null;
	/**
	 * 文本字段, 名称和值依次排列
	 */
	private String[] fields = null;

	public final void setCallback(UploadListener callback) {
		this.callback = callback;
	}

	/**
	 * Must run before resend: it stores the context and capture that execute receives, and the url
	 * and fields that runTask reads. Only the user name is URL-encoded here; pwd is appended as
	 * given.
	 */
	public final void prepare(Context ctx, String cityCode, String userName, String pwd,
			CaptureInfo info, String netType, boolean bigSize) {
		this.context = ctx;
		this.info = info;
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://qd.cityhouse.cn/webservice/upload_sec.html");
		strBuffer.append("?");
		strBuffer.append("matchrand=a0b92382");
		strBuffer.append(StringToolkit.buildParam("uid", StringToolkit.urlEncode(userName)));
		strBuffer.append(StringToolkit.buildParam("pwd", pwd));
		url = HttpUtils.encodePipe(strBuffer.toString());
		fields = new String[] {
				"hacode", info.belongTo,
				"haname", info.belongToName,
				"city", cityCode,
				"unrecorded", info.isUnrecoredCity ? "1" : "0",
				"lon", String.valueOf(info.longitude),
				"lat", String.valueOf(info.latitude),
				"province", info.province,
				"cityname", info.cityName,
				"district", info.district,
				"street", info.street,
				"street_no", info.builddingNo,
				"nettype", netType,
				"bigsize", bigSize ? "1" : "0",
				"picname", info.name };
	}

	/**
	 * 开始(或重新开始)发送
	 */
	public final void resend() {
		execute(context, info);
	}

	@Override
	protected final Object runTask(Object parameter) {
		CaptureInfo capture = (CaptureInfo) parameter;
		String reply = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// Each attempt gets a new boundary from the clock in milliseconds; that text must not
			// occur inside a field value or the file, or the body would be split there.
			String boundary = "----PhotoCollection" + System.currentTimeMillis();
			StringBuffer head = new StringBuffer();
			// Steps two at a time over name/value pairs; a pair whose value is null or empty is
			// skipped, so that field is simply absent from the request.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				if (fields[i + 1] == null || fields[i + 1].length() == 0)
					continue;
				head.append("--").append(boundary).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n");
				head.append(fields[i + 1]).append("\r\n");
			}
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"pic\"; filename=\"").append(capture.name).append("\"\r\n");
			head.append("Content-Type: image/jpeg\r\n\r\n");
			// Head and tail are encoded as UTF-8 up front so their exact byte counts are known
			// before the connection opens.
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			File file = new File(capture.path);
			long fileLength = file.length();

			// Spaces become %20 first because the URI constructor rejects them; toASCIIString then
			// percent-encodes any non-ASCII characters left in the query.
			conn = (HttpURLConnection) new URL(new URI(url.replaceAll(" ", "%20")).toASCIIString()).openConnection();
			conn.setConnectTimeout(HttpUtils.connectTimeout);
			conn.setReadTimeout(HttpUtils.readTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length mode streams the body without buffering it, but the declared total must
			// equal what is written: a 200-byte head, a 10000-byte file and a 40-byte tail must
			// add up to exactly 10240 bytes.
			conn.setFixedLengthStreamingMode((int) (headBytes.length + fileLength + tailBytes.length));
			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			long sent = 0;
			// Starts at -1 so the first block always posts a value. With a 10000-byte file the
			// blocks bring the total sent to 4096, 8192 and 10000, posting 40, 81 and 100.
			int progress = -1;
			for (int len; (len = in.read(buffer)) != -1;) {
				// cancel() stops the sending between two blocks
				if (!isRunning())
					return null;
				out.write(buffer, 0, len);
				sent += len;
				if (progress != (int) (sent * 100 / fileLength)) {
					progress = (int) (sent * 100 / fileLength);
					postProgress(Integer.valueOf(progress));
				}
			}
			out.write(tailBytes);
			out.flush();
			out.close();
			// Only a 200 answer is read; any other status, like any exception above, leaves reply
			// null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				reply = StreamUtils.readStream(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
		DebugLog.logForObject(this, "send picture " + capture.name + " result: " + reply);
		reply = StringToolkit.stripBom(reply);
		// trim removes the line break after the reply, so a text such as "0=<new name>" followed
		// by a newline reaches parse without it.
		return IntStringPair.parse(reply != null ? reply.trim() : reply);
	}

	@Override
	protected final void onProgress(Object... values) {
		if (callback != null && values != null && values.length != 0)
			callback.onProgress(info, ((Integer) values[0]).intValue());
	}

	@Override
	protected final void onResult(Object parameter, Object result) {
		CaptureInfo capture = (CaptureInfo) parameter;
		IntStringPair pair = (IntStringPair) result;
		if (callback == null)
			return;
		// A null pair, from no reply or one parse rejects, is shown as code -1 with a fixed
		// network-error message. Key 0 passes the server's new photo name to onSuccess.
		if (pair == null)
			callback.onError(capture, -1, "网络错误，照片发送失败!");
		else if (pair.key == 0)
			callback.onSuccess(capture, pair.value);
		else
			callback.onError(capture, pair.key, pair.value);
	}
}
