/*
 * Keeps the city directory in memory as several lookup maps, plus one sorted list of every city
 * name. The maps are name to code, code to name, code to province, province to sorted city names,
 * and city code to its district map. loadCityList fills them at start-up from the private file
 * newCityList.dat, and falls back to the bundled citylist.xml asset when that file yields no
 * cities. refreshCityList and downloadDistrict hand the work to background tasks, which refill or
 * extend these same maps and then rewrite newCityList.dat in the layout parseCityXml reads back.
 * The refreshing flag and the listeners vector are shared with DownloadCityTask, which clears the
 * flag and notifies the listeners when it ends.
 */
package com.lib.Data;

import android.content.Context;

import com.lib.DebugLog;
import com.lib.toolkit.StringToolkit;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**************************************************
 * 城市列表类
 * 
 * 可从网络刷新城市数据并保存到本地文件
 * 
 * 初始化时读取本地数据
 **************************************************/
public class CityList {
    /**
     * Starts as the construction time; parseCityXml replaces it with the root "time" attribute,
     * and both download tasks set it to the current time after a successful save.
     */
    long timestamp = System.currentTimeMillis();
    public HashMap cityCodes = new HashMap();//城市名 -> 城市代码
    public HashMap cityNames = new HashMap();//城市代码 -> 城市名
    /**
     * Values are Vectors of city names sorted with StringToolkit.sortLocalized; the download tasks
     * write cities back to the file in this order.
     */
    public HashMap citiesByProvince = new HashMap();//每个省包含的城市
    /**
     * Maps a city code to the name of the province that listed it.
     */
    public HashMap provinceByCode = new HashMap();
    /**
     * Rebuilt by rebuildCityNames from the keys of cityCodes; getCityNames hands out this same
     * instance, so callers see later rebuilds.
     */
    public ArrayList allCityNames = new ArrayList();
    /**
     * Maps a city code to a HashMap of district name to district code; parseCityXml only adds an
     * entry for a city with at least one usable district.
     */
    HashMap areasByCity = new HashMap();
    /**
     * Holds CityListListener instances, each at most once; DownloadCityTask notifies all of them
     * after every refresh.
     */
    Vector listeners = new Vector();
    /**
     * True while a DownloadCityTask is running, so refreshCityList starts at most one download at
     * a time; the task resets it in onPostExecute.
     */
    boolean refreshing = false;

    /**
     * Replaces the directory with the contents of one parsed document. Clearing first stops cities
     * missing from the new document from lingering, and the name list is rebuilt last so it
     * reflects the freshly filled cityCodes.
     */
    void loadFromDocument(Document document) {
        clearData();
        parseCityXml(document);
        rebuildCityNames();
    }

