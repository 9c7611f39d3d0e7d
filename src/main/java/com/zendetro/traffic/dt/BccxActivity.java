/*
 * Timetable-query menu screen. It titles the shared header, shows the back icon, and opens
 * TrainActivity, CoachActivity or FlightActivity when the matching entry is tapped, while the back
 * icon closes the screen. The activity itself is the click listener for all four views. initViews
 * must run before initEvents, because initEvents registers on imgLeft, which initViews looks up.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 班次查询
 */
public class BccxActivity extends BaseActivity
{
    private TextView titleTV, contentTV;
    private ImageView imgLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or every findViewById there returns null.
        setContentView(R.layout.bccx);
        initViews();
        initEvents();
    }

    /**
     * 初始化页面
     */
    private void initViews()
    {
        TextView textView = (TextView) findViewById(R.id.txtTitle);
        textView.setText("班次查询");
        titleTV = (TextView) findViewById(R.id.titleTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        // The back icon is shown only on this screen's header.
        imgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化事件
     */
    private void initEvents()
    {
        findViewById(R.id.trainTV).setOnClickListener(this);
        findViewById(R.id.coachTV).setOnClickListener(this);
        findViewById(R.id.flightTV).setOnClickListener(this);
        // imgLeft is non-null here only because initViews already ran.
        imgLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each entry starts its screen on top of this one, which stays on the back stack; any
        // other id is ignored.
        switch (v.getId())
        {
        case R.id.trainTV:
            Intent trainIntent = new Intent(mContext, TrainActivity.class);
            startActivity(trainIntent);
            break;
        case R.id.coachTV:
            Intent coachIntent = new Intent(mContext, CoachActivity.class);
            startActivity(coachIntent);
            break;
        case R.id.flightTV:
            Intent flightIntent = new Intent(mContext, FlightActivity.class);
            startActivity(flightIntent);
            break;
        case R.id.imgLeft:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
