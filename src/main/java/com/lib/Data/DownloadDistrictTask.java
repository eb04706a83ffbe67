/*
 * Fetches the district list of one city in the background, merges it into the shared CityList
 * through storeAreas, and rewrites newCityList.dat with the whole directory. The parameters arrive
 * as city code, context and DistrictListener by position. The code and the listener are kept in
 * fields, so onPostExecute, on the main thread, can report the outcome for that code. The result
 * is true only when the download, the merge and the save all succeed.
 */
package com.lib.Data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.lib.DebugLog;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xmlpull.v1.XmlSerializer;

final class DownloadDistrictTask extends AsyncTask {
    final CityList cityList;
    /**
     * Set from params[2] in the background step; when it is null, onPostExecute reports the
     * outcome to nobody.
     */
    DistrictListener listener = null;
    /**
     * Holds the city code from params[0], which is handed back to the listener.
     */
    String districtCode = null;

    DownloadDistrictTask(CityList cityList) {
        this.cityList = cityList;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchDistrict(params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        // Unboxes the background result, which fetchDistrict always returns as a non-null Boolean.
        final boolean ok = (Boolean)result;
        if (listener != null) {
            if (ok) {
                listener.onSuccess(districtCode);
            } else {
                listener.onFailure(districtCode);
            }
        }
        super.onPostExecute(result);
    }//onPostExecute
    
    private Boolean fetchDistrict(Object... params) {
        String text;
        try {
            listener = ((DistrictListener)params[2]);
            districtCode =  ((String)params[0]);
            // 从网络更新
            StringBuffer sb = new StringBuffer();
            // The city code becomes the first label of the host name, so each city's districts are
            // fetched from a host of its own.
            sb.append("http://");
            sb.append(params[0]);
            sb.append(".estate-data.example/webservice/fytcity.html");
            DebugLog.logForClass(CityList.class, "download district: " + sb.toString());
            text = HttpUtils.fetchText(sb.toString());
            // A leading byte-order mark is removed, so the XML parser in storeAreas sees the
            // document from its first tag.
            text = StringToolkit.stripBom(text);
            // A null text returns false before anything is stored or written.
            if (text == null) {
                return false;
            }
            DebugLog.logForClass(CityList.class, "district downloaded: \n" + text);
            // A parse error thrown here ends the task with false and leaves the file unchanged.
            cityList.storeAreas((String)params[0], text);
            // 保存到本地文件
            Context app = (Context)params[1];
            long start = System.currentTimeMillis();
            // The whole directory, including the new districts, overwrites newCityList.dat in the
            // same layout DownloadCityTask writes, so loadCityList reads it back on the next
            // start.
            FileOutputStream fos = app.openFileOutput("newCityList.dat", Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");
            serializer.attribute(null, "time",
                    Long.toString(cityList.timestamp));
            Set provinceNames = cityList.citiesByProvince.keySet();
            Vector provinceN = new Vector();
            if (provinceNames != null && !provinceNames.isEmpty()) {
                provinceN.addAll(provinceNames);
            }
            // Provinces are written in localized sorted order, while cities keep the order stored
            // in citiesByProvince.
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

            // Records the time of this save in memory only; the file keeps the timestamp it was
            // written with.
            cityList.timestamp = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }//fetchDistrict
}//DownloadDistrictTask
