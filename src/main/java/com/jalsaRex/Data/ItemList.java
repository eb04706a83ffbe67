/*
 * Named list of Item objects backed by a Vector, with null-tolerant add and bounds-checked get.
 */
package com.jalsaRex.Data;

import java.util.Vector;

public final class ItemList
{
  private Vector items = new Vector();
  public String name = "";

  public final void add(Item item)
  {
    // Null items are ignored, so size() counts only real entries.
    if (item != null)
      this.items.add(item);
  }

  public final void clear()
  {
    if (this.items != null)
      this.items.clear();
  }

  public final Item get(int index)
  {
    // Out-of-range indexes return null instead of throwing; for example, get(3) on a list of 3
    // returns null.
    return (this.items != null) && (index >= 0) && (index < this.items.size()) ? (Item)this.items.elementAt(index) : null;
  }

  public final Vector getItems()
  {
    // Returns the backing Vector itself, so changes made through it change this list.
    return this.items;
  }

  public final int size()
  {
    return this.items == null ? 0 : this.items.size();
  }
}
