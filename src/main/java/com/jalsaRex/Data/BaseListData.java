package com.jalsaRex.Data;

import java.util.Vector;

public abstract class BaseListData {
    /**
     * A raw Vector; subclasses decide the element type.
     */
    protected Vector items = new Vector();

    public boolean isHaList = true;
    /**
     * 符合搜索条件的资源总数
     */
    public int total = 0;
    /**
     * 本次搜索起始索引
     */
    public int skip = 0;

    /**
     * Only items are cleared; total, skip and isHaList keep their values.
     */
    public void clear() {
        this.items.clear();
        System.gc();
    }

    public final Vector getItems() {
        return this.items;
    }

    public final int getCount() {
        return this.items.size();
    }
}
