/*
 * Parses update information from XML into five string fields and decides whether it names a newer
 * build than the installed package. parseUpdateInfo fills the fields from matching tags, and
 * isUpdateNeeded compares the build field with the package's version code.
 */
package com.jalsaRex.Data;

import android.content.pm.PackageInfo;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 软件升级信息
 */
public final class UpdateInfo {
	/**
	 * 版本号
	 */
	public String build = "";
	/**
	 * 版本标识
	 */
	public String version = "";
	/**
	 * 更新时间
	 */
	public String updateTime = "";
	/**
	 * 更新下载地址
	 */
	public String updateUrl = "";
	/**
	 * 消息
	 */
	public String message = "";

	/**
	 * 从xml中解析出升级信息
	 */
	public static UpdateInfo parseUpdateInfo(String xmlStr) {
		// Null or empty input returns null; any parse error also returns null and drops the fields
		// already read.
		UpdateInfo updateInfo = null;

		if (xmlStr != null && xmlStr.length() != 0) {
			// 定义需要解析的关键字
			String[] keywords = new String[] { "build", "version",
					"updatetime", "updateurl", "message" };

			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xmlpullparser = factory.newPullParser();
				if (xmlpullparser != null) {
					xmlpullparser.setInput(new StringReader(xmlStr));
					int eventType = xmlpullparser.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tagName = "";
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// The object is made at the start of the document, so a well-formed
							// document with none of the keyword tags still yields an instance with
							// every field empty.
							updateInfo = new UpdateInfo();
							break;
						case XmlPullParser.START_TAG:
							// Tag names are trimmed and matched exactly against the keywords;
							// other tags are skipped and their text is ignored.
							tagName = xmlpullparser.getName().trim();

							if (tagName.equals(keywords[0]))
								updateInfo.build = xmlpullparser.nextText();
							else if (tagName.equals(keywords[1]))
								updateInfo.version = xmlpullparser.nextText();
							else if (tagName.equals(keywords[2]))
								updateInfo.updateTime = xmlpullparser
										.nextText();
							else if (tagName.equals(keywords[3]))
								updateInfo.updateUrl = xmlpullparser.nextText();
							else if (tagName.equals(keywords[4]))
								updateInfo.message = xmlpullparser.nextText();
							break;
						case XmlPullParser.END_TAG:
							break;
						}

						eventType = xmlpullparser.next();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				updateInfo = null;
			}
		}

		return updateInfo;
	}

	public final boolean isUpdateNeeded(PackageInfo info) {
		// A null package info gives true, so the update is reported as needed.
		boolean bNeeded = true;

		if (info != null) {
			// No download URL means no update; otherwise build must parse as an integer greater
			// than versionCode, e.g. build "42" against versionCode 40 gives true, and a
			// non-numeric build gives false.
			if (this.updateUrl == null || this.updateUrl.length() == 0)
				bNeeded = false;

			else
				try {
					int n = Integer.parseInt(this.build);
					bNeeded = n > info.versionCode;
				} catch (Exception ex) {
					ex.printStackTrace();

					bNeeded = false;
				}
		}

		return bNeeded;
	}
}
