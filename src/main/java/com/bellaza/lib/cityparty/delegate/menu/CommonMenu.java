/*
 * Builds and shows a popup menu. The Builder collects the context, an optional custom layout id,
 * the size, the touch flags, the background and the menu items. builder() passes them to the
 * private constructor, which inflates the content view and configures one PopupWindow. Without a
 * custom layout, a CommonMenuItemLayout placed in the default layout's container draws the items.
 * With a custom layout, callers wire up its views through setOnClickListener, setOnTouchListener
 * or findViewById. Every show method dismisses the window first, so showing again repositions the
 * menu instead of stacking it.
 */
package com.bellaza.lib.cityparty.delegate.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bellaza.lib.cityparty.delegate.R;

import java.util.ArrayList;
import java.util.List;

public class CommonMenu {

    private ListView mListView;
    protected PopupWindow mPopupWindow;
    /**
     * Layout inflated when the Builder has no resId; it must contain a LinearLayout with the id
     * common_ll_container.
     */
    private int mDefaultMenu = R.layout.common_widget_menu_default_layout;
    private LayoutInflater mInflater;
    private View mContentView;


    public static final class Builder{
        private Context context;
        private int resId; //自定义menu的内部布局.
        private int width;
        private int height;
        /**
         * Defaults to false, so the window takes no touches until this setter,
         * setItemClickListener or one of the menu's listener setters turns it on.
         */
        private boolean touchable;
        private boolean outsideTouchable;
        private Drawable background;
        private CommonMenuItemLayout.CommonMenuItemClickerListener itemClickListener;
        /**
         * Stays null until the first addItem call creates it through checkList.
         */
        private List<CommonMemuItem> items;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * Turns touch on first because the row click listeners would otherwise never receive
         * touches; a later setTouchable(false) call still overrides this.
         */
        public Builder setItemClickListener(CommonMenuItemLayout.CommonMenuItemClickerListener itemClickListener) {
            setTouchable(true);
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder addItem(int imgRes, String title){
            checkList();
            items.add(new CommonMemuItem(imgRes,title));
            return this;
        }

        public Builder addItem(int imgRes, String title,int textColor){
            checkList();
            items.add(new CommonMemuItem(imgRes,title,textColor));
            return this;
        }

        public Builder addItem(CommonMemuItem item){
            checkList();
            items.add(item);
            return this;
        }

        /**
         * Inserts through ArrayList.add(index, element), so position must lie between 0 and the
         * current item count, or an IndexOutOfBoundsException is thrown.
         */
        public Builder addItem(int position,int imgRes, String title){
            checkList();
            items.add(position,new CommonMemuItem(imgRes,title));
            return this;
        }

        public Builder addItem(int position,CommonMemuItem item){
            checkList();
            items.add(position,item);
            return this;
        }

        private void checkList(){
            if (items == null) {
                items = new ArrayList<>();
            }
        }

        /**
         * Each call builds a new CommonMenu, with its own inflated view and window, from the
         * current settings.
         */
        public CommonMenu builder() {
            return new CommonMenu(this);
        }
    }

