/*
 * Downloads the full city list in the background, loads it into the shared CityList, and saves it
 * to newCityList.dat. doInBackground receives the context and fetches the text. It then replaces
 * the in-memory maps through loadFromDocument and writes the directory back as root, province,
 * city and area elements, which parseCityXml reads on the next start. The result is the CityList
 * on success and null on any failure. onPostExecute runs on the main thread, clears the refreshing
 * flag and reports success or failure to every registered listener.
 */
package com.lib.Data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.lib.DebugLog;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

final class DownloadCityTask extends AsyncTask {
    final CityList cityList;

    DownloadCityTask(CityList cityList) {
        this.cityList = cityList;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // refreshCityList passes a one-element Context array, which is cast back here.
        return downloadCityList((Context[])params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {//下载城市信息结束
        final CityList ret = (CityList)result;
        cityList.refreshing = false;
        // 通知所有的监听器
        if (!cityList.listeners.isEmpty()) {//跟进监听器，执行
            Iterator an = cityList.listeners.iterator();
            // Each listener is called in its own try block, so one that throws does not stop the
            // rest from being notified.
            for (int k = 0; k < cityList.listeners.size(); ++k) {
                CityListListener c;
                try {
                    c = (CityListListener) an.next();
                    // A null result means the download, the parse or the save failed.
                    if (ret != null) {
                        c.onSuccess();
                    } else {
                        c.onFailure();
                    }
                } catch (Exception ex) {// 出现异常也不终止。
                    ex.printStackTrace();
                }// try
            }// for
        }// if
        super.onPostExecute(ret);
    }//onPostExecute
    
    private CityList downloadCityList(Context... params) {
        String cityData = null;
        try {
            cityData = HttpUtils.fetchText("http://qd.estate-data.example/webservice/citylist.html");
            DebugLog.logForClass(CityList.class, "download city: " + cityData);
            // Missing or empty text counts as failure and leaves the existing maps untouched.
            if (cityData == null || cityData.length() == 0) {
                return null;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(new ByteArrayInputStream(cityData.getBytes()));
            //解析下载到的xml并加载到内存
            cityList.loadFromDocument(dom);//转换和加载
            long start = System.currentTimeMillis();
            //将最新的数据覆盖本地文件
            FileOutputStream fos = params[0].openFileOutput("newCityList.dat", Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");
            // Writes the time parsed from the downloaded document, not the current time.
            serializer.attribute(null, "time",
                    Long.toString(cityList.timestamp));

            Set provinceNames = cityList.citiesByProvince.keySet();
            Vector provinceN = new Vector();
            if (provinceNames != null && !provinceNames.isEmpty()) {
                provinceN.addAll(provinceNames);
            }
            // Provinces are written in localized sorted order; cities follow the order stored in
            // citiesByProvince, and districts the iteration order of their HashMap.
            StringToolkit.sortLocalized(provinceN);
            if (!provinceN.isEmpty()) {
                Iterator pn = provinceN.iterator();
                for (int p = 0; p < provinceN.size(); ++p) {
                    String provinceName_ = (String) pn.next();
                    serializer.startTag(null, "province");
                    serializer.attribute(null, "name", provinceName_);
                    Vector cityNames_ = null;
                    if (provinceName_ != null) {
                        cityNames_ = (Vector) cityList.citiesByProvince.get(provinceName_);
                    }
                    if (cityNames_ != null && !cityNames_.isEmpty()) {
                        Iterator cn = cityNames_.iterator();
                        for (int c = 0; c < cityNames_.size(); ++c) {
                            String cityName = (String) cn.next();
                            String cityCode = (String) cityList.cityCodes.get(cityName);
                            // Save data to file
                            serializer.startTag(null, "city");
                            if (cityCode != null)
                                serializer.attribute(null, "jm", cityCode);
                            if (cityName != null)
                                serializer.attribute(null, "name", cityName);
                            // Districts are looked up by the city's code, so a city without a code
                            // or without districts is written as a city element with no children.
                            HashMap areas = (HashMap) cityList.areasByCity.get(cityCode);
                            if (areas != null) {
                                Set areaItem = areas.entrySet();
                                Iterator ai = areaItem.iterator();
                                for (int a = 0; a < areaItem.size(); ++a) {
                                    serializer.startTag(null, "area");
                                    Map.Entry pair = (Map.Entry) ai.next();
                                    serializer.attribute(null, "jm", (String) pair.getValue());
                                    serializer.attribute(null, "name", (String) pair.getKey());
                                    serializer.endTag(null, "area");
                                }
                            }
                            serializer.endTag(null, "city");
                        }
                    }
                    serializer.endTag(null, "province");
                }
            }
            serializer.endTag(null, "root");
            serializer.flush();
            fos.close();
            long end = System.currentTimeMillis();
            DebugLog.logForObject(cityList, "city list save time: " + ((end - start) / 1000.f)
                    + "s");

            // After a successful save, the in-memory timestamp becomes the local save time while
            // the file keeps the downloaded one. For example, if the download carried T,
            // getTimestamp now returns the save moment, but the next loadCityList reads T back.
            cityList.timestamp = System.currentTimeMillis();
        } catch (Exception e) {// 网络或IO异常
            e.printStackTrace();
            return null;
        }
        return cityList;
    }//downloadCityList
}// DownloadCityTask
