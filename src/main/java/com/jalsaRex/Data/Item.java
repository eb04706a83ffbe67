/*
 * Plain holder for one entry of an ItemList, with key, label, path and url strings.
 */
package com.jalsaRex.Data;

public final class Item
{
  public String key;
  public String label;
  public String path;
  public String url;
}
