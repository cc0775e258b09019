/*
 * Appends one Logable's text, plus a newline, to the end of a file. LogRecorder builds one per
 * entry and either runs it directly or hands it to Worker. The file is opened, written and closed
 * again for every entry, and any exception is printed and dropped.
 */
package com.in66.inchat.lib.store.log;

import android.util.Log;

import java.io.RandomAccessFile;

/**
 * 文件描述:  负责日志的写入
 */
class LogWriter implements IWorkble {
    private Logable mLog;
    private String  mFilePath ;
    private static final  String LOG_TAG = "LogWriter";

    public LogWriter ( Logable log , String outputFilePath ){
        mLog = log;
        mFilePath = outputFilePath;
    }

    @Override
    public void work() {
       if( null == mLog ){
           Log.i(LOG_TAG,"mLog is null !" );
           return;
       }

        appendWriteStringToFile( mFilePath,mLog.getLog() );
    }

    private void appendWriteStringToFile(String filePath ,String content) {
        // Null or empty text is rejected, so an empty log string writes nothing, not even a
        // newline.
        if( filePath == null || filePath.length() == 0 || content == null || content.length() == 0
                 ){
            Log.e(LOG_TAG,"check param !" );

            return;
        }
        RandomAccessFile randomFile = null;
        try {
            // 转成单字节字符串，使writeBytes按UTF-8字节写入
            byte b[] = content.getBytes("utf-8");
            // Each UTF-8 byte becomes one char; for example, a character encoded as 3 bytes turns
            // into 3 chars, and writeBytes writes those same 3 bytes.
            String toCn = new String(b, "ISO8859_1");



            // Mode "rw" creates the file if it is missing, as long as its directory exists.
            randomFile = new RandomAccessFile(filePath, "rw");
            try {
                // 文件长度，字节数
                long fileLength = randomFile.length();
                //将写文件指针移到文件尾。
                randomFile.seek(fileLength);
                randomFile.writeBytes( toCn + "\n" );
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
