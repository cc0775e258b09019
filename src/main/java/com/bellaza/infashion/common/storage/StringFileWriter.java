/*
 * Writes one string, or a list of strings one per line, to a fixed file path, replacing whatever
 * the file held. Null or empty input writes nothing and leaves the file untouched. I/O errors are
 * printed and swallowed, so callers get no failure signal.
 */
package com.bellaza.infashion.common.storage;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * 字符串文本写入工具
 * 非线程安全
 */
public class StringFileWriter {
	
	private static final String LOG_TAG = "StringFileWriter";
	
	private String mFilePath;
	
	/**
	 * 构造函数
	 * @param filePath 写入目标文件路径
	 */
	public StringFileWriter(String filePath){
		
		mFilePath = filePath;
	}
	
	/**
	 * 写入一串文本
	 * @param str 由字符串拼接的文本内容
	 */
	public void write(String str){
		
		if(str != null && str.length() != 0){
			
			OutputStream os = null;
			Writer writer = null;
			
			try {
				// FileOutputStream without append truncates the file, so each call replaces
				// earlier content.
				os = new FileOutputStream(mFilePath);
				// No charset is given, so text is encoded with the platform default.
				writer = new BufferedWriter(new OutputStreamWriter(os));
				writer.write(str);
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				
				try {
					
					if(writer != null){
						writer.close();
					}
					
					if(os != null){
						os.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}else{
			Log.e(LOG_TAG, "invalid string !");
		}
	}
	
	/**
	 * 写入一串文本，每个字符串占一行
	 * @param strList 由字符串链表拼接的文本内容
	 */
	public void write(List<String> strList){
		
		if(strList != null && strList.size() != 0){
			
			OutputStream os = null;
			Writer writer = null;
			
			try {
				os = new FileOutputStream(mFilePath);
				writer = new BufferedWriter(new OutputStreamWriter(os));
				
				for (String string : strList) {
					
					// Every line, the last included, ends with CRLF; for example ["a","b"] becomes
					// "a\r\nb\r\n", and a null element is written as the text null.
					writer.write(string + "\r\n");
				}
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				
				try {
					
					if(writer != null){
						writer.close();
					}
					
					if(os != null){
						os.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}else{
			Log.e(LOG_TAG, "invalid list !");
		}
	}
	
}
