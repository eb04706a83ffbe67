/*
 * Keeps an in-memory index of captured pictures, grouped by an owner id, plus a map from owner id
 * to a display name, and stores both as one XML document run through StreamCoder. load reads the
 * document from a given path and turns to a copy in the app's private storage when that file is
 * missing, cannot be parsed or holds no pictures. save writes the shadows and pics sections under
 * a data root, encodes the result to the target path and copies it into private storage. put,
 * remove and refreshTransferStatus change the two maps under the object lock and raise a counter
 * that callers read through getChangeCount. The element names in parsePics and parsePictureInfo
 * must match those in writePics, or values are lost on a save and load.
 */
package com.lib.camera;

import android.content.Context;
import android.util.Xml;

import com.lib.DebugLog;
import com.lib.secure.StreamCoder;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.exif.PictureInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * pics maps an owner id to an inner HashMap of picture id to CaptureInfo, and shadows maps an
 * owner id to its name. The maps are raw types, so each read casts its entries. Entries whose
 * types differ from these make the casts in writePics and deleteOrphanFiles throw.
 */
public final class CaptureCache {
	/**
	 * 包含的照片信息
	 * @param belongTo 所属的多媒体数据
	 * @param id 包含照片的信息
	 */
	private HashMap pics = new HashMap();
	
	/**
	 * 照片所属的多媒体数据和照片所属的多媒体数据名称键-值对
	 * @param belongTo 所属的多媒体数据
	 * @param name 照片所属的多媒体数据名称
	 */
	private HashMap shadows = new HashMap();
	