    private CommonMenu(Builder builder){
        mInflater = LayoutInflater.from(builder.context);
        // The items and the click listener are used only on this path. CommonMenuItemLayout reads
        // the list's size, so this path relies on at least one addItem call.
        if(builder.resId == 0){
            mContentView = mInflater.inflate(mDefaultMenu,null);
            LinearLayout container = ((LinearLayout) mContentView.findViewById(R.id.common_ll_container));
            container.addView(new CommonMenuItemLayout(builder.context,builder.items,builder.itemClickListener));
        }else{
            mContentView = mInflater.inflate(builder.resId,null);
        }
        mPopupWindow = new PopupWindow(builder.context);
        mPopupWindow.setContentView(mContentView);
        // Gives the window a transparent background, so only the content view's own background,
        // set next, is visible; a null builder background leaves the content without one.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContentView.setBackground(builder.background);
        // The given size is used as is only when both values are nonzero. Otherwise the content is
        // measured with spec 0, which means unspecified, and only the zero dimensions take the
        // measured value. For example, width 300 with height 0 keeps 300 and uses the measured
        // height.
        if(builder.width != 0 && builder.height != 0){
            mPopupWindow.setWidth(builder.width);
            mPopupWindow.setHeight(builder.height);
        }else{
            mContentView.measure(0, 0);
            mPopupWindow.setWidth(builder.width == 0 ? mContentView.getMeasuredWidth(): builder.width);
            mPopupWindow.setHeight(builder.height == 0 ? mContentView.getMeasuredHeight(): builder.height);
            Log.e("xxxx", "CommonMenu: " + mContentView.getMeasuredWidth() + "  " + mContentView.getMeasuredHeight());
        }
        mPopupWindow.setTouchable(builder.touchable);
        mPopupWindow.setOutsideTouchable(builder.outsideTouchable);
    }

    public void showAsDropDown(View anchor){
       // Dismissing first lets a second show call move the window instead of acting on one that is
       // already showing.
       dismiss();
        if (!(mPopupWindow instanceof PopupWindow)) {
            mPopupWindow.showAsDropDown(anchor);
        } else {
            VdsAgent.showAsDropDown(mPopupWindow, anchor);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff){
       dismiss();
        if (!(mPopupWindow instanceof PopupWindow)) {
            mPopupWindow.showAsDropDown(anchor,xoff,yoff);
        } else {
            VdsAgent.showAsDropDown(mPopupWindow, anchor,xoff,yoff);
        }
    }

    /**
     * PopupWindow.showAsDropDown has a gravity overload only from KitKat, hence the API
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity){
       dismiss();
        if (!(mPopupWindow instanceof PopupWindow)) {
            mPopupWindow.showAsDropDown(anchor,xoff,yoff,gravity);
        } else {
            VdsAgent.showAsDropDown(mPopupWindow, anchor,xoff,yoff,gravity);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y){
       dismiss();
        if (!(mPopupWindow instanceof PopupWindow)) {
            mPopupWindow.showAtLocation(parent,gravity,x,y);
        } else {
            VdsAgent.showAtLocation(mPopupWindow, parent,gravity,x,y);
        }
    }
    public boolean isShow(){
        return mPopupWindow.isShowing();
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public static class CommonMemuItem {
        public int imgRes ;
        public String title;
        /**
         * Used when the two-argument constructor is called; each row applies it to its title text.
         */
        public int textColor = Color.parseColor("#666666");
        public CommonMemuItem(int imgRes, String title) {
            this.imgRes = imgRes;
            this.title = title;
        }
        public CommonMemuItem(int imgRes, String title,int textColor) {
            this.imgRes = imgRes;
            this.title = title;
            this.textColor = textColor;
        }
    }


    /**
     * Returns the live window, so changes made on it affect this menu directly.
     */
    public PopupWindow getMenu(){
        return mPopupWindow;
    }

    /**
     * The id must exist in the content view, because the result of findViewById is used without a
     * null check; touch is turned on so the listener can fire.
     */
    public void setOnClickListener(int id, View.OnClickListener listener){
        mPopupWindow.setTouchable(true);
        mContentView.findViewById(id).setOnClickListener(listener);
    }

    /**
     * Same precondition as setOnClickListener: the id must be found in the content view, and touch
     * is turned on so the listener receives events.
     */
    public void setOnTouchListener(int id,View.OnTouchListener listener){
        mPopupWindow.setTouchable(true);
        mContentView.findViewById(id).setOnTouchListener(listener);
    }

    //通过setOnClickListener 或是 setOnTouchListener 调用 mPopupWindow.setTouchable(true);设置手机Touch事件
    public View findViewById(int id){
       // Returns null when no view in the content has this id.
       return mContentView.findViewById(id);
    }
}
