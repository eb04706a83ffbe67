/*
 * Plain data holder for one community in a search result. All fields are public and filled from
 * outside, and the constructor ignores its list argument.
 */
package com.jalsaRex.Data;

/**
 * 搜索结果中的一个小区（由SearchResultList解析填充）
 */
public final class CollectionItem
{
  /** 小区编码 */
  public String id;
  /** 小区名称 */
  public String name;
  public String address;
  public String street;
  public String streetAttr;
  /** 所在区县 */
  public String district;
  public String districtAttr;
  public String haId;
  public String haText;
  /** 缩略图地址 */
  public String imageUrl;
  public String firstCoordinate;
  public String secondCoordinate;
  /**
   * Defaults to false, so an item without parsed coordinates reports no location.
   */
  public boolean hasLocation = false;
  /** 距离（米） */
  public String distance;
  public String floor;
  public String publish;
  public String areaSize;
  /** hatype为"2"时为false（待审核） */
  public boolean approved = true;
  /** 图片单价，0表示已满 */
  public float imagePrice = 0.0f;
  /** 已有图片数 */
  public int imageCount = 0;

  /**
   * @param list 该项所属的列表
   */
  public CollectionItem(SearchResultList list)
  {
  }
}
