/*
 * Sets up the network module with the application context. It initializes the context holder,
 * cookie manager and user-agent manager, and keeps the API version and DataProvider in public
 * static fields for other code to read. It must run before those fields are used, since they stay
 * null until then.
 */
package com.bellaza.lib.in.http;

import android.content.Context;

import com.bellaza.infashion.lib.http.HttpInitializer;
import com.bellaza.lib.in.http.utils.UserAgentManager;

public class Http {

    public static DataProvider sDataProvider;
    public static String sApiVersion;

    public static void init(Context context,String apiVersion,DataProvider dataProvider){
        //* 初始化网络模块Context
        HttpInitializer.initCookies(context.getApplicationContext());
        HttpContextProvider.setContext(context.getApplicationContext());
        //* 获取网络请求api版本号
        sApiVersion = apiVersion;
        //* 网络模块数据提供者，写入网络请求中的逻辑相关配置信息
        sDataProvider = dataProvider;
        //* 初始化网络模块Context
        HttpContextProvider.setContext(context.getApplicationContext());
        //* 初始化CookieManager
        HttpInitializer.initCookies(context.getApplicationContext());
        //* 初始化网络模块UserAgent
        UserAgentManager.init(context.getApplicationContext());
    }
}
