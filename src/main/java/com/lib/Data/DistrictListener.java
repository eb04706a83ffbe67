package com.lib.Data;

/**
 * 区域数据下载任务使用的监听器类型。
 */
public interface DistrictListener {
}
