package com.bellaza.infashion.common.storage.log;

/**
 * 可工作接口
 */
public interface IWorkble {
    /**
     * 告诉这个对象开始工作
     */
    void work();
}
