/*
 * Application subclass holding two process-wide static flags. Its onCreate only defers to the
 * parent class.
 */
package com.misaren.hnpd.global;

import com.baidu.frontia.FrontiaApplication;

/**
 * 自定义Application，保存全局运行状态
 */
public class MyApplication extends FrontiaApplication {
    public static boolean isForeground = false;
    public static boolean hasBindBaiduPush = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
