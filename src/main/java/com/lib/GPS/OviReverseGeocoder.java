/*
 * Reverse geocodes one location by fetching XML with a 15000 ms timeout and reading the first
 * address element of the reply. The request carries longitude, latitude and a language code. The
 * city, district, province and street name go into a new AddressInfo, together with their
 * concatenation. Returns null when there is no reply, the XML cannot be parsed, or no address
 * element exists.
 */
package com.lib.GPS;

import android.location.Location;

import com.lib.net.HttpUtils;
import com.lib.toolkit.XmlNode;
import com.lib.toolkit.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
//////////////////////////:Ovi reverse geocoder//////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public final class OviReverseGeocoder {
	
	// send reverse geocode request to Ovi server
	public static AddressInfo reverseGeocode( Location location ) {
		
		AddressInfo result = null;
		
		// from sever's feadback, get the address
		String rawData = null;
		// request sever's cgi
		final String request = "http://loc.desktop.maps.svc.ovi.com/geocoder/rgc/1.0?referer=qtlocationapi&token=YOUR_OVI_TOKEN&long=" + location.getLongitude() + "&lat=" + location.getLatitude() + "&lg=chi";
		
		// request server's address info with timeout in 15s
		rawData = HttpUtils.fetchTextWithTimeout(request, 15000);
		
		// parse server's response
		if ( rawData != null && rawData.length() != 0 ) {

			try{
				// parse address xml data with DOM
				DocumentBuilderFactory builderFactory=DocumentBuilderFactory.newInstance();
				// Entity references are kept as nodes instead of being replaced by their text.
				builderFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder;
				docBuilder = builderFactory.newDocumentBuilder();
				Document document = docBuilder.parse( new InputSource( new StringReader( rawData ) )  ); 
				// get respond nodes
				NodeList nodes = document.getElementsByTagName( "address" );
				if ( nodes != null ) {
					// Only the first element node is used: the break at the end of the body leaves
					// the loop after it.
					for ( int i= 0, size = nodes.getLength(); i < size; ) {
						// get address data node
						Node node = nodes.item(i++);
						if ( node.getNodeType() != Node.ELEMENT_NODE ) continue;
						
						// create public address info
						result = new AddressInfo();
						
						// parse node to xml node
						XmlNode addrNode = XmlParser.parseNode(node); 
						// get city info
						result.cityName = addrNode.getChildValue("city");
						result.districtName = addrNode.getChildValue("district");
						// When the reply has no city, the district takes its place and is cleared,
						// so it is not written twice into the full address.
						if ( result.cityName == null ) {
							result.cityName = result.districtName;
							result.districtName = null;
						}
						// get province info
						result.province = addrNode.getChildValue("province");
						// get street info
						XmlNode streetNode = null;
						if ( addrNode.children != null )
							streetNode = (XmlNode)addrNode.children.get("thoroughfare");
						if ( streetNode != null ) {
							// The street name is a child of the thoroughfare node, so that node is
							// parsed again to reach it.
							addrNode = XmlParser.parseNode( streetNode.domNode );
							result.street = addrNode.getChildValue("name");
						}
						
						//make address full
						StringBuffer buff = new StringBuffer();
						// Parts are joined with no separator in province, city, district, street
						// order, skipping nulls: province P, city C and street S give "PCS".
						if ( result.province != null ) buff.append( result.province );
						if ( result.cityName != null ) buff.append( result.cityName );
						if ( result.districtName != null ) buff.append( result.districtName );
						if ( result.street != null ) buff.append( result.street );
						result.address = buff.toString();
						break;	
					}
					
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
