package com.bellaza.lib.in.http.interfaces;

/**
 * Callback is the type passed to the get and post methods; Parameter is the type returned by
 * getParameterEntity.
 */
public interface  Call<Callback,Parameter> {

    /**
     * 获取host
     */
    String getHost();

    /**
     * 获取API
     */
    String getAPI();

    /**
     * 获取URL StringBuilder 方便重定向的链接操作
     */
    StringBuilder getUrl();

    /**
     * 构建Current Response
     *
     * @param callback
     */
    void getSync(Callback callback);

    /**
     * getAsync, postSync and postAsync take the same Callback type as getSync.
     */
    void getAsync(Callback callback);

    void postSync(Callback callback);

    void postAsync(Callback callback);

    /**
     * 构建URL
     *
     * @param key
     * @param value
     */
    void buildUrl(String key, String value);

    /**
     * 获取当前请求参数
     */
    Parameter getParameterEntity();

    /**
     * 添加参数到当前请求中
     *
     * @param key
     * @param value
     */
    void putParam(String key, Object value);

    /**
     * 移除当前请求中的参数
     *
     * @param forceKey
     */
    void removeParam(String forceKey);

    /**
     * 添加请求头
     *
     * @param key
     * @param value
     */
    void addHeader(String key, String value);

    /**
     * 更新Cookie
     *
     * @param host
     * @param path
     * @param name
     * @param value
     * @param expiresAt
     */
    void insertCookie(String host, String path, String name, String value, long expiresAt);

    /**
     * 取消当前请求
     */
    void cancel();

}
