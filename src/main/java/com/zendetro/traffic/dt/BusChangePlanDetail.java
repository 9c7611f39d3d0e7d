/*
 * Lists the legs of one transfer plan chosen on an earlier screen, and opens BusRTtime2 when a leg
 * is tapped. The caller passes parallel lists as intent extras, and index x of each list describes
 * leg x. A tapped row's position picks the same index in lineid and linedir. getLineinfo sends a
 * findLines request, and its success callback chains into getStationsGotoDetail, which sends
 * findStation and opens BusRTtime2 with the line and its stations. Both requests go through the
 * application's shared Volley queue and are tagged with the activity's class name.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.domain.LineListDetailDomain;
import com.zendetro.traffic.dt.domain.LineListDomain;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDomain;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusChangePlanDetail extends BaseActivity
{
    private ArrayList<String> stationnamelist;
    private ArrayList<String> stationnolist;
    private ArrayList<String> stationdistancelist;

    /**
     * Start and end names from the intent, used only for the "start->end" label on the button.
     */
    private String editSta;
    private String editEnd;

    /**
     * These initial empty lists are replaced in onCreate by the intent's lists. Each list must
     * have at least as many entries as chengzuo, since onCreate indexes them all by the same x.
     */
    private ArrayList<String> chengzuo = new ArrayList<String>();
    private ArrayList<String> route = new ArrayList<String>();
    private ArrayList<String> startstation = new ArrayList<String>();
    private ArrayList<String> stationcount = new ArrayList<String>();
    private ArrayList<String> endstation = new ArrayList<String>();
    private ArrayList<String> lineid = new ArrayList<String>();
    private ArrayList<String> linedir = new ArrayList<String>();
    private ArrayList<String> waitStation = new ArrayList<String>();

    /**
     * Assigned in initViews; onCreate must call initViews before setting the adapter.
     */
    private ListView lst = null;

    private SimpleAdapter simpleAdapter = null;

    private String linstr_temp = "";

    /**
     * Read only by the handler's case 2: leg index, waiting station and the line's end names.
     */
    private int positionm;
    private Integer waitNo = 0;
    private String waitStaName = "";

    private String sta_name = "";
    private String end_name = "";

    /**
     * Passed on as the "linestations" extra in the handler's case 2.
     */
    List<ZsjtStationDomain> zsjtStationDomains;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        editSta = (String) intent.getSerializableExtra("editSta");
        // The end name is read under the key "endiEnd", so the sender must use exactly that key.
        editEnd = (String) intent.getSerializableExtra("endiEnd");
        // Unchecked casts. If the extra is absent, chengzuo is null and the loop below throws
        // NullPointerException on size().
        chengzuo = (ArrayList<String>) intent.getSerializableExtra("chengzuo");
        route = (ArrayList<String>) intent.getSerializableExtra("route");
        startstation = (ArrayList<String>) intent.getSerializableExtra("startstation");
        stationcount = (ArrayList<String>) intent.getSerializableExtra("stationcount");
        endstation = (ArrayList<String>) intent.getSerializableExtra("endstation");
        lineid = (ArrayList<String>) intent.getSerializableExtra("lineid");
        linedir = (ArrayList<String>) intent.getSerializableExtra("linedir");
        waitStation = (ArrayList<String>) intent.getSerializableExtra("waitStation");

        // Set after the extras are read and before initViews, which needs editSta and editEnd for
        // the button label.
        super.setContentView(R.layout.hcdetail);
        initViews();

        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        // One row map per leg. With two legs, row 1 holds chengzuo.get(1) followed by a full-width
        // colon, then route.get(1), startstation.get(1), stationcount.get(1) and
        // endstation.get(1).
        for (int x = 0; x < chengzuo.size(); x++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("_chengzuo", chengzuo.get(x) + "：");
            map.put("_route", route.get(x));
            map.put("_startstation", startstation.get(x));
            map.put("_stationcount", stationcount.get(x));
            map.put("_endstation", endstation.get(x));

            listItem.add(map);
        }

        // 建立Adapter并且绑定数据源

        simpleAdapter = new SimpleAdapter(this, listItem, // 数据源
                R.layout.hcdetail_list, // ListItem的XML布局实现
                new String[] { "_chengzuo", "_route", "_startstation", "_stationcount", "_endstation", }, // key

                new int[] { R.id.hcdetail_chengzuo, R.id.hcdetail_router, R.id.hcdetail_startStation, R.id.hcdetail_stationCount, R.id.hcdetail_endStation, }); // Array元素按照该顺序显示

        // The adapter pairs each key with a view id by position, so "_chengzuo" goes to
        // hcdetail_chengzuo and "_endstation" to hcdetail_endStation.
        lst.setAdapter(simpleAdapter); // 添加并且显示
        // Row positions equal the list indices, which lets ItemClickListener index lineid and
        // linedir directly.
        lst.setOnItemClickListener(new ItemClickListener());

    }

    private void initViews()
    {
        Button hcName = (Button) super.findViewById(R.id.fromToTipButton2);
        lst = (ListView) super.findViewById(R.id.hcdetail);

        final ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.txtTitle);
        textView.setText("换乘方案详情");
        // For example, editSta "A" and editEnd "B" give the label "A->B".
        hcName.setText(editSta + "->" + editEnd);
    }

    /**
     * Runs on the main thread and dispatches on msg.what: 1 shows a no-result toast, 3 a
     * server-error toast, and 2 opens BusRTtime2 for the leg at positionm.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
                break;

            case 2:
                // These are static fields on Network, so the values are shared with any code that
                // reads them.
                Network.findStationName = waitStaName;
                Network.findStationNo = waitNo;

                String startEndTime = "首末班：";

                // For example, route "12", linstr_temp "X", sta_name "A" and end_name "B" give
                // "12，X(A->B)", with a full-width comma.
                String linename = route.get(positionm) + "，" + linstr_temp + "(" + sta_name + "->" + end_name + ")";

                Intent intent = new Intent(mContext, BusRTtime2.class);

                intent.putExtra("linename", linename);
                intent.putExtra("startEndTime", startEndTime);
                intent.putExtra("lineid", lineid.get(positionm));
                // linedir holds strings; parseInt throws NumberFormatException if an entry is not
                // an integer.
                intent.putExtra("linedir", Integer.parseInt(linedir.get(positionm)));
                intent.putExtra("stationnamelist", stationnamelist);
                intent.putExtra("stationnolist", stationnolist);
                intent.putExtra("stationdistancelist", stationdistancelist);
                intent.putExtra("linestations", (Serializable) zsjtStationDomains);

                startActivity(intent);
                break;

            case 3:
                Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };

    class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The leg's line id goes into the request's lineName field, and its direction into
            // direction.
            getLineinfo(lineid.get(position), linedir.get(position));
        }
    }

    /**
     * First of two chained requests: findLines for the given line id and direction. On success
     * only the first returned line is used. A network error shows the same prompt as no line.
     */
    private void getLineinfo(final String linename, final String direct)
    {
        // Posts to SERVER_URL plus /DTService/FindData. Volley delivers the callbacks on the main
        // thread, so they can show prompts and start activities.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.i(getClass().getName(), "response=" + response);
                LineListDomain lineListDomain = ((CrashApplication) getApplication()).getGson().fromJson(response, LineListDomain.class);
                // Success requires result code "100", compared ignoring case, plus a non-null and
                // non-empty data list.
                if ("100".equalsIgnoreCase(lineListDomain.getResultCode()) && lineListDomain.getDataList() != null && lineListDomain.getDataList().size() > 0)
                {
                    LineListDetailDomain lineListDetailDomain = lineListDomain.getDataList().get(0);
                    getStationsGotoDetail(lineListDetailDomain);
                }
                else
                {
                    ToastUtil.showPrompt(mContext, "没有获取到线路信息");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtil.showPrompt(mContext, "没有获取到线路信息");
            }
        })
        {
            @Override
            public byte[] getBody()
            {
                // For example, linename "12" and direct "0" give
                // {"Info":[{"MethodName":"findLines","lineName":"12","direction":"0"}]}.
                String jsonStr = "{\"Info\":[{\"MethodName\":\"findLines\",\"lineName\":\"" + linename + "\",\"direction\":\"" + direct + "\"}]}";
                Log.i(getClass().getName(), "requestStr=" + jsonStr);
                return jsonStr.getBytes();
            }
        };
        // 5000 ms timeout with one retry. A backoff multiplier of 1.0 doubles the timeout, so the
        // retry waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setTag(getClass().getName());
        // Caching is off, so every tap reaches the server.
        stringRequest.setShouldCache(false);
        ((CrashApplication) getApplication()).getQueue().add(stringRequest);
    }

    /**
     * Second request: findStation for the chosen line's name and direction. On a non-empty station
     * list it opens BusRTtime2 with the line and the stations in a Bundle, under the keys
     * "LineListDetailDomain" and "stationListDetailDomains".
     */
    private void getStationsGotoDetail(final LineListDetailDomain lineListDetailDomain)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.i(getClass().getName(), "response=" + response);
                StationListDomain stationList = ((CrashApplication) getApplication()).getGson().fromJson(response, StationListDomain.class);
                // Only result code "100" leads to a prompt or to navigation; other codes produce
                // nothing on screen.
                if ("100".equalsIgnoreCase(stationList.getResultCode()))
                {
                    List<StationListDetailDomain> stationListDetailDomains = stationList.getDataList();
                    if (stationListDetailDomains.isEmpty())
                    {
                        ToastUtil.showPrompt(mContext, "没有获取到站点信息");
                    }
                    else
                    {
                        Intent intent = new Intent(mContext, BusRTtime2.class);
                        Bundle b = new Bundle();
                        b.putSerializable("LineListDetailDomain", lineListDetailDomain);
                        // The cast is needed for putSerializable; Gson builds List fields as
                        // ArrayList by default, which is Serializable.
                        b.putSerializable("stationListDetailDomains", (Serializable) stationListDetailDomains);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtil.showPrompt(mContext, "没有获取到站点信息");
            }
        })
        {
            @Override
            public byte[] getBody()
            {
                // For example, line name "12" and direction "1" give
                // {"Info":[{"MethodName":"findStation","lineName":"12","direction":"1"}]}.
                String jsonStr = "{\"Info\":[{\"MethodName\":\"findStation\",\"lineName\":\"" + lineListDetailDomain.getLineName() + "\",\"direction\":\""
                        + lineListDetailDomain.getDirection() + "\"}]}";
                Log.i(getClass().getName(), "requestStr=" + jsonStr);
                return jsonStr.getBytes();
            }
        };
        // Same timing as findLines: 5000 ms, then one retry at 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setTag(getClass().getName());
        stringRequest.setShouldCache(false);
        ((CrashApplication) getApplication()).getQueue().add(stringRequest);
    }
    
    /**
     * The analytics agent counts this screen as active from resume until the matching pause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Must pair with the onResume call for the session time to be recorded.
        MobclickAgent.onPause(this);
    }
}
