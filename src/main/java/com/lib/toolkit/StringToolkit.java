/*
 * Static helpers for parsing numbers with fallbacks, formatting byte counts and decimals, MD5
 * hashing, building query fragments, reading XML attributes, locale-aware sorting and stripping a
 * byte order mark. The methods are independent, except that formatFileSize formats each scaled
 * value through trimDecimal. The parse helpers never throw: they print any exception and return
 * the optional fallback or zero.
 */
package com.lib.toolkit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class StringToolkit
{
	/**
	 * 将一个字符串转为float
	 */
	public static float parseFloatOr(String str, float... fArray)
	{
		// The first vararg value is the fallback for null, empty or unparsable input, and with no
		// vararg the fallback is 0; parseFloatOr("x", 2f) gives 2.0.
		float result = 0.0f;
		try
		{
			if(str != null && str.length() != 0)
			{
				result = Float.parseFloat(str);
			}
			else if(fArray != null && fArray.length > 0)
			{
				result = fArray[0];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			if(fArray != null && fArray.length > 0)
			{
				result = fArray[0];
			}
			else
			{
				result = 0.0f;
			}
		}
		return result;
	}
	
	/**
	 * 将一个字符串转为int
	 */
	public static int parseIntOr(String str, int... iArray)
	{
		int result = 0;
		try
		{
			if(str != null && str.length() != 0)
			{
				// Base 10 only; a value outside int range such as "3000000000" throws and falls
				// back to iArray[0] or 0.
				result = Integer.parseInt(str, 10);
			}
			else if(iArray != null && iArray.length > 0)
			{
				result = iArray[0];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			if(iArray != null && iArray.length > 0)
			{
				result = iArray[0];
			}
			else
			{
				result = 0;
			}
		}
		return result;
	}
	
	/**
	 * 用最合适的单位显示长度<br>
	 * 输入的参数始终是"byte"的数值（即可以使用new File().length()获得文件大小）
	 */
	public static String formatFileSize(final double byte_)
	{
        // Divides by 1024 until the value drops below 1024 and picks the matching unit: 1536
        // becomes 1.5 after one division, giving "1.5KB".
        String result = "";
        
        double tmp = byte_;
        double outBit = tmp;
        // < 1KB
        if(outBit < 1024.00f)
        {
			// 512 prints as "512.0", and trimDecimal drops the ".0", giving "512B".
			result = trimDecimal(String.valueOf(outBit)) + "B";
        }
        else
        {
        	tmp /= 1024.00f;
        	outBit = tmp;
        	// < 1MB
        	if(outBit < 1024.00f)
        	{
        		result = trimDecimal(String.valueOf(outBit)) + "KB";
        	}
        	else
        	{
        		tmp /= 1024.00f;
        		outBit = tmp;
        		// < 1GB
        		if(outBit < 1024.00f)
        		{
        			result = trimDecimal(String.valueOf(outBit)) + "MB";
        		}
        		else
        		{
            		tmp /= 1024.00f;
            		outBit = tmp;
            		// < 1TB
            		if(outBit < 1024.00f)
            		{
            			result = trimDecimal(String.valueOf(outBit)) + "GB";
            		}
            		else
            		{
                		tmp /= 1024.00f;
                		outBit = tmp;
                		// < 1PB
                		if(outBit < 1024.00f)
                		{
                			result = trimDecimal(String.valueOf(outBit)) + "TB";
                		}
                		else
                		{
                    		tmp /= 1024.00f;
                    		outBit = tmp;
                    		// < 1EB
                    		if(outBit < 1024.00f)
                    		{
                    			result = trimDecimal(String.valueOf(outBit)) + "PB";
                    		}
                    		else
                    		{
                        		tmp /= 1024.00f;
                        		outBit = tmp;
                        		// < 1ZB
                        		if(outBit < 1024.00f)
                        		{
                        			result = trimDecimal(String.valueOf(outBit)) + "EB";
                        		}
                        		else
                        		{
                            		tmp /= 1024.00f;
                            		outBit = tmp;
                            		// < 1YB
                            		if(outBit < 1024.00f)
                            		{
                            			result = trimDecimal(String.valueOf(outBit)) + "ZB";
                            		}
                            		else
                            		{
                                		tmp /= 1024.00f;
                                		outBit = tmp;
                                		// < 1024YB
                                		if(outBit < 1024.00f)
                                		{
                                			// At 1024 YB or more no branch sets result, so the
                                			// method returns an empty string.
                                			result = trimDecimal(String.valueOf(outBit)) + "YB";
                                		}
                            		}
                        		}
                    		}
                		}
            		}
        		}
        	}
        }
		return result;
	}
	
	/**
	 * 把一个float值，保留一位小数<br>
	 * 比如："0.00234" -> "0.0"
	 */
	public static String formatFloatOneDecimal(float f)
	{
		// %f writes no exponent, so 1.0E7 gives "10000000.000000", not "1.0E7".
		String s = String.format(Locale.US, "%f", f);
		
		// Truncates rather than rounds: 2.96f formats as "2.960000" and becomes "2.9".
		int pointIndex = s.lastIndexOf(".");
		if(pointIndex != -1)
		{
			int len = 1;
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(s.substring(0, pointIndex+1));
			String fractStr = s.substring(pointIndex+1);
			if(len >= fractStr.length())
			{
				stringBuffer.append(fractStr);
			}
			else
			{
				stringBuffer.append(fractStr.substring(0, len));
			}
			
			s = stringBuffer.toString();
		}
		return s;
	}
	
	/**
	 * 求字符串的MD5
	 */
	public static String md5(String str)
	{
		String re = "";
		if(str != null)
		{
			try
			{
				// Each digest byte becomes two uppercase hex digits, high nibble first, so a
				// non-null input always yields 32 characters; getBytes uses the platform default
				// charset.
				final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
						'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
				java.security.MessageDigest digest = java.security.MessageDigest
						.getInstance("MD5");
				byte[] input = str.getBytes();
				digest.update(input);
				byte[] md = digest.digest();
				int j = md.length;
				StringBuilder strBuilder = new StringBuilder(j * 2);
				for (int i = 0; i < j; i++)
				{
					byte byte0 = md[i];
					// Masking before the unsigned shift keeps the index in 0..15 even though bytes
					// are signed; byte 0xAB gives 'A' then 'B'.
					strBuilder.append(hexDigits[(byte0 & 0xf0) >>> 4]);
					strBuilder.append(hexDigits[byte0 & 0xf]);
				}
				re = strBuilder.toString();
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			re = null;
		}
		return re;
	}
	
	/**
	 * 生成http请求的参数
	 */
	public static String buildParam(String name, String value)
	{
		if(name != null && name.length() != 0)
		{
			if(value != null && value.length() != 0)
			{
				// Adds a leading '&' and no encoding: ("id", "7") gives "&id=7", while a null or
				// empty name or value gives "" and leaves the parameter out.
				return "&"+name+"="+value;
			}
		}
		return "";
	}
	
	/**
	 * 把XML节点的属性转化为map
	 */
	public static HashMap attributesToMap(Node xmlNode)
	{
		// Null node gives null; a node without attributes gives an empty map.
		HashMap map = null;
		if(xmlNode != null)
		{
			map = new HashMap();
			NamedNodeMap argsArr = xmlNode.getAttributes();
			if(argsArr != null)
			{
				Node aNode = null;
				int len = argsArr.getLength();
				int i = 0;
				for(; i < len; i++)
				{
					aNode = argsArr.item(i);
					if(aNode != null)
					{
						map.put(aNode.getNodeName(), aNode.getNodeValue());
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * 按照中文的习惯排序
	 */
	public static void sortLocalized(List list)
	{
		if(list != null)
		{
			// The collator compares elements as Strings by Chinese-locale rules instead of by char
			// codes, so the list must hold Strings.
			Collections.sort(list, Collator.getInstance(Locale.CHINA));
		}
	}
	
	/**
	 * 去掉BOM
	 */
	public static String stripBom(String str)
	{
		String s = null;
		if(str == null)
		{
			s = null;
		}
		else
		{
			try
			{
				byte[] bytes = str.getBytes("UTF-8");
				/*这个就是BOM组成部分*/
				final char[] bom = {(char)0xEF, (char)0xBB, (char)0xBF};
				
				final int len = bom.length;
				int byteLen = bytes.length;
				
				// "byteLen < len" means there is no BOM
				if(byteLen < len)
				{
					// Fewer than three UTF-8 bytes cannot hold a BOM, so a copy is returned
					// unchanged.
					s = new String(str);
				}
				else
				{
					// Compare each byte with BOM
					int startIdx = 0;
					if(bytes[0] == bom[0] && bytes[1] == bom[1] && bytes[2] == bom[2])
					{
						startIdx = 3;
					}
					else
					{
						startIdx = 0;
					}
					s = new String(bytes, startIdx, byteLen - startIdx);
					/*上面按正常应该可以去掉BOM，如果上面这段代码没能去掉BOM，再用下面这段去掉BOM*/
					int bomIndex = s.indexOf((char)0xFEFF);
					if(bomIndex != -1)
					{
						s = s.substring(bomIndex+1);
					}
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				s = new String(str);
			}
		}
		return s;
	}
	
	/**
	 * 把一个浮点数修剪成只保留两位小数
	 */
	public static String trimDecimal(final String f)
	{
		// Keeps at most two fractional digits without rounding and drops a fraction of "0" or
		// "00": "3.14159" gives "3.14", "2.0" gives "2" and "2.50" stays "2.50"; null or empty
		// gives "".
		String s = "";
		if(f == null)
		{
			s = "";
		}
		else if(f.length() == 0)
		{
			s = "";
		}
		else
		{
			StringBuffer tmpStrBuf = new StringBuffer("");
			int index = f.indexOf(".");
			
			// 没小数点
			if(index == -1)
			{
				tmpStrBuf.append(f);
			}
			else
			{
				String s1 = f.substring(0, index);
				String s2 = f.substring(index+1);
				
				tmpStrBuf.append(s1);
				//取小数点后两位
				if(s2.length() > 2)
				{
					s2 = s2.substring(0, 2);
				}
				//00和0都去掉
				if(s2.equals("0") == false && s2.equals("00") == false)
				{
					tmpStrBuf.append(".");
					tmpStrBuf.append(s2);
				}
			}
			s = tmpStrBuf.toString();
		}
		return s;
	}

	public static long parseLongOr(String str)
	{
		// No fallback parameter: null, empty or unparsable input returns 0 after the exception is
		// printed.
		long l = 0;
		try
		{
			l = Long.parseLong(str, 10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 对表单提交数据中文字符的url编码
	 */
	public static String urlEncode(String utf8String)
	{
		if(utf8String != null)
		{
			// The one-argument URLEncoder.encode uses the platform default charset.
			return URLEncoder.encode(utf8String);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Units in 1024 steps, in the same order as the suffixes formatFileSize walks through.
	 */
	public enum EnumDataSizeUnit
	{
		BYTE,//1B
		KBYTE,//1KB
		MBYTE,//1MB
		GBYTE,//1GB
		TBYTE,//1TB
		PBYTE,//1PB
		EBYTE,//1EB
		ZBYTE,//1ZB
		YBYTE//1YB
	}
}
