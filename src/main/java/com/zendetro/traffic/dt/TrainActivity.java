/*
 * Shows the train-ticket web page; WebPageActivity builds the screen from the layout, title string
 * and page address returned here.
 */
package com.zendetro.traffic.dt;

import com.zendetro.traffic.dt.datas.Constants;

/**
 * 火车票
 */
public class TrainActivity extends WebPageActivity {

	@Override
	protected int layout() {
		return R.layout.train;
	}

	@Override
	protected int title() {
		return R.string.top_title_train;
	}

	@Override
	protected String url() {
		return Constants.TRAIN_PAGE_URL;
	}
}
