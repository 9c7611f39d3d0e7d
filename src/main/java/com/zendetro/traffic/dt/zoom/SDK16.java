package com.zendetro.traffic.dt.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * View.postOnAnimation needs API 16, so callers must check the SDK version first.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    /**
     * 在下一动画帧执行 runnable
     *
     * @param v   view对象
     * @param r   要执行的 runnable
     */
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
