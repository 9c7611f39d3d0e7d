// Stand-in for the Baidu map SDK's MapPoi (stubs/): the type of OnMapClickListener.onMapPoiClick's argument.
// The stand-in map draws no base-map POIs, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
}