	/**
	 * 记录改变的次数
	 */
	private int changeCount = 0;
	
	
	/**
	 * 创建不接受 DOCTYPE 声明的解析器（解析器不支持该特性时忽略）
	 */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// When the parser does not know this feature it throws, and the catch lets the factory
			// build a parser with its default settings.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch(ParserConfigurationException ex) {
			// 解析器不支持该特性
		}
		return factory.newDocumentBuilder();
	}
	
	/**
	 * 读取指定文件中的内容
	 * @param filename	文件名称
	 * @param decode	是否需要解码，如果是，将先解码。
	 */
	private static CaptureCache loadFromPrivateStorage(Context context, String filename, boolean decode) {
		// Never returns null: each path below ends with a loaded cache or with a new empty one.
		CaptureCache result = null;
		// A null context or a null or empty name skips reading and yields an empty cache.
		if(context != null && filename != null && filename.length() != 0) {
			try {
				result = new CaptureCache();
				InputStream input = null;
				if(decode) {
					input = context.openFileInput(filename);
					// The decoded plain copy sits beside the stored file under the same name plus
					// "_". Any leftover copy is removed before the new one is written.
					context.deleteFile(filename + "_");
					FileOutputStream output = context.openFileOutput(filename + "_", Context.MODE_PRIVATE);
					new StreamCoder().decode(input, output);
					output.close();
					input.close();
					// From here on the parser reads the decoded copy, not the encoded original.
					input = context.openFileInput(filename + "_");
				}
				else {
					input = context.openFileInput(filename);
				}
				// Both sections come from the same parsed Document, so shadows and pics are always
				// taken from one snapshot of the file.
				Document doc = newDocumentBuilder().parse(input);
				result.shadows.putAll(CaptureCache.parseShadows(doc));
				result.pics.putAll(parsePics(doc));
				if(input != null) input.close();
				if(decode) context.deleteFile(filename + "_");
			}
			catch(Exception ex) {
				ex.printStackTrace();
				// the decoded copy goes on failure too
				if(decode) context.deleteFile(filename + "_");
				// Any failure, whether in decoding, parsing or a number in the file that cannot be
				// parsed, gives an empty cache instead of a partly filled one.
				result = new CaptureCache();
			}
		}
		else {
			result = new CaptureCache();
		}
		return result;
	}
	
	/**
	 * 从指定文件读取数据，文件不存在、没有照片记录或读取失败时改从程序私有目录读取
	 */
	public static CaptureCache load(String filename, Context context, String filename_private, boolean isEncode) {
		// Returns null when filename is null. It also returns null when parsing fails and there is
		// no context or private name to fall back to.
		CaptureCache result = null;
		if(filename != null) {
			String temp = null;
			boolean loadFromFile = false;
			File f = new File(filename);
			if(f.exists() && f.isFile()) {
				Exception error = null;
				try {
					result = new CaptureCache();
					if(isEncode) {
						StreamCoder coder = new StreamCoder();
						// The decoded text goes to the target path plus "_tmp", so that name must
						// be free for a plain file.
						String outputPath = filename + "_tmp"; 
						if(filename.equals(outputPath)) {
							throw new java.lang.IllegalArgumentException("DesStreamCoder[DecodeFile]: 无法解码文件，输入文件与输出文件相同," + "文件名为" + filename);
						}
						File inputFile = new File(filename);
						File outputFile = new File(outputPath);
						if(outputFile.exists()){
							if(outputFile.isDirectory()) outputFile = null;
							else outputFile.delete();
						}
						// 输出位置是文件夹时不解码，随后的解析将失败
						if(outputFile != null) {
							InputStream in = new FileInputStream(inputFile);
							OutputStream out = new FileOutputStream(outputPath);
					    	coder.decode(in, out);
					    	out.close();
					    	in.close();
							temp = outputFile.getAbsolutePath();
						}
					}
					else {
						temp = f.getAbsolutePath();
					}
					
					File tmpFile = null;
					if(temp != null) tmpFile = new File(temp);
				    // When temp stayed null, tmpFile is null and parse throws. The catch below
				    // then sends control to the private-storage copy.
				    Document doc = newDocumentBuilder().parse(tmpFile);
				    result.shadows.putAll(parseShadows(doc));
				    result.pics.putAll(parsePics(doc));
				    // Set before the empty check, so the private fallback below replaces the
				    // result without also tripping the error path in finally.
				    loadFromFile = true;
				    
				    if(isEncode && tmpFile != null) tmpFile.delete();
				    // A file that parses but yields zero pictures counts as unusable, and the
				    // private copy wins. Private loading never returns null, so result stays
				    // non-null here.
				    if(result.countPictures() == 0 && context != null && filename_private != null) {
				    	result = loadFromPrivateStorage(context, filename_private, isEncode);
				    }
				}
				catch(Exception ex) {
					// The exception is kept and handled in finally, after the temporary plain file
					// has been removed.
					error = ex;
				}
				finally {
					// The decoded plain text never outlives the load, whether or not parsing ended.
					if(isEncode && new File(filename + "_tmp").isFile()) new File(filename + "_tmp").delete();
					if(!loadFromFile && error != null) {
						error.printStackTrace();
						// result is cleared first, so with no fallback available a failed parse
						// returns null, not a half-filled cache.
						result = null;
						if(context != null && filename_private != null) {
							result = loadFromPrivateStorage(context, filename_private, isEncode);
						}
					}
				}
			}
			else {
				// A missing path or a directory leads straight to the private copy. Without a
				// context and a non-empty private name, the result is an empty cache.
				if(context != null && filename_private != null && filename_private.length() != 0) result = loadFromPrivateStorage(context, filename_private, isEncode);
				else result = new CaptureCache();
			}
		}
		return result;
	}
	
	/**
	 * Returns null only for a null node. Otherwise it returns a PictureInfo filled from the name
	 * and path attributes and the known child elements; unknown child tags are ignored.
	 */
	private static PictureInfo parsePictureInfo(Node n) {
		PictureInfo pi = null;
		if(n != null) {
			pi = new PictureInfo();
			NamedNodeMap nnm = n.getAttributes();
			if(nnm != null) {
				Node name = nnm.getNamedItem("name");
				Node path = nnm.getNamedItem("path");
				if(name != null) pi.name = name.getNodeValue();
				if(path != null) pi.path = path.getNodeValue();
			}
			NodeList nodes = n.getChildNodes();
			int number = nodes.getLength();
			for(int index = 0; index < number; index++) {
				Node child = nodes.item(index);
				// Skips the whitespace text nodes that sit between child elements.
				if(child.getNodeType() != Node.ELEMENT_NODE) continue;
				String nn = child.getNodeName();
				Node firstNode = child.getFirstChild();
				String node_text = null;
				// Only the first child's value is read. An empty element gives null, so the field
				// is set to null, or to whatever parseIntOr returns for null.
				if(firstNode != null) node_text = firstNode.getNodeValue();
				// dpih feeds dpiHorizontal and dpiw feeds dpiVertical, the same pairing that
				// writePics uses, so the values round-trip unchanged.
				if(nn.equals("title")) pi.title = node_text;
				else if(nn.equals("art")) pi.artist = node_text;
				else if(nn.equals("prog")) pi.programName = node_text;
				else if(nn.equals("w")) pi.width = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("h")) pi.height = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("dpih")) pi.dpiHorizontal = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("dpiw")) pi.dpiVertical = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("resol")) pi.ResolveUnit = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("manufecturer")) pi.manufacturer = node_text;
				else if(nn.equals("dev")) pi.device = node_text;
				else if(nn.equals("fn")) pi.fnumber = node_text;
				else if(nn.equals("fnmax")) pi.fnumber_max = node_text;
				else if(nn.equals("exptime")) pi.exposure_time = node_text;
				else if(nn.equals("isospeed")) pi.iso_speed = node_text;
				else if(nn.equals("focusdis")) pi.focus_distance = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("focusdis35")) pi.focusDistance35mm = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("bright")) pi.brightless = StringToolkit.parseIntOr(node_text);
				else if(nn.equals("size")) pi.fileSize = StringToolkit.parseLongOr(node_text);
				else if(nn.equals("tms")) pi.captureTime = StringToolkit.parseLongOr(node_text);
				else if(nn.equals("date")) pi.dateTime = node_text;
				else if(nn.equals("wbelan")) pi.white_balanceDesc = node_text;
				else if(nn.equals("ver")) pi.exif_ver = node_text;
				else if(nn.equals("lat")) pi.latitude = StringToolkit.parseFloatOr(node_text);
				else if(nn.equals("lot")) pi.longitude = StringToolkit.parseFloatOr(node_text);
				else if(nn.equals("gpsh")) pi.gpsHeight = StringToolkit.parseFloatOr(node_text);
			}
		}
		return pi;
	}
	
	/**
	 * Collects each shadows element anywhere in the document, in document order. Each item with a
	 * non-empty id and a non-empty name becomes one entry, and a later duplicate id overwrites an
	 * earlier one.
	 */
	private static HashMap parseShadows(Document doc) {
		HashMap result = new HashMap();
		if(doc != null) {
			String id = null;
			String name = null;
			NodeList data_nodes = doc.getElementsByTagName("shadows");
			if(data_nodes != null) {
				int number_data_node = data_nodes.getLength();
				for(int it1 = 0; it1 < number_data_node; it1++) {
					Node ch_1 = data_nodes.item(it1);
					if(ch_1.getNodeType() != Node.ELEMENT_NODE) continue;
					String data_type = ch_1.getNodeName();
					NodeList ch_nodes = ch_1.getChildNodes();
					if(ch_nodes == null) continue;
					int icount = ch_nodes.getLength();
					for(int it = 0; it < icount; it++) {
						Node ch = ch_nodes.item(it);
						if(ch.getNodeType() != Node.ELEMENT_NODE) continue;
						String type = ch.getNodeName();
						if(type != null && type.equals("item")) {
							// Reset for each item so that an attribute missing on this item does
							// not inherit the value from the previous one.
							id = null;
							name = null;
							NamedNodeMap att = ch.getAttributes();
							if(att == null) continue;
							Node idAtt = att.getNamedItem("id");
							Node nameAtt = att.getNamedItem("name");
							if(idAtt != null) id = idAtt.getNodeValue();
							if(nameAtt != null) {
								name = nameAtt.getNodeValue();
							}
							// Items lacking either attribute are dropped, so a saved owner with no
							// name never comes back as an entry.
							if(id == null || id.length() == 0) continue;
							if(name == null || name.length() == 0) continue;
							result.put(id, name);
						}
					}
				}
			}
		}
		return result;
	}
	
	private void writeShadows(XmlSerializer writer) throws IOException {
		if(writer == null) return;
		writer.startTag(null, "shadows");
		// The raw map is read as String to String, matching what put stores.
		Set<Entry<String,String>> entrys = shadows.entrySet();
		for(Entry<String,String> entry : entrys) {
			writer.startTag(null, "item");
			writer.attribute(null, "id", entry.getKey());
			writer.attribute(null, "name", entry.getValue());
			writer.endTag(null, "item");
		}
		writer.endTag(null, "shadows");
	}
	
	private static void writeTextTag(XmlSerializer serializer, String tagName, String text) throws IOException {
		// Null or empty text writes nothing, so an empty string saved here reads back as an absent
		// element, i.e. null.
		if(serializer == null || tagName == null || text == null || text.length() == 0) return;
		serializer.startTag(null, tagName);
		if(text != null) serializer.text(text);
		serializer.endTag(null, tagName);
	}
	
	/**
	 * Builds owner id to (picture id to CaptureInfo). It walks the sibling chain of every pics
	 * element and skips non-element nodes, non-item elements and items without an id.
	 */
	private static HashMap parsePics(Document doc) {
		HashMap result = new HashMap();
		if(doc != null) {
			NodeList data_items = doc.getElementsByTagName("pics");
			if(data_items != null) {
				int number_data_node = data_items.getLength();
				for(int it1 = 0; it1 < number_data_node; it1++) {
					Node ch_1 = data_items.item(it1);
					if(ch_1.getNodeType() != Node.ELEMENT_NODE || ch_1.getChildNodes() == null) continue;
					Node sub_node = ch_1.getFirstChild();
					while(sub_node != null) {
						if(sub_node.getNodeType() != Node.ELEMENT_NODE) {
							sub_node = sub_node.getNextSibling();
							continue;
						}
						String type = sub_node.getNodeName();
						if(type == null || !type.equals("item")) {
							sub_node = sub_node.getNextSibling();
							continue;
						}
						NamedNodeMap att = sub_node.getAttributes();
						if(att == null) {
							sub_node = sub_node.getNextSibling();
							continue;
						}
	    						
						Node idAtt = att.getNamedItem("id");
						if(idAtt == null) {
							sub_node = sub_node.getNextSibling();
							continue;
						}
						
						String belongTo = idAtt.getNodeValue();
						if(belongTo == null) {
							sub_node = sub_node.getNextSibling();
							continue;
						}
						
						// The owner map is created as soon as an item id is seen, even if no valid
						// pic follows. An owner can therefore load with an empty inner map.
						HashMap h = (HashMap) result.get(belongTo);
						if(h == null) {
							h = new HashMap();
							result.put(belongTo, h);
						}
						
						NodeList itemChildren = sub_node.getChildNodes();
						if(itemChildren == null) {
							sub_node = sub_node.getNextSibling();
							continue;
						}
	    						
						int childCount = itemChildren.getLength();
						for(int childIdx = 0; childIdx < childCount; childIdx++) {
							Node picNode = itemChildren.item(childIdx);
							if(picNode.getNodeType() != Node.ELEMENT_NODE) continue;
							String picNodeName = picNode.getNodeName();
							if(picNodeName == null || !picNodeName.equals("pic")) {
								continue;
							}
							
							NamedNodeMap picAtts = picNode.getAttributes();
							if(picAtts == null) {
								continue;
							}
	    							
							Node picIdAtt = picAtts.getNamedItem("id");
							// 可取消传送
							Node cancelableAtt = picAtts.getNamedItem("cancelable");
							// A missing or empty cancelable attribute means true.
							// Boolean.parseBoolean turns any value other than "true" (ignoring
							// case) into false.
							boolean canCancelable = true;
							if(cancelableAtt != null) {
								String cancelable = cancelableAtt.getNodeValue();
								if(cancelable != null && cancelable.length() != 0) {
									canCancelable = Boolean.parseBoolean(cancelable);
								}
							}
							
							if(picIdAtt == null) {
								continue;
							}
							
							NodeList childPic = picNode.getChildNodes();
							if(childPic == null || picIdAtt.getNodeValue() == null) {
								continue;
							}
							
							int picCount = childPic.getLength();
							// Fields with no matching child element keep CaptureInfo's defaults.
							CaptureInfo info = new CaptureInfo();
							info.id = picIdAtt.getNodeValue();
							info.belongTo = belongTo;
							info.couldCancelTransfer = canCancelable;
							for(int picIdx = 0; picIdx < picCount; picIdx++) {
								Node picItem = childPic.item(picIdx);
								if(picItem.getNodeType() != Node.ELEMENT_NODE) continue;
								String itemName = picItem.getNodeName();
								Node valueNode = picItem.getFirstChild();
								String value = null;
								if(valueNode != null) value = valueNode.getNodeValue();
								if(itemName != null) {
									if(itemName.equals("name")) info.name = value;
									else if(itemName.equals("path")) info.path = value;
									else if(itemName.equals("pname")) info.belongToName = value;
									else if(itemName.equals("lot")) {
			    							// Float.parseFloat errors are not caught here. A bad
			    							// value ends parsePics, and the caller then treats the
			    							// whole file as unreadable.
			    							if(value != null && value.length() != 0) info.longitude = Float.parseFloat(value);
									}
									else if(itemName.equals("lat")) {
										if(value != null && value.length() != 0) info.latitude = Float.parseFloat(value);
									}
									else if(itemName.equals("status")) {
										try {
											// Unlike the other numbers, a bad status falls back to
											// Status_unUpload, and the rest of the record is still
											// read.
											if(value != null && value.length() != 0) info.status = Byte.parseByte(value);
										}
										catch(Exception ex) {
											ex.printStackTrace();
											info.status = CaptureInfo.Status_unUpload;
										}
									}
									else if(itemName.equals("len")) {
										// As with lot and lat, a non-numeric len propagates out
										// and rejects the whole document.
										if(value != null && value.length() != 0) info.fileLength = Long.parseLong(value);
									}
									else if(itemName.equals("prov")) {
										info.province = value;
									}
									else if(itemName.equals("ccode")) {
										info.cityCode = value;
									}
									else if(itemName.equals("usr")) {
										info.userName = value;
									}
									else if(itemName.equals("pwd")) {
										info.password = value;
									}
									else if(itemName.equals("crecorded")) {
										if(value != null && value.length() != 0) info.isUnrecoredCity = Boolean.parseBoolean(value);
									}
									else if(itemName.equals("cname")) {
										info.cityName = value;
									}
									else if(itemName.equals("dist")) {
										info.district = value;
									}
									else if(itemName.equals("street")) {
										info.street = value;
									}
									else if(itemName.equals("sno")) {
										info.builddingNo = value;
									}
									else if(itemName.equals("src")) {
										// The src element carries its own attributes and children,
										// so it is handed whole to parsePictureInfo instead of
										// being read as text.
										info.exif_src = parsePictureInfo(picItem);
				
										// exif_src is non-null here, because parsePictureInfo
										// returns an object for any non-null node.
										DebugLog.logForClass(info.getClass(), "=========读取未压缩图片信息: " + info.name + " ======\n" + info.exif_src.toString());
									}
								}
							}
							// A later pic with the same id under the same owner replaces the
							// earlier one.
							if(info.id != null) h.put(info.id, info);
						}
	    					
						sub_node = sub_node.getNextSibling();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Copies the already encoded file byte for byte, so the private copy needs the same decoding
	 * as the original. A missing source or a directory leaves the private copy untouched.
	 */
	private static void copyToPrivateStorage(String source, Context context, String filename_private) {
		try {
			File input = new File(source);
			if(!input.exists() || input.isDirectory()) return;
			context.deleteFile(filename_private);
			FileOutputStream output = context.openFileOutput(filename_private, Context.MODE_PRIVATE);
			FileInputStream in = new FileInputStream(input);
			byte[] b = new byte[20480];
			while(true) {
				int readLength = in.read(b);
				// read returns -1 at end of stream, which ends the loop.
				if(readLength <= 0) break;
				output.write(b, 0 , readLength);
			}
			output.flush();
			output.close();
			in.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Mirrors parsePics: one item per owner id and one pic per picture. cancelable and the
	 * always-written fields appear for every picture.
	 */
	private void writePics(XmlSerializer writer) throws IOException {
		if(writer == null) return;
		writer.startTag(null, "pics");
		Set<Entry<String,HashMap>> entrys = pics.entrySet();
		for(Entry<String,HashMap> entry : entrys) {
			writer.startTag(null, "item");
			writer.attribute(null, "id", entry.getKey());
			
			HashMap subItems = entry.getValue();
			Set<Entry<String,CaptureInfo>> sub = subItems.entrySet();
			for(Entry<String,CaptureInfo> subEntry : sub) {
				CaptureInfo ci = subEntry.getValue();
				writer.startTag(null, "pic");
				writer.attribute(null, "id", subEntry.getKey());
				writer.attribute(null, "cancelable", Boolean.toString(ci.couldCancelTransfer));
				
				// Always written, even when false, so a reload restores the exact flag instead of
				// CaptureInfo's default.
				writeTextTag(writer, "crecorded", Boolean.toString(ci.isUnrecoredCity));
				if(ci.cityName != null) writeTextTag(writer, "cname", ci.cityName);
				if(ci.district != null) writeTextTag(writer, "dist", ci.district);
				if(ci.street != null) writeTextTag(writer, "street", ci.street);
				if(ci.builddingNo != null) writeTextTag(writer, "sno", ci.builddingNo);
				// 写照片信息
				if(ci.name != null) writeTextTag(writer, "name", ci.name);
				if(ci.belongToName != null) writeTextTag(writer, "pname", ci.belongToName);
				if(ci.path != null) writeTextTag(writer, "path", ci.path);
				// Coordinates and status are written unconditionally, for example 0.0 and the byte
				// value of status, so they always reload.
				writeTextTag(writer, "lot", Float.toString(ci.longitude));
				writeTextTag(writer, "lat", Float.toString(ci.latitude));
				writeTextTag(writer, "status", Byte.toString(ci.status));
				// Only positive lengths are stored. A length of zero reloads as CaptureInfo's
				// default length.
				if(ci.fileLength > 0) writeTextTag(writer, "len", Long.toString(ci.fileLength));
				if(ci.province != null) writeTextTag(writer, "prov", ci.province);
				if(ci.cityCode != null) writeTextTag(writer, "ccode", ci.cityCode);
				if(ci.userName != null) writeTextTag(writer, "usr", ci.userName);
				// The password stays out of the file: a send takes the account's own, and a "pwd"
				// written by an older version is still read.
				
				if(writer != null && ci != null) {
					PictureInfo spi = ci.exif_src;
					if(spi != null) {
						writer.startTag(null, "src");
						if(spi.name != null && spi.name.length() != 0) {
							writer.attribute(null, "name", spi.name);
						}
						if(spi.path != null && spi.path.length() != 0) {
							writer.attribute(null, "path", spi.path);
						}
						writeTextTag(writer, "title", spi.title);
						writeTextTag(writer, "art", spi.artist);
						writeTextTag(writer, "prog", spi.programName);
						// -1 marks an unset number on the EXIF side; such fields are left out and
						// so reload as whatever parseIntOr gives for a missing element.
						if(spi.width != -1) {
							writeTextTag(writer, "w", Integer.toString(spi.width));
						}
						if(spi.height != -1) {
							writeTextTag(writer, "h", Integer.toString(spi.height));
						}
						if(spi.dpiHorizontal != -1) {
							writeTextTag(writer, "dpih", Integer.toString(spi.dpiHorizontal));
						}
						if(spi.dpiVertical != -1) {
							writeTextTag(writer, "dpiw", Integer.toString(spi.dpiVertical));
						}
						if(spi.ResolveUnit != -1) {
							writeTextTag(writer, "resol", Integer.toString(spi.ResolveUnit));
						}
						writeTextTag(writer, "manufecturer", spi.manufacturer);
						writeTextTag(writer, "dev", spi.device);
						writeTextTag(writer, "fn", spi.fnumber);
						writeTextTag(writer, "fnmax", spi.fnumber_max);
						writeTextTag(writer, "exptime", spi.exposure_time);
						writeTextTag(writer, "isospeed", spi.iso_speed);
						if(spi.focus_distance != -1) {
							writeTextTag(writer, "focusdis", Integer.toString(spi.focus_distance));
						}
						if(spi.focusDistance35mm != -1) {
							writeTextTag(writer, "focusdis35", Integer.toString(spi.focusDistance35mm));
						}
						if(spi.brightless != -1) {
							writeTextTag(writer, "bright", Integer.toString(spi.brightless));
						}
						if(spi.brightless != -1) {
							writeTextTag(writer, "bright", Integer.toString(spi.brightless));
						}
						if(spi.fileSize != -1) {
							writeTextTag(writer, "size", Long.toString(spi.fileSize));
						}
						if(spi.captureTime != -1) {
							writeTextTag(writer, "tms", Long.toString(spi.captureTime));
						}
						writeTextTag(writer, "date", spi.dateTime);
						writeTextTag(writer, "wbelan", spi.white_balanceDesc);
						writeTextTag(writer, "ver", spi.exif_ver);
						if(spi.latitude != -1) {
							writeTextTag(writer, "lat", Float.toString(spi.latitude));
						}
						if(spi.longitude != -1) {
							writeTextTag(writer, "lot", Float.toString(spi.longitude));
						}
						if(spi.gpsHeight != -1) {
							writeTextTag(writer, "gpsh", Float.toString(spi.gpsHeight));
						}
						writer.endTag(null, "src");
					}
				}
				writer.endTag(null, "pic");
			}
			writer.endTag(null, "item");
		}
		writer.endTag(null, "pics");
	}
	
	/**
	 * 取数据改变的次数
	 */
	public final int getChangeCount() {
		// Not reset by save or load. A loaded cache starts at zero, and each put, remove or
		// refresh adds one.
		return changeCount;
	}
	
	/**
	 * 取多媒体信息
	 * @param owner 所属多媒体信息
	 * @param key 多媒体key
	 */
	public final CaptureInfo getCaptureInfo(String owner, String key) {
		// Returns null when either argument is null or the owner has no pictures, instead of
		// throwing.
		CaptureInfo result = null;
		if(owner == null) return result;
		if(key == null) return result;
		HashMap owners = (HashMap)pics.get(owner);
		if(owners == null) return result;
		return (CaptureInfo) owners.get(key);
	}
	
	/**
	 * 取所属某个多媒体的照片信息
	 * @param owner 多媒体
	 */
	public final HashMap getPictures(String owner) {
		HashMap result = null;
		if(owner == null) return result;
		// Returns the stored inner map itself, not a copy. Edits made through it skip both the
		// lock and changeCount.
		result = (HashMap) pics.get(owner);
		return result;
	}
	
	/**
	 * 保存数据
	 */
	public final synchronized void save(String filename, Context context, String filename_private) {
		// The plain XML is first written beside the target under the same name plus "_", then
		// encoded into the target.
		String destinationPath = filename + "_";
		File newFile = new File(destinationPath);
		if(newFile.exists()) {
			newFile.delete();
			newFile = new File(destinationPath);
		}
		File tmpPlainText = null;
		try {
			newFile.createNewFile();
			FileOutputStream output = new FileOutputStream(newFile);
			XmlSerializer writer = Xml.newSerializer();
			writer.setOutput(output, "UTF-8");
			// The root element name is not checked on load, because parsing finds shadows and pics
			// by tag name anywhere in the document.
			writer.startDocument("UTF-8", true);
			writer.startTag(null, "data");
			
			// 写数据
			writeShadows(writer);
			writePics(writer);
			
			writer.endTag(null, "data");
			writer.flush();
			output.close();
			
			// 加密xml
			StreamCoder coder = new StreamCoder();
			// encodeFile writes the encoded form to the real target path. The plain file is
			// removed right after, so only the encoded file remains on shared storage.
			coder.encodeFile(newFile, filename);
			newFile.delete();
			
			// 写到程序私有目录
			if(filename_private != null && filename_private != null && filename_private.length() != 0) {
				// The private copy is taken from the encoded target, so both places hold the same
				// encoded bytes.
				copyToPrivateStorage(filename, context, filename_private);
			}
		}
		catch(Exception ex) {
			// Any failure while writing or encoding the shared file switches to building the
			// document directly in private storage, provided a context and a private name exist.
			ex.printStackTrace();
			
			if(context != null && filename_private != null && filename_private.length() != 0) {
				tmpPlainText = newFile;
				String private_tmp = filename_private + "_";
				try {
					// 文本文件
					if(tmpPlainText != null) tmpPlainText.delete();
					
					// 切换到私有目录，再加密写
					if(context != null && filename_private != null && filename_private.length() != 0) {
	                    // 删除临时文件
	                    context.deleteFile(private_tmp);
	                    
	                    // Plain XML goes to the private name plus "_" and is then encoded into the
	                    // private name itself. This mirrors the two steps of the shared-storage
	                    // path.
	                    FileOutputStream output = context.openFileOutput(private_tmp, Context.MODE_PRIVATE);
	                    
	                    // 创建文件
	                    XmlSerializer writer = Xml.newSerializer();
	        			writer.setOutput(output, "UTF-8");
	        			writer.startDocument("UTF-8", true);
	        			writer.startTag(null, "data");
	        			
	        			// 写数据
	        			writeShadows(writer);
	        			writePics(writer);
	        			
	        			writer.endTag(null, "data");
	        			writer.flush();
	        			output.close();
	        			
	        			// 重新加密私有目录的文件
	        			StreamCoder coder = new StreamCoder();
	        			// The old private copy is deleted before the new encoded one is opened, so
	        			// a failure after this point can leave no private copy.
	        			context.deleteFile(filename_private);
	        			FileOutputStream out = context.openFileOutput(filename_private, Context.MODE_PRIVATE);
	        			FileInputStream input = context.openFileInput(private_tmp);
	        			coder.encode(input, out);
	        			out.close();
	        			context.deleteFile(private_tmp);
	    			}
					        	
                }
                catch(Exception exx) {
                        exx.printStackTrace();
                        // Clears the private plain-text file after a failed fallback write.
                        context.deleteFile(private_tmp);
                }
			}
			// no private fallback: the plain XML is still not left on shared storage
			else newFile.delete();
		}
	}
	
	/**
	 * 添加多媒体信息及照片
	 * @param owner 多媒体信息
	 * @param ownerName 多媒体显示名称
	 * @param info 照片信息
	 */
	public final synchronized void put(String owner, String ownerName, CaptureInfo info) {
		// A null owner or info changes nothing and does not count as a change.
		if(owner == null) return;
		if(info == null) return;
		
		changeCount++;
		
		HashMap owners = (HashMap) pics.get(owner);
		if(owners == null) {
			owners = new HashMap();
			// Keyed by info.id, so an existing picture with the same id under this owner is
			// replaced.
			owners.put(info.id, info);
			pics.put(owner, owners);
		}
		else {
			owners.put(info.id, info);
		}
		// The name is always reset. A null ownerName therefore removes any name stored earlier for
		// this owner.
		shadows.remove(owner);
		if(ownerName != null) shadows.put(owner, ownerName);
	}
	
	/**
	 * 移除某个照片的记录。
	 * @param owner 所属多媒体信息
	 * @param key 照片标识
	 * @param deleteFile 是否删除文件 
	 */
	public final synchronized void remove(String owner, String key, boolean deleteFile) {
		// Null arguments are ignored. Any other call counts as a change, even when nothing
		// matches.
		if(owner == null) return;
		if(key == null) return;
		
		changeCount++;
		
		HashMap owners = (HashMap) pics.get(owner);
		if(owners != null) {
			CaptureInfo info = (CaptureInfo) owners.remove(key);
			// The picture's files are only deleted when a record was actually removed and the
			// caller asked for it; the deletion runs through GeneralToolkit's async helper.
			if(info != null && deleteFile) GeneralToolkit.deleteDirAsync(info.path);
			// An owner left with no pictures is dropped together with its name, so the two maps
			// stay aligned.
			if(owners.size() == 0) {
				pics.remove(owner);
				shadows.remove(owner);
			}
		}
	}
	
	/**
	 * 取照片所属多媒体的名称
	 * @param owner
	 */
	public final String getShadow(String owner) {
		return owner == null ? null : (String)shadows.get(owner);
	}
	
	/**
	 * 取所有所属多媒体的ID
	 */
	public final String[] getBelongToKeys() {
		// A snapshot of the owner ids. It includes owners that loaded with an empty inner map.
		String[] result = new String[pics.size()];
		pics.keySet().toArray(result);
		return result;
	}
	
	/**
	 * 删除照片所在目录中不再被任何记录引用的文件
	 */
	public final synchronized void deleteOrphanFiles() {
		// 汇总所有不应该被删除的文件
		HashMap exclude = new HashMap(64);
		// Every path still referenced, including source files that CaptureInfo reports as
		// existing, goes into the exclusion set.
		Iterator<Entry<String,HashMap>> it = pics.entrySet().iterator();
		String referencePath = null;
		while(it.hasNext()) {
			HashMap images = it.next().getValue();
			for(Entry<String,CaptureInfo> entry : (Set<Entry<String,CaptureInfo>>) images.entrySet()) {
				CaptureInfo info = entry.getValue();
				if(info.path != null) {
					exclude.put(info.path, info.path);
					// Only the folder of the first record with a slash in its path is scanned. For
					// example, "/a/b/c.jpg" gives "/a/b"; pictures stored in other folders are
					// never examined.
					if(referencePath == null) {
						int idx = info.path.lastIndexOf("/");
						if(idx != -1) {
							referencePath = info.path.substring(0, idx);
						}
					}
				}
				if(info.isSourceFileExist()) {
					exclude.put(info.exif_src.path, info.exif_src.path);
				}
			}
		}
		try {
			// With no record path, referencePath is null, and this constructor throws. The catch
			// then ends the method without deleting anything.
			File pathName = new File(referencePath);
			if(!pathName.exists() || pathName.isFile()) return; 
			File[] files = pathName.listFiles();
			if(files != null) {
				int count = files.length;
				for(int index = 0; index < count; index++) {
					// Matching uses absolute paths, so a stored path kept in relative or other
					// form does not protect its file.
					if(files[index].isFile() && !exclude.containsKey(files[index].getAbsolutePath())) {
						files[index].delete();
						files[index] = null;
					}
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 将各传送中的多媒体照片传送状态置为等待状态(或删除)
	 */
	public final synchronized void refreshTransferStatus() {
		// Counted as one change whether or not any record is altered.
		changeCount++;
		
		// Key snapshots let records and owners be removed while looping.
		String[] drafts = new String[pics.size()];
		pics.keySet().toArray(drafts);
		
		for(String draft : drafts) {
			HashMap items = (HashMap)pics.get(draft);
			if(items == null) continue;
			
			String[] images = new String[items.size()];
			items.keySet().toArray(images);
			for(String image : images) {
				CaptureInfo ci = (CaptureInfo) items.get(image);
				// 可取消传送状态置为 true
				ci.couldCancelTransfer = true;
				// 判断文件是否存在，如果不存在，或是文件夹直接删除
				File f = new File(ci.path != null ? ci.path : "");
				// A path that is missing, empty or is a directory drops the record. delete removes a
				// directory only if it is empty.
				if(!f.exists() || !f.isFile()) {
					// Only the record and its source file go in this branch. File.delete on a
					// missing path simply returns false.
					f.delete();
					items.remove(image);
					if(ci.isSourceFileExist()) (new File(ci.exif_src.path)).delete();
					continue;
				}
				// 检查传送状态，将传送中的任务置为等待状态
				if(ci.status == CaptureInfo.Status_uploadding) ci.status = CaptureInfo.Status_unUpload;
				// 其他非等待状态的记录连同文件直接删除
				else if(ci.status != CaptureInfo.Status_unUpload) {
					items.remove(image);
					GeneralToolkit.deleteFile(ci.path);
					if(ci.exif_src != null && ci.exif_src.path != null) GeneralToolkit.deleteFile(ci.exif_src.path);
				}
			}
			// Also prunes owners that loaded with empty inner maps, along with their names.
			if(items.isEmpty()) {
				pics.remove(draft);
				shadows.remove(draft);
			}
		}
		System.gc();
	}
	
	/**
	 * Counts pictures across all owners. load uses this total to decide whether the file on shared
	 * storage is worth keeping over the private copy.
	 */
	public final int countPictures() {
		int result = 0;
		if(pics != null) {
			Collection items = pics.values();
			Iterator it_als = items.iterator();
			while(it_als.hasNext()) {
				HashMap items2 = (HashMap) it_als.next();
				if(items2 != null) {
					result += items2.size();
				}
			}
		}
		return result;
	}
	
	public final boolean isEmpty() {
		// An owner with an empty inner map makes this false, even though countPictures returns
		// zero.
		return pics == null ? true : pics.isEmpty();
	}
}
