/*
 * Serializable collection of UploadInfo entries with two layouts chosen by type. Type_comm keeps a
 * flat data vector, while Type_pic also keeps an ordered group vector of Record objects, a
 * name-to-Record map and a name-to-Vector map of picture entries. count, isEmpty and indexed
 * lookup switch on the type, and the type must match for two lists to be merged. The list also
 * carries page, total count and status values, and load/save move the whole object to and from a
 * file with Java object serialization.
 */
package com.jalsaRex.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UploadInfoDataList
  implements Serializable
{
  /**
   * Status byte values, stored as given; the default is CheckStatus_undefined.
   */
  public static final byte CheckStatus_passed = 2;
  public static final byte CheckStatus_refused = 3;
  public static final byte CheckStatus_undefined = 5;
  public static final byte CheckStatus_unpassed = 4;
  public static final byte Type_comm = 1;
  public static final byte Type_pic = 0;
  private Vector data = new Vector();
  private Vector group = null;
  /**
   * groupMap mirrors the group vector by name, so name lookups avoid scanning the vector; the add
   * methods keep the two in step.
   */
  private HashMap groupMap = null;
  private int page = 0;
  private HashMap picDataLists = null;
  private byte status = CheckStatus_undefined;
  private int totalCount = 0;
  private byte type = Type_comm;

  private UploadInfoDataList()
  {
  }

  public UploadInfoDataList(byte type, byte status)
  {
    this.type = type;
    this.status = status;
    // Only picture lists get the group structures, though initPicDataContent also creates them
    // lazily on first use.
    if (type == Type_pic)
      initPicDataContent();
  }

  public UploadInfoDataList(Vector infos, byte type)
  {
    // Copies the given entries, so later changes to the caller's vector do not affect this list.
    if (infos != null)
      this.data.addAll(infos);
    this.type = type;
    if (type == Type_pic)
      initPicDataContent();
  }

  /**
   * Creates each of the three group structures only if it is missing, so calling it again keeps
   * existing contents.
   */
  private void initPicDataContent()
  {
    if (this.groupMap == null)
      this.groupMap = new HashMap();
    if (this.group == null)
      this.group = new Vector();
    if (this.picDataLists == null)
      this.picDataLists = new HashMap();
  }

  /**
   * Returns null for an empty path, a missing file or any read or cast error; the error is
   * printed, not thrown.
   */
  public static UploadInfoDataList load(String path)
  {
    UploadInfoDataList loaded = null;
    if ((path != null) && (path.length() != 0))
    {
      try
      {
        File file = new File(path);
        UploadInfoDataList readList;
        if ((file.exists()) && (file.isFile()))
        {
          FileInputStream fileStream = new FileInputStream(file);
          ObjectInputStream objectStream = new ObjectInputStream(fileStream);
          readList = (UploadInfoDataList)objectStream.readObject();
          objectStream.close();
        }
        else
        {
          readList = null;
        }
        loaded = readList;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return loaded;
  }

  /**
   * Replaces a group of the same name in place, keeping its position, or appends it. For example,
   * with groups [A, B, C], a new B goes back to index 1, while D leaves the loop at index 3, equal
   * to size, and is appended.
   */
  public HashMap addGroup(Record record)
  {
    if (record != null)
    {
      initPicDataContent();
      if (this.groupMap.containsKey(record.name))
        this.groupMap.remove(record.name);
      int index = 0;
      Iterator iterator = this.group.iterator();
      while (iterator.hasNext())
      {
        Record existing = (Record)iterator.next();
        if (existing.name.equals(record.name))
        {
          this.group.remove(index);
          this.group.insertElementAt(record, index);
          break;
        }
        index++;
      }
      if (index == this.group.size()) // no group of that name yet
        this.group.add(record);
      this.groupMap.put(record.name, record);
    }
    // Returns the live name-to-pictures map, not a copy.
    return this.picDataLists;
  }

  /**
   * Same placement rule as the single-argument addGroup, and it also merges picInfos into that
   * group's picture list.
   */
  public HashMap addGroup(Record record, Vector picInfos)
  {
    if (record != null)
    {
      initPicDataContent();
      if (this.groupMap.containsKey(record.name))
        this.groupMap.remove(record.name);
      this.groupMap.put(record.name, record);
      boolean found = false;
      int index = 0;
      Iterator iterator = this.group.iterator();
      while (iterator.hasNext())
      {
        Record existing = (Record)iterator.next();
        if (existing.name.equals(record.name))
        {
          found = true;
          this.group.remove(index);
          this.group.insertElementAt(record, index);
          break;
        }
        index++;
      }
      if (!found)
        this.group.add(record);
      Vector existingInfos = (Vector)this.picDataLists.get(record.name);
      if (picInfos != null)
      {
        // A new group gets its own copy of the given entries; an existing list is extended, never
        // replaced.
        if (existingInfos == null)
        {
          Vector newInfos = new Vector();
          newInfos.addAll(picInfos);
          this.picDataLists.put(record.name, newInfos);
        }
        else
        {
          existingInfos.addAll(picInfos);
        }
      }
    }
    return this.picDataLists;
  }

  public void append(UploadInfo info)
  {
    if (info != null)
    {
      if (this.data == null)
        this.data = new Vector();
      this.data.add(info);
    }
  }

  public void append(Vector infos)
  {
    if ((infos != null) && (!infos.isEmpty()))
    {
      if (this.data == null)
        this.data = new Vector();
      this.data.addAll(infos);
    }
  }

  /**
   * Returns false only for a null list or a different type; a Type_comm list with nothing to add
   * still returns true and changes nothing.
   */
  public boolean append(UploadInfoDataList other)
  {
    boolean appended = false;
    if ((other != null) && (other.getType() == this.type))
    {
      Vector otherData = other.getAll();
      if (this.data == null)
        this.data = new Vector();
      if (((otherData != null) && (!otherData.isEmpty())) || (this.type != Type_comm))
      {
        this.data.addAll(otherData);
        if (this.type == Type_pic)
        {
          initPicDataContent();
          Vector otherGroup = other.getGroup();
          if (otherGroup != null)
          {
            Iterator iterator = otherGroup.iterator();
            while (iterator.hasNext())
            {
              Record record = (Record)iterator.next();
              // Groups whose name already exists here are skipped entirely, including their
              // pictures.
              if (!this.groupMap.containsKey(record.name))
              {
                this.groupMap.put(record.name, record);
                this.group.add(record);
                Vector existingInfos = (Vector)this.picDataLists.get(record.name);
                // A group with no picture list is still added to the group structures, just
                // without entries.
                if (other.getPicInfoFromGroup(record.name) == null) // a group added without pictures
                  continue;
                if (existingInfos == null)
                {
                  Vector newInfos = new Vector();
                  newInfos.addAll(other.getPicInfoFromGroup(record.name));
                  this.picDataLists.put(record.name, newInfos);
                }
                else
                {
                  existingInfos.addAll(other.getPicInfoFromGroup(record.name));
                }
              }
            }
          }
        }
        appended = true;
      }
      else
      {
        appended = true;
      }
    }
    return appended;
  }

  public void clear()
  {
    this.data.clear();
    System.gc();
  }

  /**
   * For Type_comm this is the number of entries; for Type_pic it is the number of groups, not
   * pictures.
   */
  public int count()
  {
    int count = 0;
    if (this.type == Type_comm)
    {
      if (this.data != null)
        count = this.data.size();
    }
    else if (this.group != null)
    {
      count = this.group.size();
    }
    return count;
  }

  public Vector getAll()
  {
    return this.data;
  }

  public Vector getGroup()
  {
    return this.group;
  }

  public Record getGroupInfo(String name)
  {
    return (name != null) && (this.groupMap != null) ? (Record)this.groupMap.get(name) : null;
  }

  public int getPage()
  {
    return this.page;
  }

  public UploadInfo getPicInfo(String groupName, String id)
  {
    if ((groupName == null) || (id == null) || (this.picDataLists == null))
      return null;
    Vector infos = (Vector)this.picDataLists.get(groupName);
    if (infos == null)
      return null;
    Iterator iterator = infos.iterator();
    while (iterator.hasNext())
    {
      UploadInfo info = (UploadInfo)iterator.next();
      if (info.id.equals(id))
        return info;
    }
    return null;
  }

  /**
   * Returns the list stored in the map itself, so callers that change it change this list.
   */
  public Vector getPicInfoFromGroup(String groupName)
  {
    return groupName == null ? null : (Vector)this.picDataLists.get(groupName);
  }

  /**
   * For Type_comm the group index is ignored and index reads the flat data vector; for Type_pic,
   * (1, 2) returns the third picture of the second group. Any index out of range gives null.
   */
  public UploadInfo getPicinfoFromGroup(int groupIndex, int index)
  {
    UploadInfo info;
    if (index < 0)
    {
      info = null;
    }
    else if (this.type == Type_comm)
    {
      if (this.data == null)
        info = null;
      else if (index >= this.data.size())
        info = null;
      else
        info = (UploadInfo)this.data.elementAt(index);
    }
    else if (groupIndex < 0)
    {
      info = null;
    }
    else if (this.group == null)
    {
      info = null;
    }
    else if (groupIndex >= this.group.size())
    {
      info = null;
    }
    else
    {
      Record record = (Record)this.group.elementAt(groupIndex);
      Vector infos = (Vector)this.picDataLists.get(record.name);
      if (infos == null)
        info = null;
      else if (index >= infos.size())
        info = null;
      else
        info = (UploadInfo)infos.elementAt(index);
    }
    return info;
  }

  public byte getStatus()
  {
    return this.status;
  }

  public int getTotalCount()
  {
    return this.totalCount;
  }

  public byte getType()
  {
    return this.type;
  }

  /**
   * A picture list counts as empty when it has no groups, even if its flat data vector has
   * entries.
   */
  public boolean isEmpty()
  {
    boolean empty = true;
    if (this.type == Type_pic)
    {
      if (this.group != null)
        empty = this.group.isEmpty();
    }
    else if (this.data != null)
    {
      empty = this.data.isEmpty();
    }
    return empty;
  }

  /**
   * Only computes the following page number; the stored page is unchanged until setPage.
   */
  public int nextPage()
  {
    return 1 + this.page;
  }

  public void save(String path)
  {
    if ((path != null) && (path.length() != 0))
    {
      try
      {
        File file = new File(path);
        // An existing file is deleted and recreated, so the new object replaces it rather than
        // being added after the old contents.
        if ((file.exists()) && (file.isFile()))
        {
          file.delete();
          file = new File(path);
          file.createNewFile();
        }
        FileOutputStream fileStream = new FileOutputStream(file);
        ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
        objectStream.writeObject(this);
        objectStream.flush();
        objectStream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void setPage(int page)
  {
    this.page = page;
  }

  /**
   * Keeps only the last size entries. For example, 10 entries with size 4 keep entries 6 to 9; a
   * size at or above the current count leaves the list unchanged.
   */
  public void setSize(int size)
  {
    if ((this.data != null) && (size < this.data.size()))
    {
      // keep only the last "size" entries
      Vector kept = new Vector(this.data.subList(this.data.size() - size, this.data.size()));
      // View over the first size-minus-count entries of the old vector, taken before data is
      // replaced.
      List dropped = this.data.subList(0, this.data.size() - size);
      this.data = null;
      this.data = kept;
      int droppedCount = dropped.size();
      // Removing index 0 of the view once per dropped entry empties that range from the old
      // vector.
      for (int i = 0; i < droppedCount; i++)
        dropped.remove(0);
      System.gc();
    }
  }

  public void setTotalCount(int totalCount)
  {
    this.totalCount = totalCount;
  }

  public void setType(byte type)
  {
    this.type = type;
  }
}
