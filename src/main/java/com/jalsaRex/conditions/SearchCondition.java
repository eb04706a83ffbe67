/*
 * Carries the filters of a facility search around a map point and renders them as request query
 * text in toString. The filters are category, photo filter, distance, city or reverse-geocoded
 * address, keyword and paging. Category codes are bytes 0x00 to 0x0B. They index haclCodeDesc for
 * a Chinese label, come back from that label through codeByDescription, and become short request
 * tokens through getHtmlHalCodeParamByCode. Distance codes become metres through getDistanceInt.
 * mirror gives a copy that a caller can change without touching the original.
 */
package com.jalsaRex.conditions;

import android.content.Context;
import android.net.Uri;

import com.lib.DebugLog;
import com.lib.toolkit.StringToolkit;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 查询用条件集合
 */
public class SearchCondition extends Conditions implements Cloneable
{
    /**
     * 无要求
     */
    public static final byte HaclCode_nolimit = 0x00;

    /**
     * 楼盘小区
     */
    public static final byte HaclCode_pa = 0x01;

    /**
     * 商业
     */
    public static final byte HaclCode_sa = 0x02;

    /**
     * 医疗
     */
    public static final byte HaclCode_hp = 0x03;

    /**
     * 教育
     */
    public static final byte HaclCode_ed = 0x04;

    /**
     * 宾馆
     */
    public static final byte HaclCode_ht = 0x05;

    /**
     * 餐饮娱乐
     */
    public static final byte HaclCode_rg = 0x06;

    /**
     * 公共场所
     */
    public static final byte HaclCode_gz = 0x07;

    /**
     * 站场码头
     */
    public static final byte HaclCode_cz = 0x08;

    /**
     * 服务
     */
    public static final byte HaclCode_se = 0x09;

    /**
     * 地名
     */
    public static final byte HaclCode_dm = 0x0A;

    /**
     * 其它
     */
    public static final byte HaclCode_o = 0x0B;

    /**
     * Labels are indexed by category code, so their order must match the HaclCode constants from
     * 0x00 to 0x0B. codeByDescription must hold the same strings.
     */
    public static final String[] haclCodeDesc =
    {
        "不限类别",
        "楼盘小区",
        "商业",
        "医疗",
        "教育",
        "宾馆",
        "餐饮娱乐",
        "公共场所",
        "站场码头",
        "服务",
        "地名",
        "其它"
    };

    /**
     * Raw map from label to boxed Byte code, the inverse of haclCodeDesc. It is filled once when
     * the class loads.
     */
    private static HashMap codeByDescription = new HashMap();

    static
    {
        if (codeByDescription.size() == 0)
        {
            codeByDescription.put("不限类别", Byte.valueOf(HaclCode_nolimit));
            codeByDescription.put("楼盘小区", Byte.valueOf(HaclCode_pa));
            codeByDescription.put("商业", Byte.valueOf(HaclCode_sa));
            codeByDescription.put("医疗", Byte.valueOf(HaclCode_hp));
            codeByDescription.put("教育", Byte.valueOf(HaclCode_ed));
            codeByDescription.put("宾馆", Byte.valueOf(HaclCode_ht));
            codeByDescription.put("餐饮娱乐", Byte.valueOf(HaclCode_rg));
            codeByDescription.put("公共场所", Byte.valueOf(HaclCode_gz));
            codeByDescription.put("站场码头", Byte.valueOf(HaclCode_cz));
            codeByDescription.put("服务", Byte.valueOf(HaclCode_se));
            codeByDescription.put("地名", Byte.valueOf(HaclCode_dm));
            codeByDescription.put("其它", Byte.valueOf(HaclCode_o));
        }
    }

    public static String getHaclDescByCode(byte code)
    {
        try
        {
            // The byte is used directly as an array index. A negative or too large code throws,
            // the trace is printed and the no-limit label is returned. For example, code 0x0C
            // gives 不限类别.
            return haclCodeDesc[code];
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            return haclCodeDesc[0];
        }
    }

