// Stand-in for the Baidu search SDK's PoiDetailResult (stubs/): the type of the listener's detail callback. The app
// asks for no place details, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
