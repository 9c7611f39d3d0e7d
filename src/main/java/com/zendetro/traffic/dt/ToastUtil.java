/*
 * Shows short toasts through one shared static Toast, so a new prompt replaces the text of the
 * current one instead of queueing another.
 */
package com.zendetro.traffic.dt;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast显示工具类
 */

public class ToastUtil {

    public static Toast toast = null;

    /**
     * 显示Toast
     * @param prompt 要显示的文本内容
     */
    public static void showPrompt(Context context, String prompt){
        // After the first call the Toast keeps the context it was first built with; later contexts
        // are ignored.
        if(toast != null){
            toast.setText(prompt);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }else{
            toast = Toast.makeText(context,prompt,Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
