/*
 * Shows a splash screen that fades in, records the screen size and density, then checks for an app
 * update before moving on to MainActivity. When the fade ends, an UpdateManager is created with
 * appUpdateCb, and its results arrive through that callback. With no update, or a failed check,
 * the app goes straight to the main screen. With an update, a dialog offers to download now or
 * later. A download shows a progress dialog that the callback fills in and closes, then either
 * installs through updateMan.update() or offers a retry.
 */
package com.zendetro.traffic.dt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zendetro.traffic.dt.util.DialogHelper;
import com.zendetro.traffic.dt.util.UpdateManager;
import com.zendetro.traffic.dt.view.CustomDialog;

/**
 * @ClassName: SplashActivity
 * @Description:应用初始界面
 */
public class SplashActivity extends BaseActivity {

    private UpdateManager updateMan;
    private ProgressDialog updateProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The inflated view is kept in a local so the fade-in can be started on the view that is
        // actually on screen.
        View view = View.inflate(this, R.layout.splash, null);
        setContentView(view);

        //获取屏幕属性
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        int h = dm.heightPixels;
        int w = dm.widthPixels;
        // Width, height and density are pushed to dpf before any update work starts, so they are
        // set whichever way the splash ends.
        dpf.setScreenWidth(w);
        dpf.setScreenHeight(h);
        dpf.setScreenDensityDpi(densityDpi);
        //渐显过程，结束后检测更新
        AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        fadeIn.setDuration(2000);
        view.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The manager is created only here, so every callback that touches updateMan runs
                // after this assignment; checkUpdate reports back through appUpdateCb.
                updateMan = new UpdateManager(SplashActivity.this, appUpdateCb);
                updateMan.checkUpdate();
            }
        });
    }

    /**
     * Finishing after the start keeps the splash out of the back stack. Every path that does not
     * install an update ends here.
     */
    private void redirectTo() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The download dialog goes with the screen.
        if (updateProgressDialog != null) {
            updateProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Calls arrive in order: checkUpdateCompleted or checkUpdateError, then, after a download is
     * started, downloadProgressChanged repeatedly and finally downloadCompleted.
     */
    UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {

        /** 下载进度变化
         * @param downLoadProgress
         */
        @Override
        public void downloadProgressChanged(int downLoadProgress) {
            // Progress is applied only while the dialog from the download button is showing; since
            // its max is 100, a value of 45 fills the bar to 45 of 100.
            if (updateProgressDialog != null
                    && updateProgressDialog.isShowing()) {
                // Each update re-applies both flags so the user cannot close the dialog by back or
                // by tapping outside while the download runs.
                updateProgressDialog.setCancelable(false);
                updateProgressDialog.setCanceledOnTouchOutside(false);
                updateProgressDialog.setProgress(downLoadProgress);
            }
        }

        /** 取消下载
         *
         */
        @Override
        public void downloadCanceled() {
        }

        /** 下载完成
         * @param downloadSucess 是否成功
         * @param errorMsg 错误消息
         */
        @Override
        public void downloadCompleted(Boolean downloadSucess, CharSequence errorMsg) {
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.setCancelable(false);
                updateProgressDialog.setCanceledOnTouchOutside(false);
                updateProgressDialog.dismiss();
            }
            // Success hands over to updateMan.update(). Failure offers a retry, which calls
            // downloadPackage again without a new progress dialog, so progress from that retry is
            // not shown; the other button goes on to the main screen.
            if (downloadSucess) {
                updateMan.update();
            } else {
                DialogHelper.Confirm(mContext,
                        R.string.dialog_downfailed_title,
                        R.string.dialog_downfailed_msg,
                        R.string.dialog_downfailed_btndown,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                updateMan.downloadPackage();
                            }
                        }, R.string.dialog_downfailed_btnnext,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                redirectTo();
                            }
                        });
            }
        }

        /** 检测更新完成，是否存在更新
         * @param hasUpdate 是否存在更新
         * @param updateVersion 更新版本信息
         * @param updateInfo 更新信息
         */
        @Override
        public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateVersion,
                                         CharSequence updateInfo) {
            // updateVersion and updateInfo have toString called on them here, so they must be
            // non-null whenever hasUpdate is true.
            if (hasUpdate) {
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                        SplashActivity.this);
                customBuilder
                        .setTitle("发现新版本")
                        .setVersion("东台公交" + updateVersion.toString() + "，更新内容：")
                        .setMessage(updateInfo.toString())
                        .setNegativeButton("立刻更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh determinate dialog with max 100 is built on each tap, so
                                // downloadProgressChanged values read as percentages. It is shown
                                // before downloadPackage so the first progress callback finds it
                                // showing.
                                updateProgressDialog = new ProgressDialog(
                                        mContext);
                                updateProgressDialog
                                        .setMessage(getText(R.string.dialog_downloading_msg));
                                updateProgressDialog
                                        .setIndeterminate(false);
                                updateProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                updateProgressDialog.setMax(100);
                                updateProgressDialog.setProgress(0);
                                updateProgressDialog.show();
                                updateMan.downloadPackage();
                            }
                        })
                        .setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing to update later closes the dialog and continues startup
                                // without downloading.
                                dialog.dismiss();
                                redirectTo();
                            }
                        });
                customBuilder.create().show();
            } else {
                redirectTo();
            }
        }

        /**
         * 检测更新错误
         */
        @Override
        public void checkUpdateError() {
            // A failed update check does not block startup; the user simply moves on to the main
            // screen.
            redirectTo();
        }

    };

}
