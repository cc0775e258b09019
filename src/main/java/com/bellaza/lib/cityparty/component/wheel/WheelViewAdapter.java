package com.bellaza.lib.cityparty.component.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapter.
 * 可以注册 {@link DataSetObserver} 来观察数据的改变;
 */
public interface WheelViewAdapter {
    
    /**
     * 返回 wheel 中需要的元素个数
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * 在 wheel 中的 item
     * @param index item 的下标
     * @param convertView 重用的item
     * @param parent 父的view
     * @return wheels item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获得空的 wheel 中的 item
     * @param convertView 重用的item
     * @param parent 父的view
     * @return wheels item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册数据变化的观察者
     * @param observer 接受到的 {@link DataSetObserver} 
     */
     void registerDataSetObserver(DataSetObserver observer);
     
     /**
      * 注销数据变化的观察者
      * @param observer 接受到的 {@link DataSetObserver}
      */
     void unregisterDataSetObserver(DataSetObserver observer);
}
