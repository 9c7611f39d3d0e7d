/*
 * Shows the QR-code web page; WebPageActivity builds the screen from the layout, title string and
 * page address returned here.
 */
package com.zendetro.traffic.dt;

import com.zendetro.traffic.dt.datas.Constants;

/**
 * 二维码
 */
public class QRCodeActivity extends WebPageActivity {

	@Override
	protected int layout() {
		return R.layout.train;
	}

	@Override
	protected int title() {
		return R.string.top_title_qrcode;
	}

	@Override
	protected String url() {
		return Constants.QR_CODE_PAGE_URL;
	}
}
