/*
 * Shows a chat template as a 16:9 canvas: a background image in an EraserImageView, with a
 * ViewOperation layer on top that holds one bubble object carrying text. setData clears both
 * layers, then loads the background and the bubble from local files, downloading them first when
 * the local path is not a legal file. The bubble waits for the first layout with changed bounds,
 * since its position is stored as fractions of the view size. Its scale is corrected by the ratio
 * of the current width to the saved image_width. getData writes the edited placement back into the
 * same bean and saves a thumbnail.
 */
package com.in66.inchat.chat.widget.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.in66.inchat.chat.function.screenshot.task.MultiTask;
import com.in66.inchat.chat.view.EraserImageView;
import com.in66.inchat.chat.widget.model.paster.CanvasViewObserver;
import com.in66.inchat.chat.widget.model.paster.ObjectInfo;
import com.in66.inchat.chat.widget.model.paster.ViewOperation;
import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttr;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.lib.store.download.BatchFileDownLoader;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.List;
import java.util.UUID;

public class ModelContentView extends RelativeLayout {

	private EraserImageView mIvBg;
	private ViewOperation mViewOperation;
	private ModelObject mModelObject;
	private BeanChatTemplate mData;
	/**
	 * Set once, on the first layout with changed bounds; setBubble does nothing until then because
	 * placing the bubble needs the view's size.
	 */
	private boolean measured;
	/**
	 * Edit mode is on by default; when off, getData returns the bean untouched and the bubble
	 * skips the shrink-to-fit step. makeThumb turns it off only while it renders.
	 */
	private boolean mIsEdit = true;

	public void setIsEdit(boolean isEdit) {
		this.mIsEdit = isEdit;
	}

	public ModelContentView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public ModelContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ModelContentView(Context context) {
		this(context, null);
	}

	/**
	 * One bubble object is created per view and reused; each new template calls setContent on it
	 * again.
	 */
	private void init(){
		mModelObject = new ModelObject(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIvBg = new EraserImageView(getContext());
		mIvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mIvBg, -1, -1);
		mViewOperation = new ViewOperation(getContext());
		addView(mViewOperation, -1, -1);
	}

	/**
	 * Outside edit mode, or before a bubble bitmap is loaded, the bean is returned as set.
	 * Otherwise the bean is updated in place and a new thumbnail file is written on every call.
	 */
	public BeanChatTemplate getData() {
		if(!mIsEdit){
			return mData;
		}

		if(mModelObject.getBitmap() == null){
			return mData;
		}

		BeanChatTemplateAttr beanAttr = mData.attr;
		ObjectInfo objectInfo = mModelObject.getObjectInfo();
		mModelObject.getTranslate();

		beanAttr.bubbleInfo.width = mModelObject.getBitmap().getWidth();
		beanAttr.bubbleInfo.height = mModelObject.getBitmap().getHeight();
		beanAttr.bubbleInfo.center_x = objectInfo.mCenter.x / getWidth();
		beanAttr.bubbleInfo.center_y = objectInfo.mCenter.y / getHeight();
		beanAttr.bubbleInfo.scale = mModelObject.getScale();
		beanAttr.bubbleInfo.rotate = mModelObject.getRotation();
		beanAttr.bubbleInfo.mirror = mModelObject.isMirror() ? "1" : "0";
		// The current size is stored both as the template size and as the image size.
		// showModelContent later divides the new width by image_width to rescale the bubble.
		beanAttr.width = getWidth();
		beanAttr.height = getHeight();
		beanAttr.image_width = getWidth();
		beanAttr.image_height = getHeight();

		// When the file at local_url decodes, its size replaces the bitmap size set above.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(beanAttr.bubbleInfo.local_url, options);
		if(bitmap != null) {
			beanAttr.bubbleInfo.width = bitmap.getWidth();
			beanAttr.bubbleInfo.height = bitmap.getHeight();
		}
		mData.thumb = makeThumb();
		return mData;
	}

	/**
	 * Only the bubble is replaced; the old object is removed before it reloads, and the background
	 * stays.
	 */
	public void changeModelBubble(BeanChatTemplateAttr.BubbleInfo bubble){
		mData.attr.bubbleInfo = bubble;
		mViewOperation.removeObjects();
		setBubble();
	}