    /**
     * Reads a document of root, province, city and area elements into the maps without clearing
     * them, so a caller that wants a full replacement must clear first. Any exception stops the
     * parse at that point and keeps whatever was already stored. Examples are a city without a
     * "jm" or "name" attribute, or a non-numeric time, which also skips every province.
     */
    private void parseCityXml(Document document) {
        try {
            NodeList nodes;
            int n = 0;
            Node province;
            //获取时间戳
            nodes = document.getElementsByTagName("root");
            if (nodes != null) {
                int index;
                Node node;
                NamedNodeMap attrs;
                String timeStr;
                n = nodes.getLength();
                // Only the first root element carrying a time attribute is used; an empty value
                // leaves the current timestamp unchanged.
                for (index = 0; index < n; ++index) {
                    node = nodes.item(index);
                    if (node.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    attrs = node.getAttributes();
                    if (attrs != null) {
                        node = attrs.getNamedItem("time");
                        if (node != null) {
                            timeStr = node.getNodeValue();
                            if (timeStr != null && timeStr.length() != 0) {
                                timestamp = Long.parseLong(timeStr);
                            }
                            break;
                        }
                    }
                }
            }
            //获取省
            nodes = document.getElementsByTagName("province");
            for (int index = 0; index < nodes.getLength(); ++index) {
                province = nodes.item(index);
                final String provinceName;
                {
                    final Node name = province.getAttributes().getNamedItem("name");
                    provinceName = name == null ? null : name.getNodeValue();
                }
                // A province without a name attribute is skipped together with all of its cities.
                if (provinceName == null
                        || province.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                // Searches all descendants, so city elements nested at any depth under the
                // province are taken.
                final NodeList cities = ((Element) province).getElementsByTagName("city");
                final Vector allCitiesInThisProvince = new Vector();
                for (int j = 0; j < cities.getLength(); ++j) {
                    final Node city = cities.item(j);
                    if (city.getNodeType() == Node.ELEMENT_NODE) {
                        NamedNodeMap attrs;
                        attrs = city.getAttributes();
                        CityInfo info = new CityInfo();
                        info.cityCode = attrs.getNamedItem("jm").getNodeValue();
                        info.cityName = attrs.getNamedItem("name").getNodeValue();
                        // A city name that appears in two provinces is listed under both, but
                        // cityCodes keeps only the code parsed last. For example, a name seen
                        // first with code A and then with code B maps to B, while cityNames and
                        // provinceByCode hold entries for both A and B.
                        if (info.cityCode != null && info.cityName != null) {
                            allCitiesInThisProvince.add(info.cityName);
                            provinceByCode.put(info.cityCode, provinceName);
                            cityCodes.put(info.cityName, info.cityCode);
                            cityNames.put(info.cityCode, info.cityName);
                            // Every child of the city is tried as a district regardless of its
                            // tag; text nodes and other nodes without attributes are skipped
                            // below.
                            NodeList districts = city.getChildNodes();
                            if (districts != null && districts.getLength() != 0) {
                                final HashMap areas = new HashMap();//地域存放在城市下面 hashMap(地域名称,代码)
                                n = districts.getLength();
                                for (int k = 0; k < n; ++k) {
                                    attrs = districts.item(k).getAttributes();
                                    if (attrs == null || attrs.getLength() == 0) {
                                        continue;
                                    }
                                    final Node codeAttr = attrs.getNamedItem("jm");
                                    final Node name = attrs.getNamedItem("name");
                                    String districtCode = null;
                                    String districtName = null;
                                    if (codeAttr != null) {
                                        districtCode = codeAttr.getNodeValue();
                                    }
                                    if (name != null) {
                                        districtName = name.getNodeValue();
                                    }
                                    if (districtName == null || districtCode == null) {
                                        continue;
                                    }
                                    // Districts with an empty code or name are ignored; a repeated
                                    // district name keeps the code of its last occurrence.
                                    if (districtCode.length() == 0 || districtName.length() == 0) {
                                        continue;
                                    }
                                    areas.put(districtName, districtCode);
                                }//for
                                if (!areas.isEmpty()) {
                                    areasByCity.put(info.cityCode, areas);
                                }
                            }
                        }
                    }
                    // 每处理一个城市后重新排序并保存该省的城市列表
                    if (!allCitiesInThisProvince.isEmpty()) {
                        StringToolkit.sortLocalized(allCitiesInThisProvince);
                        // The same Vector object is stored each time, so the map holds the
                        // complete sorted list so far even if the parse stops at a later city.
                        citiesByProvince.put(provinceName, allCitiesInThisProvince);
                    }
                }
            }
        } catch (Exception e) {
            // 解析出错时保留已经读取的数据
        }
    }
    
    /**
     * Rebuilds the full name list from cityCodes in localized order; since map keys are unique, a
     * name shared by two provinces appears once.
     */
    private void rebuildCityNames() {
        allCityNames.clear();
        if (cityCodes != null && !cityCodes.isEmpty()) {
            allCityNames.addAll(cityCodes.keySet());//把所有的城市名放入
        }
        StringToolkit.sortLocalized(allCityNames);//排序
    }
    
    /**
     * Clears every lookup map except areasByCity, whose per-city entries are only replaced when a
     * new district map is stored for that city.
     */
    private void clearData() {
        citiesByProvince.clear();
        provinceByCode.clear();
        allCityNames.clear();
        cityCodes.clear();
        cityNames.clear();
        System.gc();
    }

    /**
     * 获取当前城市信息的时间戳
     * 
     * @return 城市信息的时间戳
     */
    public final long getTimestamp() {
        return timestamp;
    }

    // 初始化城市数据
    public final void loadCityList(Context context) {
        // 从数据文件中读取城市列表
        try {
            // Only the time spent reading newCityList.dat is measured and logged.
            long start = System.currentTimeMillis();
            try {
                FileInputStream fis = context.openFileInput("newCityList.dat");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document dom = builder.parse(fis);
                loadFromDocument(dom);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If the private file is absent or unreadable, anything partly loaded is
                // discarded, so the asset fallback below starts from empty maps.
                clearData();
            }
            long end = System.currentTimeMillis();
            DebugLog.logForObject(this, "city list restore time: " + ((end - start) / 1000.f) + "s");
            // 如果没有数据则从assets中的citylist.xml读取数据
            if (cityCodes.isEmpty()) {
                // The asset is parsed straight into the maps without loadFromDocument, so its time
                // attribute also becomes the timestamp. The name list is rebuilt once for either
                // source just after.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document dom = builder.parse(context.getAssets().open("citylist.xml"));
                parseCityXml(dom);
            }
            rebuildCityNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始刷新城市信息。
     * 
     * @param context 用于保存数据文件的上下文
     * @param listener 指定一个监听器来监听刷新完成的消息
     */
    public final void refreshCityList(Context context, CityListListener listener) {
        // Without a context the download task has nowhere to save the file, so nothing happens and
        // the listener is not registered.
        if (context == null)
            return;

        // The listener is added even while a refresh is already running, so it is notified when
        // that refresh ends.
        if (listener != null && (listeners.indexOf(listener) == -1)) {
            listeners.add(listener);
        }

        // A second call during a running refresh only registers its listener and starts no new
        // task.
        if (!refreshing) {
            refreshing = true;
            DebugLog.logForObject(this, "refresh cityList");
            DownloadCityTask task = new DownloadCityTask(this);
            // The context travels as the task's only parameter; downloadCityList uses it to write
            // newCityList.dat.
            task.execute(new Context[]{context});
        }
    }

    /**
     * 开始刷新某个区域的信息
     * 
     * @param context Context object.
     * @param cityCode The code of the city.
     */
    public final void downloadDistrict(Context context, String cityCode) {
        try {
            DownloadDistrictTask task = new DownloadDistrictTask(this);
            // DownloadDistrictTask reads its parameters by position: city code, context, listener.
            // Passing null as the listener means no DistrictListener is told the result.
            task.execute(cityCode, context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一个监听器来接收刷新信息结束时的的消息
     * 
     * @param listener 用于监听的监听器
     */
    public final void addListener(CityListListener listener) {
        if (listener != null && (listeners.indexOf(listener) == -1)) {
            listeners.add(listener);
        }
    }

    /**
     * 保存一个city中所有区域的信息
     * 
     * @param cityCode 指定的city的code
     * @param areaList 包含了所有区域信息的XML字符串
     * @throws IOException 解析时出现的IO异常
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public final void storeAreas(String cityCode, String areaList) throws IOException,
            ParserConfigurationException, SAXException {
        // Missing or empty arguments return without touching the stored districts.
        if (cityCode == null)
            return;
        if (cityCode.length() == 0)
            return;
        if (areaList == null)
            return;
        if (areaList.length() == 0)
            return;
        // 解析区域列表
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The string is turned into bytes with the platform default charset before parsing.
        Document dom = builder.parse(new ByteArrayInputStream(areaList.getBytes()));
        NodeList rootNodes = dom.getElementsByTagName("areas");
        int rn = rootNodes.getLength();
        HashMap areas = new HashMap();
        // Each element child of every "areas" element is one district: the text of its first child
        // is the name and its "jm" attribute is the code. An element with no children or no "jm"
        // attribute throws out of the method.
        for (int r = 0; r < rn; ++r) {
            Element areaRoot = (Element) rootNodes.item(r);
            NodeList areasList = areaRoot.getChildNodes();
            int n = areasList.getLength();
            for (int i = 0; i < n; ++i) {
                Node areaNode = areasList.item(i);
                if (areaNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                final String name = areaNode.getFirstChild().getNodeValue();
                final String nodeName = areaNode.getNodeName();
                nodeName.equalsIgnoreCase("area");
                NamedNodeMap attrs = areaNode.getAttributes();
                String code = attrs.getNamedItem("jm").getNodeValue();
                if (name == null || code == null) {
                    continue;
                }
                areas.put(name, code);
            }// for
        }// for
        if (cityCode == null || cityCode.length() == 0 || areas.isEmpty()) {
            return;
        }
        // An existing map is refilled in place, so any reference already taken to it sees the new
        // districts. When nothing was found, the method has already returned and the old districts
        // stay as they were.
        HashMap areaMap = (HashMap) areasByCity.get(cityCode);
        if (areaMap == null) {
            areasByCity.put(cityCode, areas);
        } else {
            areaMap.clear();
            areaMap.putAll(areas);
        }
    }

    /**
     * 指定的city是否有区域数据
     * 
     * @param cityCode city的代码.
     * @return 返回一个布尔值
     */
    public final boolean hasAreas(String cityCode) {
        // Null, empty or unknown codes, and cities whose district map is empty, all give false.
        boolean result = cityCode != null && cityCode.length() != 0;
        if (!result)
            return false;
        HashMap areaMap = (HashMap) areasByCity.get(cityCode);
        result = areaMap != null && !areaMap.isEmpty();
        return result;
    }

    /**
     * 根据城市的名字，查找该城市的code.
     * 
     * @param cityName 城市名。
     * @return code.
     */
    public final String getCityCode(String cityName) {
        if (cityName == null)
            return null;
        // Cuts the name at its last "市" before the lookup; for example, "北京市" is looked up as
        // "北京", while a name without "市" is looked up unchanged.
        int pos = cityName.lastIndexOf("市");
        if (pos == -1) {
            return (String) cityCodes.get(cityName);
        }
        return (String) cityCodes.get(cityName.substring(0, pos));
    }

    /**
     * 根据城市和area的名称，查找指定area的code.
     * 
     * @param cityCode 指定city的code
     * @param areaName 指定area的名称
     * @return area的code
     */
    public final String getAreaCode(String cityCode, String areaName) {
        // Returns null when either argument is null, when the city has no district map, or when
        // the name is not in it.
        if (cityCode == null)
            return null;
        if (areaName == null)
            return null;
        HashMap areaMap = (HashMap) areasByCity.get(cityCode);
        if (areaMap == null)
            return null;
        return (String) areaMap.get(areaName);
    }

    /**
     * 返回当前都市名单
     * 
     * @return 当前都市名单
     */
    public final ArrayList getCityNames() {
        // Returns the live list, not a copy; loadFromDocument and loadCityList clear and refill it
        // in place.
        return allCityNames;
    }

    /**
     * 根据指定的城市代码，获取其城市名
     * 
     * @param cityCode 城市代码
     * @return 对应的城市名
     */
    public final String getCityName(String cityCode) {
        // Gives null for a code that is not in cityNames.
        return (String) cityNames.get(cityCode);
    }
}
