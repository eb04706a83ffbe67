/*
 * Holds price figures and a map of counts per type; getCountOf returns 0 for a type with no entry,
 * and setCountOf ignores a null type and replaces any earlier count.
 */
package com.jalsaRex.Data;

import java.util.HashMap;

/**
 * 价格统计信息
 */
public final class PriceStats {
	public float minPrice = 0.0f;
	public float maxPrice = 0.0f;
	/**
	 * 平均价格
	 */
	public float avgPrice = 0.0f;
	public float totalPrice = 0.0f;
	/**
	 * 各种类型的数量
	 */
	public HashMap<Byte, Integer> countByType = new HashMap<Byte, Integer>();

	public final int getCountOf(byte type) {
		Integer num = this.countByType.get(type);

		return num == null ? 0 : num.intValue();
	}

	public final void setCountOf(Byte type, int pics) {
		if (type != null) {
			this.countByType.remove(type);
			this.countByType.put(type, pics);
		}
	}
}
