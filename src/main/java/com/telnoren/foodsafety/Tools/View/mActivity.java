package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 增强型activity
 *
 * 功能：1、全局禁用返回键
 * 2、返回键监听
 * 3、锁定屏幕方向为竖屏
 */

public class mActivity extends Activity
{

    /**
     * Kept as boxed Booleans. onKeyDown unboxes both, so neither setter may be given null.
     */
    private Boolean key_shield = false;
    private Boolean check_key = false;
    private BackKeyListener backKeyListener;

    /**
     * @param key_Shield 是否屏蔽返回键
     */
    public void setKey_shield(Boolean key_Shield)
    {
        key_shield = key_Shield;
    }


    /**
     * @param CheckKey 是否检查返回键
     */
    public void setCheck_key(Boolean CheckKey)
    {
        check_key = CheckKey;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //锁定屏幕方向为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 拦截返回键
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // 是否屏蔽返回键
            if (key_shield)
            {
                // Returns before super.onKeyDown and before the listener, so while key_shield is
                // set, back does nothing here.
                return false;
            }

            //执行 返回操作
            if (check_key && (backKeyListener != null))
            {
                //调用接口方法，返回并处理数据
                backKeyListener.OnBack();
                // The listener decides whether the screen closes (a draft prompt keeps it open).
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 返回键监听
     */
    public interface BackKeyListener
    {
        public void OnBack();
    }


    /**
     * @param listener 返回键监听器
     */
    public void setBackKeyListener(BackKeyListener listener)
    {
        backKeyListener = listener;
    }
}
