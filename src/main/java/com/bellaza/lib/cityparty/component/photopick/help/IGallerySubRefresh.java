/*
 * Declares callbacks a gallery screen offers so other code can clear or fill its item list, ask
 * for a redraw, report a selection-count change, and show or hide the empty state.
 */
package com.bellaza.lib.cityparty.component.photopick.help;

import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;

import java.util.List;

public interface IGallerySubRefresh {

    /**
     * 清空主界面数据.
     */
    void notifyResetDatas();

    /**
     * 显示数据.
     *
     * @param items
     */
    void notifyPrepareDataList(List<GalleryItem> items);


    /**
     * 通知界面更新数据.
     */
    void notifyDataChanged();

    /**
     * 当照片选择后发生变化.
     */
    void onPhotoSelectedCountChanged();

    /**
     * 显示空态页.
     */
    void showGalleryEmptyState();

    /**
     * 隐藏空态页.
     */
    void hideGalleryEmptyState();

}