	/**
	 * Both layers are cleared first, so a null template leaves an empty view. mInputed is reset so
	 * that isNewModel reports true once for the new template.
	 */
	public void setData(BeanChatTemplate data) {
		mViewOperation.removeObjects();
		mIvBg.setImageDrawable(null);
		mData = data;
		mInputed = false;
		if(data != null) {
			setBackGround();
			setBubble();
		}
	}

	/**
	 * Uses the local file when it is legal; otherwise it downloads from the joined source URL to a
	 * path derived from that URL. On success it checks that the activity is still running and that
	 * the template still points at that path, because setData may have switched templates during
	 * the download. Only then does it show the bubble, record local_url and store the template in
	 * the database. Failures leave the view with no bubble.
	 */
	private void setBubble(){
		if(!measured || mData == null){
			return;
		}
		BeanChatTemplateAttr beanAttr = mData.attr;
		final String urlB = beanAttr.bubbleInfo.local_url;
		if (FileUtil.isFileLegal(urlB)) {
			showModelContent(urlB);
		} else {
			if(!TextUtils.isEmpty(beanAttr.bubbleInfo.url)) {
				String url = ChatFunction.jointSourceUrl(getContext(), beanAttr.bubbleInfo.url);
				final String path = ChatTemplateManager.createPathByUrl(url);

				BatchFileDownLoader downLoader = new BatchFileDownLoader();
				BatchFileDownLoader.DownloadItem item = new BatchFileDownLoader.DownloadItem(url, url, path);
				downLoader.download(getContext(), item);
				downLoader.setOnResultListener(new BatchFileDownLoader.OnResultListener() {
					@Override
					public void onProgress(int i) {

					}

					@Override
					public void onSuccess() {
						if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
							return;
						}

						if (mData == null || mData.attr == null || mData.attr.bubbleInfo == null) {
							return;
						}

						if (path.equals(mData.attr.bubbleInfo.local_url)
								|| path.equals(ChatTemplateManager.createPathByUrl(ChatFunction.jointSourceUrl(getContext(), mData.attr.bubbleInfo.url)))) {
							showModelContent(path);
							mData.attr.bubbleInfo.local_url = path;
							DBManager.getInstance().updateChatTemplate(mData);
						}
					}

					@Override
					public void onFailed(List<BatchFileDownLoader.DownloadItem> list) {

					}
				});
			}
		}
	}

	/**
	 * Follows the same download-then-verify flow as setBubble, but for the background's url and
	 * localUrl. It does not wait for measurement, because Glide loads without the view's size.
	 */
	private void setBackGround(){
		BeanChatTemplateAttr beanAttr = mData.attr;
		String url = beanAttr.localUrl;
		if (FileUtil.isFileLegal(url)) {
			showModelBg(url);
		} else {
			if(!TextUtils.isEmpty(beanAttr.url)) {
				url = ChatFunction.jointSourceUrl(getContext(), beanAttr.url);
				final String path = ChatTemplateManager.createPathByUrl(url);

				BatchFileDownLoader downLoader = new BatchFileDownLoader();
				BatchFileDownLoader.DownloadItem item = new BatchFileDownLoader.DownloadItem(url, url, path);
				downLoader.download(getContext(), item);
				downLoader.setOnResultListener(new BatchFileDownLoader.OnResultListener() {
					@Override
					public void onProgress(int i) {

					}

					@Override
					public void onSuccess() {
						if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
							return;
						}

						if (mData == null || mData.attr == null || mData.attr.bubbleInfo == null) {
							return;
						}

						if (path.equals(mData.attr.localUrl)
								|| path.equals(ChatTemplateManager.createPathByUrl(ChatFunction.jointSourceUrl(getContext(), mData.attr.url)))) {
							showModelBg(path);
							mData.attr.localUrl = path;
							DBManager.getInstance().updateChatTemplate(mData);
						}
					}

					@Override
					public void onFailed(List<BatchFileDownLoader.DownloadItem> list) {

					}
				});
			}
		}
	}

	/**
	 * Loads only if finalUrl still matches the template's current local path or download path, so
	 * a late result for an earlier template is dropped.
	 */
	private void showModelBg(String finalUrl){
		if (mData == null || mData.attr == null) {
			return;
		}

		if (finalUrl.equals(mData.attr.localUrl) || finalUrl.equals(ChatTemplateManager.createPathByUrl(ChatFunction.jointSourceUrl(getContext(), mData.attr.url)))) {
			GlideApp.with(getContext()).load(finalUrl).into(mIvBg);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed){
			if(!measured){
				measured = true;
				setBubble();
			}
		}
	}

	/**
	 * Builds the bubble's starting matrix: scale about the bitmap centre, rotate, then move the
	 * centre to the stored fractional position. Example: for a 1080x608 view with image_width 540,
	 * scaleOld is 2. A 200x100 bitmap centred at 0.5,0.5 gets dx = 540-100 = 440 and dy = 304-50 =
	 * 254, and a saved scale of 1.2 becomes 2.4.
	 */
	private void showModelContent(String urlB){
		 if(mData == null || mData.attr == null){
			 return;
		 }

		 if(!urlB.equals(mData.attr.bubbleInfo.local_url) && !urlB.equals(ChatTemplateManager.createPathByUrl(ChatFunction.jointSourceUrl(getContext(), mData.attr.bubbleInfo.url)))) {
			 return;
		 }

		 // A width of zero means no layout has happened yet, and the fractional position cannot be
		 // resolved.
		 if (getWidth() <= 0) {
		 	return;
		 }

		 BitmapFactory.Options options = new BitmapFactory.Options();
		 Bitmap bitmap = BitmapFactory.decodeFile(urlB, options);
		 if(bitmap != null){
			 mModelObject.setContent(bitmap, mData.attr.bubbleInfo);
			 mModelObject.setIsEdit(mIsEdit);
			 // A zero limit in the bean means none is given, so ModelObject keeps the limit it
			 // already had.
			 if(mData.attr.bubbleInfo.scale_max != 0){
				 mModelObject.setMaxScale(mData.attr.bubbleInfo.scale_max);
			 }
			 if(mData.attr.bubbleInfo.scale_min != 0){
				 mModelObject.setMinScale(mData.attr.bubbleInfo.scale_min);
			 }
			 // Redraws and size queries go to the overlay layer that draws the object.
			 mModelObject.setOnRedrawListener(new CanvasViewObserver() {
				 @Override
				 public void onRedraw() {
					 mViewOperation.onRedraw();
				 }

				 @Override
				 public int getViewWidth() {
					 return mViewOperation.getWidth();
				 }

				 @Override
				 public int getViewHeight() {
					 return mViewOperation.getHeight();
				 }
			 });
			 mModelObject.setBubbleId(mData.attr.bubbleInfo.id);
			 mViewOperation.addObject(mModelObject, mIsEdit);

			 float viewWidth = getWidth();
			 float viewHeight = getHeight();

			 float scaleOld = 1;
			 // An image_width of 0 leaves the saved scale unchanged.
			 if(mData.attr.image_width != 0){
				 scaleOld = viewWidth / mData.attr.image_width;
			 }

			 float halfWidth = bitmap.getWidth() / 2f;
			 float halfHeight = bitmap.getHeight() / 2f;
			 //平移
			 float dx = mData.attr.bubbleInfo.center_x * viewWidth - halfWidth;
			 float dy = mData.attr.bubbleInfo.center_y * viewHeight - halfHeight;
			 //旋转与缩放
			 float rotation = mData.attr.bubbleInfo.rotate;
			 float scale = mData.attr.bubbleInfo.scale * scaleOld;
			 // 朝向
			 boolean mirror = "1".equals(mData.attr.bubbleInfo.mirror) || "true".equals(mData.attr.bubbleInfo.mirror);
			 // Font bounds are scaled by the same width ratio and then applied as sp.
			 if(mData.attr.bubbleInfo.max_font_size != 0){
				 setMaxTextSize((int) (mData.attr.bubbleInfo.max_font_size * scaleOld));
			 }
			 if(mData.attr.bubbleInfo.min_font_size != 0){
				 setMinTextSize((int) (mData.attr.bubbleInfo.min_font_size * scaleOld));
			 }

			 Matrix matrix = new Matrix();
			 matrix.postScale(scale, scale, halfWidth, halfHeight);
			 matrix.postRotate(rotation, halfWidth, halfHeight);
			 matrix.postTranslate(dx, dy);

			 if(mIsEdit){
				 //考虑文字框贴纸自适应
				 if(bitmap.getWidth() > viewWidth || bitmap.getHeight() > viewHeight){
					 float scaleX = viewWidth / (bitmap.getWidth() + DisplayUtil.dip2px(getContext(), 3));
					 float scaleY = viewHeight / (bitmap.getHeight() + DisplayUtil.dip2px(getContext(), 3));
					 float scalec = scaleX < scaleY? scaleX : scaleY;
					 float dxc = viewWidth * 0.5f - halfWidth;
					 float dyc = viewHeight * 0.5f - halfHeight;
					 matrix.postTranslate(-dx, -dy);
					 matrix.postScale(scalec, scalec, halfWidth, halfHeight);
					 matrix.postTranslate(dxc, dyc);
				 }
			 }
			 mModelObject.setInitStatus(matrix, mirror);
			 if(!mIsEdit){
				 mModelObject.calculate(0f, 0);
			 }
		 }
	}

	/**
	 * Renders the view as seen outside edit mode. It clears the layout, redraws, copies the
	 * drawing cache into an ARGB_8888 bitmap of the view size and saves it. It then sets edit mode
	 * back on, whatever it was before, and returns the path.
	 */
	public String makeThumb(){
		mIsEdit = false;
		mModelObject.clearLayout();
		mModelObject.setIsEdit(false);
		mViewOperation.onRedraw();
		setDrawingCacheEnabled(true);
		Bitmap bm = getDrawingCache();
		bm.setHasAlpha(true);
		// 把一个View转换成图片
		int w = getWidth();
		int h = getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(bm, 0, 0, null);
		setDrawingCacheEnabled(false);
		// The path comes from a random UUID, so each call writes a new file.
		String fileName = ChatTemplateManager.createPathByUrl(UUID.randomUUID().toString());
		LocalBitmapUtil.saveBitmap(newBitmap, fileName);
		newBitmap.recycle();
		mIsEdit = true;
		mModelObject.setIsEdit(true);
		mViewOperation.onRedraw();
		return fileName;
	}

	public void setText(Editable s){
		mModelObject.setText(s.toString());
	}

	public void setText(String text){
		mModelObject.setText(text);
	}

	/**
	 * Sizes passed here are treated as sp.
	 */
	public void setMaxTextSize(int maxSize){
		mModelObject.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxSize);
	}

	public void setMinTextSize(int minSize){
		mModelObject.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minSize);
	}

	public EraserImageView getEraserImageView(){
		return mIvBg;
	}

	public ViewOperation getViewOperation() {
		return mViewOperation;
	}

	/**
	 * Shows or hides the whole overlay layer, bubble included.
	 */
	public void setBubbleVisiable(int visibility){
		mViewOperation.setVisibility(visibility);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = width * 9/16;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Reports to the MultiTask once the background at localUrl has loaded or failed, or at once
	 * when the file is not legal. On success it shows the image with the eraser off and signals
	 * through a posted Handler runnable, so the callback runs after the current message.
	 */
	public void notifyCallback(final MultiTask callback){
		 BeanChatTemplateAttr beanAttr = mData.attr;
		 String url = beanAttr.localUrl;
		 if(FileUtil.isFileLegal(url)){
			 SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
				 @Override
				 public void onLoadFailed(@Nullable Drawable errorDrawable) {
					 super.onLoadFailed(errorDrawable);
					 callback.onSingleSuccess();
				 }

				 @Override
				 public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					 mIvBg.setImageDrawable(resource);
					 mIvBg.enableDrawEraser(false);
					 new Handler().post(new Runnable() {
				 		@Override
				 		public void run() {
							callback.onSingleSuccess();
						}
					 });
				 }
			 };
			 GlideApp.with(getContext()).load(url).into(simpleTarget);
		 }else{
			 callback.onSingleSuccess();
		 }
	}

	/**
	 * Uses the same flow, but loads into the given ImageView and leaves the eraser view untouched.
	 */
	public void notifyCallback(final MultiTask callback, final ImageView iv){
		BeanChatTemplateAttr beanAttr = mData.attr;
		String url = beanAttr.localUrl;
		if(FileUtil.isFileLegal(url)){
			SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					callback.onSingleSuccess();
				}

				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					iv.setImageDrawable(resource);
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							callback.onSingleSuccess();
						}
					});
				}
			};
			GlideApp.with(getContext()).load(url).into(simpleTarget);
		}else{
			callback.onSingleSuccess();
		}
	}

	/**
	 * Reset to false by setData.
	 */
	private boolean mInputed;

	/**
	 * Returns true only on the first call after setData, then false until the next setData.
	 * Checking it therefore uses up the true result.
	 */
	public boolean isNewModel(){
		 if(mInputed){
			 return false;
		 }else{
			 mInputed = true;
			 return true;
		 }
	}

	public boolean isEllipsis(){
		return mModelObject.isEllipsis();
	}
}
