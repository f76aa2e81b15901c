/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (never asked for by the app; its listener takes it).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
