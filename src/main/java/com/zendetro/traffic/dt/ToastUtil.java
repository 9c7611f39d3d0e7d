package com.zendetro.traffic.dt;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast显示工具类
 */

public class ToastUtil {

    /**
     * One Toast is reused, so a new prompt replaces the text already shown rather than queueing
     * another.
     */
    public static Toast toast = null;

    /**
     * 显示Toast
     * @param Prompt 要显示的文本内容
     */
    public static void showPrompt(Context context, String Prompt){
        if(toast != null){
            toast.setText(Prompt);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }else{
            toast = Toast.makeText(context,Prompt,Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
