/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which can not be had here: only the members the app calls. */
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
