/*
 * Wraps an empty-state view that has one text and one image, and offers a factory that inflates a
 * layout and fills both from resources.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;

public class EmptyViewHolder extends BaseViewHolder {

    private TextView tvEmpty;
    private ImageView ivEmpty;

    public EmptyViewHolder(View itemView) {
        super(itemView);

        tvEmpty = (TextView) itemView.findViewById(R.id.main_feed_empty_tv);
        ivEmpty = (ImageView) itemView.findViewById(R.id.main_feed_empty_iv);
    }

    public void setEmptyText(String tvEmpty) {
        this.tvEmpty.setText(tvEmpty);
    }

    public void setEmptyImage(@DrawableRes int res) {
        ivEmpty.setImageResource(res);
    }

    /**
     * Inflated with a null parent, so the root gets no layout params from a parent; the caller
     * must supply them when it adds the view. The text resource is resolved to a string with the
     * given context.
     */
    public static EmptyViewHolder getEmptyViewHolder(Context context,
                                                     @LayoutRes int layoutRes, @StringRes int textRes, @DrawableRes int imgRes) {
        View emptyView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        EmptyViewHolder holder = new EmptyViewHolder(emptyView);
        holder.setEmptyText(context.getString(textRes));
        holder.setEmptyImage(imgRes);
        return holder;
    }
}
