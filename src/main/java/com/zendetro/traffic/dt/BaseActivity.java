/*
 * Common base for the app's screens. On create it stores itself as the context, casts the
 * application to CrashApplication, fetches the DataPreferences instance and keeps the soft
 * keyboard hidden. Subclasses also get a loading dialog built on first request and a click handler
 * they can override.
 */
package com.zendetro.traffic.dt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zendetro.traffic.dt.datas.DataPreferences;
import com.zendetro.traffic.dt.view.LoadingProgressDialog;

public class BaseActivity extends Activity implements View.OnClickListener
{
    protected Context mContext;

    // 进度条
    protected LoadingProgressDialog progressDialog;
    protected DataPreferences dpf;
    // 闪退Crash属性
    protected CrashApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Throws ClassCastException if the running application object is not a CrashApplication.
        application = (CrashApplication) getApplication();
        dpf = DataPreferences.getInstance(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds the dialog on the first call and returns the same one afterwards; back can cancel it,
     * a touch outside cannot.
     */
    public LoadingProgressDialog getLoadingProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new LoadingProgressDialog(this, "加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
        return progressDialog;
    }

    /**
     * Does nothing unless a subclass overrides it, as BccxActivity does.
     */
    @Override
    public void onClick(View v) {
    }
}
