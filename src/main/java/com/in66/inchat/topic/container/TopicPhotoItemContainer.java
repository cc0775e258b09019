/*
 * Binds a photo post into the inherited mIvPhoto and mTvDesc views of TopicBasePostItemContainer.
 * initContentView sizes the photo to the screen width, with a height taken from the image's
 * declared aspect ratio, and loads its URL with Glide caching all disk data. It also wires a click
 * that calls the inherited gotoChat and then logs an event. The description line is shown only
 * when the post has text.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBasePostList;
import com.bellaza.lib.third.imageloader.GlideApp;

public class TopicPhotoItemContainer extends TopicBasePostItemContainer {
    public TopicPhotoItemContainer(Context context) {
        super(context);
    }

    @Override
    protected void initContentView(final BeanBasePostList.BeanPostItem data) {
        // A post with no img_obj, or whose type is the string "4", gets no photo, and the else
        // branch sets the view to GONE.
        if (null != data.img_obj && !"4".equals(data.type)) {
            BeanBasePostList.ImgObjData photo = data.img_obj;
            int w = 0, h = 0;
            // Width and height arrive as strings. If either is empty or fails to parse, the value
            // that failed stays 0, and a 0 on either side later selects the square fallback
            // height.
            if (!TextUtils.isEmpty(photo.width) && !TextUtils.isEmpty(photo.height)) {
                try {
                    w = Integer.valueOf(photo.width);
                    h = Integer.valueOf(photo.height);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            //根据数据自适应图片显示
            int _height = mScreenWidth;
            if (w != 0 && h != 0) {
                // Integer math keeps the ratio: a 1080 px screen and an 800x600 image give 1080 *
                // 600 / 800 = 810 px, truncated toward zero.
                _height = mScreenWidth * h / w;
            }
            ViewGroup.LayoutParams imgPara = mIvPhoto.getLayoutParams();
            imgPara.width = mScreenWidth;
            imgPara.height = _height;
            mIvPhoto.setLayoutParams(imgPara);
            String url = "";
            if (!TextUtils.isEmpty(photo.url)) {
                url = photo.url;
            }
            GlideApp.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvPhoto);
            mIvPhoto.setVisibility(View.VISIBLE);
            mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    gotoChat(data);
                    // Banana-feed posts log under their own event with the post id sent as tgid;
                    // other posts send the topic id as tag_id.
                    if (data.is_banana_feed) {
                        BuryPoint.TD.onEvent(R.string.um_banana_status_photo_click);
                        ContentValues cv = new ContentValues();
                        cv.put("tgid", data.id);
                        cv.put("user_id", data.user_id);
                        BuryPoint.In.post(mContext, R.string.um_banana_status_photo_click, cv);
                    } else {
                        BuryPoint.TD.onEvent(mContext, R.string.um_topic_datu);
                        ContentValues cv = new ContentValues();
                        cv.put("tag_id", data.topic_id);
                        cv.put("user_id", data.user_id);
                        BuryPoint.In.post(mContext, R.string.um_topic_datu, cv);
                    }
                }
            });
        } else {
            mIvPhoto.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.desc)) {
            mTvDesc.setText(data.desc);
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }
    }
}
