/*
 * Stand-in for Baidu's cloud/push SDK (com.baidu.frontia), which no registry serves: a plain
 * Application that lets MyApplication run. It connects to no service.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
