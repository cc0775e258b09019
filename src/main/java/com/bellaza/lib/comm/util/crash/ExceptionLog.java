/*
 * Wraps a crash report as a Logable entry. Its text is a newline, the creation time as formatted
 * by StringTools, another newline, and then the report.
 */
package com.bellaza.lib.comm.util.crash;

import com.bellaza.infashion.common.storage.log.Logable;
import com.bellaza.infashion.common.storage.tools.StringTools;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * @description 自定义的异常日志
 */
public class ExceptionLog implements Logable {


    private String mLog;

    public ExceptionLog(String str) {
        String time = StringTools.formatMillisecondToDateString(System.currentTimeMillis());
        mLog = "\n" + time + "\n" + str;
    }

    @Override
    public String getLog() {
        return mLog;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
