// Stand-in for the Baidu search SDK's GeoCodeResult (stubs/): the type of the listener's geocode callback. The
// app asks for no geocoding, so nothing delivers one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
