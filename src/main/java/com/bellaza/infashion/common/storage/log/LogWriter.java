/*
 * Appends one log entry and a newline to the end of a file, as a unit of work run either by the
 * Worker thread or directly by the caller.
 */
package com.bellaza.infashion.common.storage.log;

import android.util.Log;

import java.io.RandomAccessFile;

/**
 * 日志写者
 *   
 */
class LogWriter implements IWorkble {
    
    private static final String LOG_TAG = "LogWriter";
    
    public LogWriter(Logable log , String outputFilePath ){
        mLog = log;
        mFilePath = outputFilePath;
    }
    private Logable mLog;
    private String mFilePath;
    /**
     * 将日志写道指定文件底部
     */
    @Override
    public void work() {
        if(mLog == null)
        {
            Log.i(LOG_TAG , "mLog is null !");
            return ; //无内容可写
        }
        else
        {
            appendWriteStringToFile(mFilePath , mLog.getLog());
        }
    }
    private void appendWriteStringToFile(String filePath , String content)
    {
        // Null or empty content is skipped, so a blank entry adds no empty line to the file.
        if(filePath == null || filePath.length() == 0 || content == null || content.length() == 0)
        {
            Log.e(LOG_TAG , "check param !");
            return ;
        }
        
        try
        {
            //将UTF-8字节逐字节写入，log加一个换行
            String result = new String(content.getBytes("utf-8"), "ISO8859_1");
            RandomAccessFile rf1 = new RandomAccessFile(filePath, "rw");
            try
            {
                // Seeking to the current length makes the rw-mode write an append rather than an
                // overwrite from the start.
                rf1.seek(rf1.length());
                // writeBytes keeps only the low byte of each char. Because the ISO-8859-1 decoding
                // above maps every UTF-8 byte to one char, the file gets the exact UTF-8 bytes;
                // for example, é is written as two bytes.
                rf1.writeBytes(result + "\n");
            }
            finally
            {
                rf1.close();
            }
           }
           catch(Exception e)
           {
                e.printStackTrace();
           }
     }
}
