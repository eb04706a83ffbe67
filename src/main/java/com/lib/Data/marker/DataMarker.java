/*
 * Contract for data that can be loaded from, or saved to, a named file through a Context.
 */
package com.lib.Data.marker;

import android.content.Context;

/**
 * 数据标志, 标记可按文件名读取和保存的数据
 */
public interface DataMarker {
	DataMarker load(Context context, String filename);
	
	void save(Context context, String filename);
}
