/*
 * Shows the coach-ticket web page; WebPageActivity builds the screen from the layout, title string
 * and page address returned here.
 */
package com.zendetro.traffic.dt;

import com.zendetro.traffic.dt.datas.Constants;

/**
 * 汽车票
 */
public class CoachActivity extends WebPageActivity {

	@Override
	protected int layout() {
		return R.layout.coach;
	}

	@Override
	protected int title() {
		return R.string.top_title_coach;
	}

	@Override
	protected String url() {
		return Constants.COACH_PAGE_URL;
	}
}
