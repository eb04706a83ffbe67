package com.lib.Data;

/**
 * 该接口定义了城市列表刷新成功或失败时做出的监听处理。
 * 一个class可以实现该接口，然后通过CityList的{@link CityList#addListener(CityListListener)}
 * 使自己成为城市列表刷新的监听器.
 */
public interface CityListListener {

    /**
     *  处理当城市数据刷新且成功执行的事件
     */
    public void onSuccess();
    
    /**
     * 处理当城市数据刷新失败的事件
     */
    public void onFailure();
}
