package com.zendetro.traffic.dt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The pin drawn over the centre of the map; its point marks the map centre. It takes no touches,
 * so the map and the controls under it stay usable.
 */
public class MyIcon extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyIcon(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		float x = getWidth() / 2f, y = getHeight() / 2f;
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3 * dp);
		canvas.drawLine(x, y, x, y - 16 * dp, paint);
		canvas.drawCircle(x, y - 22 * dp, 8 * dp, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, y - 22 * dp, 3 * dp, paint);
	}
}
