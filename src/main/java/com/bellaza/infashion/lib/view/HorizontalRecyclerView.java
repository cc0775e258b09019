/*
 * A horizontal list that can smoothly scroll a chosen item to its center, and that ignores a
 * NullPointerException thrown while stopping a scroll. Both centering methods take the first
 * attached child's measured width as the width of every item. They work out the item's center x in
 * view pixels and scroll by its distance from half the view width.
 */
package com.bellaza.infashion.lib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 将点击的item滚动到控件中间（仅处理当前可见的item）
     * @param clickPosition 位置
     */
    @Deprecated
    public void smoothScrollToCenter(int clickPosition) {
        View v = getChildAt(0);
        if (v != null) {
            // 获取每个小view的宽度
            int itemWidth = v.getMeasuredWidth();
            // 获取控件的宽度
            int viewWidth = getWidth();
            // 获取第一个显示的索引
            int firstVisiblePos = getChildPosition(v);
            // 正确的位置
            int clickViewIndex = clickPosition - firstVisiblePos;

            // 获取点击的位置控件
            View clickView = getChildAt(clickViewIndex);

            // getChildAt returns null for an index outside the attached children, so a position
            // not on screen does not scroll.
            if (clickView != null) {
                int left = clickView.getLeft();
                // 控件到中心点的距离
                int centerX = left + itemWidth / 2;
                // 应该滚动的距离
                int scrollX = viewWidth / 2 - centerX;

                // Example: view 1000, item 200, child left 600 gives center 700 and scrollX -200;
                // scrolling by 200 brings the item's center to 500.
                smoothScrollBy(-scrollX, 0);

            }

        }
    }

    public void smoothScrollToCenter(int clickPosition, LinearLayoutManager layoutManager) {

       try {
           View v = getChildAt(0);
           if (v != null) {
               // 获取每个小view的宽度
               int itemWidth = v.getMeasuredWidth();
               // 获取控件的宽度
               int viewWidth = getWidth();
               // 获取第一个显示的索引
               int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
               // 获取最后一个显示的索引
               int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
               // 获取当前childCount和itemCount
               int childCount = getChildCount();
               int itemCount = layoutManager.getItemCount();

               // The position is checked against the visible range in three cases; a position
               // below 0, or at or past itemCount, matches none and does nothing.
               if (clickPosition >= firstVisiblePos && clickPosition <= lastVisiblePos) {
                   // 正确的位置
                   int clickViewIndex = clickPosition - firstVisiblePos;
                   View clickView = getChildAt(clickViewIndex);
                   int left = clickView.getLeft();
                   int right = clickView.getRight();
                   System.out.println("left: " + left + " right: " + right);
                   // 控件到中心点的距离
                   int centerX = left + itemWidth / 2;
                   // 应该滚动的距离
                   int scrollX = viewWidth / 2 - centerX;

                   smoothScrollBy(-scrollX, 0);
               } else if (clickPosition > lastVisiblePos && clickPosition < itemCount) {
                   // 获取最后一个显示的控件
                   View lastVisibleView = getChildAt(childCount - 1);
                   int left = lastVisibleView.getLeft();
                   // 控件到中心点的距离
                   int centerX = left + (clickPosition - lastVisiblePos) * itemWidth + itemWidth / 2;
                   // 应该滚动的距离
                   int scrollX = viewWidth / 2 - centerX;

                   smoothScrollBy(-scrollX, 0);
               } else if (clickPosition < firstVisiblePos && clickPosition >= 0) {

                   View firstVisibleView = getChildAt(0);
                   int right = firstVisibleView.getRight();
                   // Mirrors the case above, counting back from the first child's right edge.
                   int centerX = right - (firstVisiblePos - clickPosition) * itemWidth - itemWidth / 2;
                   int scrollX = viewWidth / 2 - centerX;

                   smoothScrollBy(-scrollX, 0);
               }
           }
       } catch (Exception e) {
           // Any exception, for example from a missing child, is printed and no scroll happens.
           e.printStackTrace();
       }
    }

    //处理异常
    @Override
    public void stopScroll() {
        try{
            // Only a NullPointerException from the base class is caught; other exceptions still
            // propagate.
            super.stopScroll();
        } catch (NullPointerException e){
            // 忽略停止滚动时的空指针
        }
    }
    //在view被销毁的时候，停止滚动
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running smooth scroll once the view leaves its window.
        stopScroll();
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
