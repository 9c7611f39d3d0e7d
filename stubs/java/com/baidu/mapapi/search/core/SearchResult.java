// Stand-in for the Baidu search SDK's SearchResult (stubs/): the error of a search, NO_ERROR when it found something.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