    public static byte getHaclCodeByDescription(String description)
    {
        // Lookup is by exact string. An unknown or null description falls back to
        // HaclCode_nolimit.
        Byte bt = (Byte)codeByDescription.get(description);

        if (bt == null)
        {
            return HaclCode_nolimit;
        }
        else
        {
            return bt.byteValue();
        }
    }
    
    /**
     * 距离不限
     */
    public static final byte DistanceCondition_nolimit = 0x03;

    /**
     * 500米
     */
    public static final byte DistanceCondition_fiveHundredM = 0x04;

    /**
     * 1KM
     */
    public static final byte DistanceCondition_oneKM = 0x05;

    /**
     * 2KM
     */
    public static final byte DistanceCondition_twoKM = 0x06;

    /**
     * 不限
     */
    public static final byte PicCondition_nolimit = 0x00;

    /**
     * 有图
     */
    public static final byte PicCondition_havePic = 0x01;
    /**
     * 无图
     */
    public static final byte PicCondition_noPic = 0x02;

    /**
     * 分类代码，取出以后要翻译
     */
    public String haCode = "";

    /**
     * 设施
     *
     * 详情值如下
     * 楼盘小区 ：1
     * 商业：2
     * 医疗：3
     * 教育：4
     * 宾馆：5
     * 餐饮娱乐：6
     * 公共场所：7
     * 站场码头：8
     * 服务：9
     * 地名：A
     * 其它：B
     */
    public byte haclcode = HaclCode_pa;

    /**
     * 设施是否有图
     *
     * 0 不限
     * 1 有图
     * 2 无图
     */
    public byte hapic = PicCondition_nolimit;

    /**
     * 查询点中心点的经度
     */
    public float longitude = 0;

    /**
     * 查询点中心点的纬度
     */
    public float latitude = 0;

    /**
     * 查询点的距离，近似值
     */
    public byte distance = DistanceCondition_nolimit;

    /**
     * 查询城市的代码
     */
    public String cityCode = "";

    /**
     * 查询城市的名称
     */
    public String cityName = "";
    
    /**
     * 当前的查询页码
     */
    public int page = 1;

    /**
     * 省份名称 反向GE
     */
    public String province = null;

    /**
     * 四级区县 反向GE
     */
    public String district = null;

    /**
     * 街道名称 反向GE
     */
    public String street = null;

    /**
     * 门牌号 反向GE
     */
    public String builddingNo = null;

    /**
     * 检索关键字
     */
    public String keyword = null;

    /**
     * 一页最大数量
     */
    public int maxCount = 20;

    /**
     * 通过距离常量取得int型距离
     * @param code 距离bit量
     * @return int型距离
     */
    public static int getDistanceInt(byte code)
    {
        // Only the three sized codes give their own radius. DistanceCondition_nolimit and any
        // unknown code give 500, so a no-limit search still sends a 500 metre radius in toString.
        switch (code)
        {
        case DistanceCondition_fiveHundredM:
            return 500;
        case DistanceCondition_oneKM:
            return 1000;
        case DistanceCondition_twoKM:
            return 2000;
        default:
            //其它情况按500米处理
            return 500;
        }
    }

    /**
     * 输出用于连接 http 的 haclcode 参数值，如 "pa"
     *
     * @return haclcode部分，不限类别或未知时为 null
     */
    static public String getHtmlHalCodeParamByCode(byte haclCode)
    {
        String rtnDesc = null;
        
        // HaclCode_nolimit and any code outside 0x01 to 0x0B match no case, so the method returns
        // null.
        switch (haclCode)
        {
            case HaclCode_pa:
                rtnDesc = "pa";
                
                break;

            case HaclCode_sa:
                rtnDesc = "sa";

                break;

            case HaclCode_hp:
                rtnDesc = "hp";

                break;

            case HaclCode_ed:
                rtnDesc = "ed";

                break;

            case HaclCode_ht:
                rtnDesc = "ht";

                break;

            case HaclCode_rg:
                rtnDesc = "rg";

                break;

            case HaclCode_gz:
                rtnDesc = "gz";

                break;

            case HaclCode_cz:
                rtnDesc = "cz";

                break;

            case HaclCode_se:
                rtnDesc = "se";

                break;

            case HaclCode_dm:
                rtnDesc = "dm";

                break;

            case HaclCode_o:
                rtnDesc = "o";

                break;
        }
        
        return rtnDesc;
    }

