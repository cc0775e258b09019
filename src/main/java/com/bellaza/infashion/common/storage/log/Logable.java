package com.bellaza.infashion.common.storage.log;

/**
 * 能够使用日志记录器记录输出的对象，只要实现了该接口
 *   
 */
public interface Logable {
    /**
     * 返回要进行输出的内容
     * @return
     */
    String getLog();
}
