/*
 * Shows the signed-in user's QR card: avatar, gender badge and nickname are read from LoginPrefs,
 * and the QR bitmap encodes the login id. Once the card container has been laid out, a one-shot
 * pre-draw hook sizes the QR image to 6/7 of the container width. The save icon opens a bottom
 * dialog whose item renders the whole card through the drawing cache into a PNG file and hands its
 * path to the media database.
 */
package com.in66.inchat.user.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.util.SystemDBUtil;
import com.in66.inchat.lib.utils.FileUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InBottomDialog;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.zxing.QRCodeHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码页面
 *
 */

public class UserQrCodeActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private HeadView mHvAvatar;
	private ImageView mIvQrcode;
	private TextView mTvNickName;
	private LinearLayout mLlQrcode;
	/**
	 * Compared against the stored gender string; any other value leaves the head view's sex type
	 * unchanged.
	 */
	private static final String MALE = "男";
	private static final String FEMALE = "女";
	private ImageView mIvBack;
	private ImageView mIvSave;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_qr_code);
		initView();
		width = DisplayUtil.getScreenWidth(this);
		height = DisplayUtil.getScreenHeight(this);

		encodeData();
	}

	/**
	 * 二维码逻辑处理
	 */
	private void encodeData() {

			// An exception at any step stops the remaining steps and is only printed, so later
			// views keep their layout defaults.
			try {
				BeanLoginData loginData = LoginPrefs.getInstance(this)
						.getLoginData();

				if (!TextUtils.isEmpty(loginData.avatar_large)) {
					mHvAvatar.setHeadIcon(loginData.avatar_large);
					// The gender badge is set only inside the avatar check, so a user with no
					// large avatar never gets one.
					if (!TextUtils.isEmpty(loginData.gender)) {
						if (loginData.gender.equals(MALE))
							mHvAvatar.setSexType(HeadView.TYPE.MALE);
						else if (loginData.gender.equals(FEMALE))
							mHvAvatar.setSexType(HeadView.TYPE.FEMALE);
					}
				}
				if (!TextUtils.isEmpty(loginData.name))
					mTvNickName.setText(loginData.name);
				else
					mTvNickName.setText("未知");

				// The QR content is the login id; the on-screen size comes from the pre-draw
				// resize in initView.
				Bitmap qrCode = QRCodeHelper.createQRCode(loginData.id, 360);
				mIvQrcode.setImageBitmap(qrCode);

			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void initView() {
		mIvQrcode = (ImageView) this.findViewById(R.id.iv_user_qr_code);
		mHvAvatar = (HeadView) this.findViewById(R.id.hv_user_qr_code_avatar);
		mTvNickName = (TextView) this.findViewById(R.id.tv_user_qr_code_nick);
		mLlQrcode = (LinearLayout) this.findViewById(R.id.ll_user_qr_code);

		mIvBack = (ImageView) this.findViewById(R.id.iv_user_qr_code_back);
		mIvBack.setOnClickListener(this);

		mIvSave = (ImageView) this.findViewById(R.id.iv_qr_code_save);
		mIvSave.setOnClickListener(this);

		// The container's width is zero until layout, so the resize waits for the first pre-draw.
		// For example, a 700 px container gives 700*6/7 = 600 px on each side, and a 701 px one
		// also gives 600 because of integer division.
		runJustBeforeBeingDrawn(mLlQrcode, new Runnable() {
			@Override
			public void run() {
				int w = mLlQrcode.getWidth();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvQrcode
						.getLayoutParams();
				lp.width = w * 6 / 7;
				lp.height = w * 6 / 7;
				mIvQrcode.setLayoutParams(lp);

			}
		});
	}

	/**
	 * 获取布局控件的宽高
	 *
	 * @param view
	 * @param runnable
	 */
	private void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
		final ViewTreeObserver vto = view.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				runnable.run();
				// The observer is fetched again because the one captured earlier may no longer be
				// alive. The listener removes itself, so the runnable runs only once, and
				// returning true lets the frame draw.
				final ViewTreeObserver vto = view.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int i = v.getId();
		if (i == R.id.iv_user_qr_code_back) {
			finish();
		} else if (i == R.id.iv_qr_code_save) {
			// 显示出dialog
			InBottomDialog inBottomDialog = DialogManager.createInBottomDialog(this);
			// Final copies let the anonymous listeners reach the dialog; both refer to the same
			// instance.
			final InBottomDialog finalInBottomDialog = inBottomDialog;
			inBottomDialog.addItemButton("保存二维码到相册",
					new InBottomDialog.OnItemClickListener() {
						@Override
						public void onItemClick(DialogInterface dialog,
												int which) {
							// Saving happens before the dialog is dismissed, and its result is
							// reported by toasts from executeSave.
							executeSave();
							finalInBottomDialog.dismiss();
						}
					});
			final InBottomDialog finalInBottomDialog1 = inBottomDialog;
			inBottomDialog.setBottomButton("取消", new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					finalInBottomDialog1.dismiss();
				}
			});
			inBottomDialog.show();
		}
	}


	/**
	 * 保存到sd卡
	 */
	private void executeSave() {
		mLlQrcode.setDrawingCacheEnabled(true);
		mLlQrcode.buildDrawingCache();
		// The cache captures the card as it is currently drawn: avatar, nickname and QR together.
		Bitmap bitmap = mLlQrcode.getDrawingCache();
		try {
			if (FileUtil.isExitsSdcard()) {
				String folder = ChatFolder.getQrImageDir();

				// Files are named by the current time in milliseconds, so repeated saves normally
				// get distinct names.
				File imageFile = new File(folder + File.separator
						+ System.currentTimeMillis() + ".png");
				if (!imageFile.exists())
					imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				try {
					// PNG is lossless, so Android ignores the quality argument of 90.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} finally {
					// The stream is closed in finally, even if compress throws.
					fos.close();
				}

				SystemDBUtil.insertMediaDB(this,
						imageFile.getAbsolutePath());

				ToastUtil.showTextLong(this,
						"成功保存到 " + imageFile);
			} else {
				ToastUtil.showTextLong(this, "未找到sd卡");
			}
		} catch (Exception e) {
			// Failures are printed and reported to the user with a toast.
			e.printStackTrace();
			// Every exception from the file steps ends here, and no partial file is cleaned up.
			ToastUtil.showTextLong(this, "保存失败");
		}
	}

	@Override
	public void onBackFinished() {

	}


}
