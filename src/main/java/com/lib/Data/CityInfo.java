/*
 * Holds one city's display name and code during parsing.
 */
package com.lib.Data;

final class CityInfo {
    String cityName;
    String cityCode;
}