    @Override
    public boolean checkRight(Context context)
    {
        return false;
    }

    @Override
    protected Object clone()
    {
        Object obj = null;

        try
        {
            // Object.clone copies each field. All fields are primitives or immutable Strings, so
            // changing the copy leaves the original unchanged. If cloning throws, the exception is
            // printed and null is returned.
            obj = super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return obj;
    }

    public SearchCondition mirror()
    {
        // clone returns an object of this runtime class or null, so the cast cannot fail, but
        // callers should still expect null.
        return (SearchCondition)clone();
    }
    
    /**
     * 输出到 ?后面的格式
     * @return ?后面的内容
     */
    @Override
    public String toString()
    {
        StringBuffer finBuffer = new StringBuffer();

        // Without a city code the request switches to address mode. It sends op_flag=1 plus each
        // non-empty address part, URL-encoded. With a city code none of these are sent, and
        // cityCode itself is not added here.
        if (this.cityCode == null || this.cityCode.length() == 0)
        {
            finBuffer.append("&op_flag=1");
            if (this.province != null && this.province.length() != 0)
            {
                finBuffer.append("&re_province=" + URLEncoder.encode(this.province));
            }

            if (this.cityName != null && this.cityName.length() != 0)
            {
                finBuffer.append("&re_city=" + URLEncoder.encode(this.cityName));
            }

            if (this.district != null && this.district.length() != 0)
            {
                finBuffer.append("&re_district=" + URLEncoder.encode(this.district));
            }

            if (this.street != null && this.street.length() != 0) 
            {
                finBuffer.append("&re_street=" + URLEncoder.encode(this.street));
            }
            
            if (this.builddingNo != null && this.builddingNo.length() != 0) 
            {
                finBuffer.append("&re_street_no=" + URLEncoder.encode(this.builddingNo));
            }
        }
        
        // Uri.encode turns | into %7C, so location reads longitude%7Clatitude%7Cmetres. For
        // example, 116.4, 39.9 and DistanceCondition_oneKM give 116.4%7C39.9%7C1000.
        String center = Uri.encode("|");

        if (this.haclcode != HaclCode_nolimit) 
        {
            /**
             * 当设定为不限类别的时候不加
             */
            finBuffer.append(StringToolkit.buildParam("haclcode", getHtmlHalCodeParamByCode(this.haclcode)));
        }
        
        finBuffer.append(StringToolkit.buildParam(
                                                  "location",
                                                  String.valueOf(this.longitude) + center +
                                                  String.valueOf(this.latitude) + center +
                                                  getDistanceInt(this.distance)));

        // PicCondition_nolimit and unknown values add no hapic parameter.
        if (this.hapic == PicCondition_havePic)
        {
            finBuffer.append("&hapic=1");
        }
        else if (this.hapic == PicCondition_noPic)
        {
            finBuffer.append("&hapic=2");
        }

        if (this.keyword != null && this.keyword.length() != 0) 
        {
            finBuffer.append("&keyword=" + URLEncoder.encode(this.keyword));
        }

        // page and percount are each added only when positive; zero or a negative value omits
        // them.
        if (this.page > 0)
        {
            finBuffer.append("&page=" + Integer.toString(this.page));
        }
        
        if (this.maxCount > 0)
        {
            finBuffer.append("&percount=" + Integer.toString(this.maxCount));
        }
        
        // ob=d1 is always the last parameter. Unlike RegistCondition.toString, no leading & is
        // replaced with ?.
        finBuffer.append("&ob=d1");

        // The full query text goes to the debug log on every call.
        DebugLog.logForClass(SearchCondition.class, "down commData: " + finBuffer.toString());
        
        return finBuffer.toString();
    }
}
