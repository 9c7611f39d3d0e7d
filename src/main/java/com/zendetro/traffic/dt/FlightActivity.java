/*
 * Shows the flight-ticket web page; WebPageActivity builds the screen from the layout, title
 * string and page address returned here.
 */
package com.zendetro.traffic.dt;

import com.zendetro.traffic.dt.datas.Constants;

/**
 * 机票
 */
public class FlightActivity extends WebPageActivity {

	@Override
	protected int layout() {
		return R.layout.flight;
	}

	@Override
	protected int title() {
		return R.string.top_title_flight;
	}

	@Override
	protected String url() {
		return Constants.FLIGHT_PAGE_URL;
	}
}
