package com.lib.Data;

/**
 * 区域数据下载任务使用的监听器类型。
 */
public interface DistrictListener {

    /**
     * 区域数据下载并保存成功
     */
    public void onSuccess(String cityCode);

    /**
     * 区域数据下载失败
     */
    public void onFailure(String cityCode);
}
