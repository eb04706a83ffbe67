/*
 * Holds one page of search results parsed from XML, each result a CollectionItem, with maps by id
 * and by name kept beside the inherited item vector. parseXml rebuilds the list. It clears the
 * items and both maps and reads total, skip and the list kind from the resultlist tag. It opens a
 * new item on each lease tag, and on each ha tag in an ha list, then fills the current item from
 * the child tags that follow. addAllFrom merges a further page into the same vector and maps, and
 * clear empties all three.
 */
package com.jalsaRex.Data;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 搜索到的房屋列表
 */
public final class SearchResultList extends BaseListData {

    /**
     * Maps an item's name to the item; filled from name tags and by addAllFrom, so a later item
     * with the same name replaces the earlier one.
     */
    private HashMap<String, CollectionItem> byName = new HashMap<String, CollectionItem>();

    /**
     * Maps an item's id to the item, filled from id tags and by addAllFrom; getById reads it.
     */
    private HashMap<String, CollectionItem> byId = new HashMap<String, CollectionItem>();

    @Override
    public final void clear() {
        // The inherited clear empties only the vector; the maps are cleared as well so they hold
        // no item the vector has dropped.
        super.clear();
        this.byName.clear();
        this.byId.clear();
    }

    /**
     * Appends another list's items and indexes them, so on a duplicate name or id the appended
     * item wins. A null argument does nothing, and total, skip and isHaList are not copied.
     */
    public final void addAllFrom(SearchResultList other) {
        if (other != null) {
            Vector list = other.getItems();
            for (Object o : list) {
                CollectionItem item = (CollectionItem) o;
                byName.put(item.name, item);
                byId.put(item.id, item);
            }

            this.items.addAll(list);
        }
    }

