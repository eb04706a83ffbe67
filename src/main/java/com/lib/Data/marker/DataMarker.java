package com.lib.Data.marker;

/**
 * 数据标志, 只做标志,本身无任何作用
 */
public interface DataMarker {
	
}
