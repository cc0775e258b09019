/*
 * Reports page start and page end events for a named page to the TCAgent analytics library; both
 * methods hand it the application context obtained from the given context rather than the context
 * itself.
 */
package com.in66.inchat.lib.dataanalysis;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/*************************************************************************
 @Title         BuryPointPage
 @Description   页面埋点
 *************************************************************************/
public class BuryPointPage {

    public static void onPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context.getApplicationContext(), pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context.getApplicationContext(), pageName);
    }
}