    /**
     * 用xml内容初始化列表
     */
    public final void parseXml(String s) {
        // Null or empty input returns at once and leaves the current items, maps, total and skip
        // unchanged.
        if (s != null && s.length() != 0) {
            // Items and maps are reset here, but total, skip and isHaList keep their earlier
            // values until a resultlist tag sets them.
            this.items.clear();
            this.byName.clear();
            this.byId.clear();

            StringBuffer sb = new StringBuffer();

            // Text before the first '<' is dropped so the parser starts at markup; text without any
            // is parsed as it is and fails in the try below.
            int i = s.indexOf("<");
            if (i > 0) {
                sb.append(s.substring(i));
            } else
                sb.append(s);

            CollectionItem collectionitem = null; // 当前的CollectionItem
            // An exception thrown while parsing, such as from a non-numeric total or imageprice,
            // ends the loop in the catch below; items read before it stay in the list.
            try {
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                XmlPullParser xmlpullparser = factory.newPullParser();
                if (xmlpullparser != null) {

                    xmlpullparser.setInput(new StringReader(sb.toString()));
                    int eventType = xmlpullparser.getEventType();

                    // Each pass handles one event; handlers that call nextText leave the parser on
                    // the element's end tag, so next() moves past it.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = xmlpullparser.getName();

                            // 初始化一个列表
                            if (tagName.equals("resultlist")) {
                                // The type attribute decides whether ha tags open new items: "ha"
                                // sets isHaList true, "lease" sets it false, and any other value
                                // leaves it unchanged.
                                String str = xmlpullparser.getAttributeValue(
                                        null, "type");
                                if (str != null && str.length() != 0) {
                                    if (str.equals("ha"))
                                        this.isHaList = true;
                                    else if (str.equals("lease"))
                                        this.isHaList = false;
                                }

                                str = xmlpullparser.getAttributeValue(null,
                                        "total");
                                // total and skip are parsed as integers, e.g. total="35" and
                                // skip="20" set 35 and 20.
                                if (str != null && str.length() != 0)
                                    this.total = Integer.parseInt(str);
                                str = xmlpullparser
                                        .getAttributeValue(null, "skip");
                                if (str != null && str.length() != 0)
                                    this.skip = Integer.parseInt(str);

                                break;
                            }

                            // 初始化一个item
                            else if (tagName.equals("lease")) {
                                // Each lease tag starts a new item, and the child tags that follow
                                // are written into it.
                                collectionitem = new CollectionItem(this);
                                this.items.add(collectionitem);

                                break;
                            }

                            // "ha" 类型的列表中每个 ha 标签对应一个新的CollectionItem对象
                            else if (tagName.equals("ha")) {
                                // In a lease list an ha tag adds no item, and its id and text go
                                // to the current lease item.
                                if (this.isHaList) {
                                    collectionitem = new CollectionItem(this);
                                    this.items.add(collectionitem);
                                }

                                // 带属性时读取 id 属性和标签文本
                                if (xmlpullparser.getAttributeCount() > 0) {
                                    // An ha tag without attributes is not read here, so its text
                                    // arrives as a TEXT event, which the loop ignores.
                                    collectionitem.haId = xmlpullparser
                                            .getAttributeValue(null, "id");
                                    collectionitem.haText = xmlpullparser.nextText();
                                }

                                break;
                            }

                            // 获取子标签的第一个属性和text
                            String firstAttr = "";
                            // Only the first attribute is kept, whatever its name; only street and
                            // district use it.
                            if (xmlpullparser.getAttributeCount() > 0)
                                firstAttr = xmlpullparser.getAttributeValue(0);

                            // nextText is read for every other tag, so the text of a tag not
                            // matched below is consumed and dropped.
                            String s1 = xmlpullparser.nextText();
                            if (tagName.equals("id")) {
                                collectionitem.id = s1;
                                // Indexed by id while parsing; a repeated id maps to the last item
                                // that carried it.
                                byId.put(s1, collectionitem);
                            } else if (tagName.equals("street")) {
                                collectionitem.street = s1;
                                collectionitem.streetAttr = firstAttr;
                            } else if (tagName.equals("district")) {
                                collectionitem.district = s1;
                                collectionitem.districtAttr = firstAttr;
                            } else if (tagName.equals("name")) {
                                collectionitem.name = s1;
                                byName.put(s1, collectionitem);
                            } else if (tagName.equals("hatype")) {
                                // Only the value "2" marks an item as not approved; any other
                                // value leaves approved as it was.
                                if (s1 != null && s1.length() != 0
                                        && s1.equals("2"))
                                    collectionitem.approved = false;
                            } else if (tagName.equals("imageprice")) {
                                if (null != s1 && s1.length() != 0) {
                                    collectionitem.imagePrice = Float.parseFloat(s1);
                                }
                            } else if (tagName.equals("imagecount")) {
                                // A bad imagecount is logged and skipped here, unlike imageprice,
                                // whose parse error reaches the outer catch and ends the parse.
                                try {
                                    if (s1.length() != 0)
                                        collectionitem.imageCount = Integer
                                                .parseInt(s1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (tagName.equals("imageurl"))
                                collectionitem.imageUrl = s1;
                            else if (tagName.equals("address"))
                                collectionitem.address = s1;
                            else if (tagName.equals("location")) {
                                // Spaces are removed and the text is split at the first comma,
                                // e.g. "116.3, 39.9" gives "116.3" and "39.9"; text without a
                                // comma sets nothing and leaves hasLocation as it was.
                                if (s1 != null && s1.length() > 0) {
                                    s1 = s1.replace(" ", "");
                                    int index = s1.indexOf(",");
                                    if (index != -1) {
                                        collectionitem.firstCoordinate = s1.substring(0,
                                                index);
                                        collectionitem.secondCoordinate = s1
                                                .substring(index + 1);
                                        collectionitem.hasLocation = true;
                                    }
                                }
                            } else if (tagName.equals("distance")) {
                                if (null != s1 && s1.length() != 0)
                                    try {

                                        // Worked example: "137.6" truncates to 137, dropping the
                                        // units digit gives 130, and since 130 is not a multiple
                                        // of 20 it becomes (6 + 1) * 20 = 140; 125 becomes 120 and
                                        // stays 120.
                                        int meters = (int) Float.parseFloat(s1);
                                        // 去掉个位数,再向上取整到20的倍数
                                        meters -= (meters % 10);
                                        if (meters % 20 != 0)
                                            meters = ((meters / 20) + 1) * 20;
                                        collectionitem.distance = Integer.toString(meters);
                                    } catch (Exception ex) {
                                        // Text that does not parse as a number is stored
                                        // unchanged.
                                        collectionitem.distance = s1;
                                        ex.printStackTrace();
                                    }
                                else
                                    collectionitem.distance = s1;
                            } else if (tagName.equals("floor")) {
                                collectionitem.floor = s1;
                            } else if (tagName.equals("publish")) {
                                collectionitem.publish = s1;
                            } else if(tagName.equals("areasize")){
                            	collectionitem.areaSize = s1;
                            }

                            break;
                        case XmlPullParser.TEXT:
                        case XmlPullParser.END_TAG:
                            break;
                        }

                        eventType = xmlpullparser.next();
                    }
                }// null != xmlpullparser

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 收尾
            if (this.items.size() == 0) {
                this.total = 0;
                this.skip = 0;
            }
        }
    }

    /**
     * A null key returns null without a map lookup.
     */
    public final CollectionItem getById(String key) {
        return key == null ? null : byId.get(key);
    }
}
