/*
 * Bottom-anchored dialog that shows share targets and tool actions from a map of action code to
 * Runnable. showShareDialog builds it with the themed constructor, which inflates the layout and
 * stacks the title, share and tool containers. setShareData then sends codes below 100 to the
 * share row and the rest to the tool row. The static mTitleUrl decides, at build time, whether the
 * title shows, and it is cleared when the dialog stops. The tool container reports a dismiss back
 * through onDismiss, which closes the dialog.
 */
package com.in66.inchat.delegate.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.share.container.ShareButtonContainer;
import com.in66.inchat.delegate.share.container.ShareTailContainer;
import com.in66.inchat.delegate.share.container.ShareTitleContainer;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends BaseDialog implements ShareButtonContainer.OnDialogDismissListener,
        ShareTailContainer.ShareTailListener{
    private static final String TAG = "ShareDialog";

    /**
     * Share target codes run from 0 to 5 and stay below 100, so setShareData places them in the
     * share row.
     */
    public static final int TYPE_SHARE_BANANA = 0;
    public static final int TYPE_SHARE_WECHAT = 1;
    public static final int TYPE_SHARE_MOMENTS = TYPE_SHARE_WECHAT+1;
    public static final int TYPE_SHARE_SINA = TYPE_SHARE_MOMENTS+1;
    public static final int TYPE_SHARE_QQ = TYPE_SHARE_SINA+1;
    public static final int TYPE_SHARE_QZONE = TYPE_SHARE_QQ+1;
    
    /**
     * Tool codes run from 100 (forward) to 110 (report); being 100 or more sends them to the tool
     * row.
     */
    public static final int TYPE_FORWARD = 100;
    public static final int TYPE_SAVE_LONG_PIC = TYPE_FORWARD+1;
    public static final int TYPE_PRINT = TYPE_SAVE_LONG_PIC+1;
    public static final int TYPE_PRIVACY = TYPE_PRINT+1;

    public static final int TYPE_DELETE = TYPE_PRIVACY+1;
    public static final int TYPE_EDIT = TYPE_DELETE+1;
    public static final int TYPE_SETTING = TYPE_EDIT+1;
    public static final int TYPE_COPY = TYPE_SETTING+1;
    public static final int TYPE_COLLECT = TYPE_COPY+1;

    public static final int TYPE_COLLECT_CANCEL = TYPE_COLLECT + 1;
    public static final int TYPE_REPORT = TYPE_COLLECT_CANCEL + 1;

    private  ShareButtonContainer mShareContainer;
    private ShareButtonContainer mToolContainer;
    private ShareTitleContainer mTitleContainer;
    /**
     * Static, so every instance shares it; it must be set before construction, because initViews
     * reads it only once.
     */
    public static String mTitleUrl = "";
    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
		
	}

    /**
     * A null or empty map returns early and leaves both rows as they were inflated.
     */
    public void setShareData(Map<Integer, Runnable> list) {
        if(list==null || list.isEmpty())return;

        Map<Integer, Runnable> shareList = new HashMap<>();
        Map<Integer, Runnable> toolList = new HashMap<>();

        // Example: keys {1, 3, 101} put WeChat and Sina in the share row and save-long-picture in
        // the tool row.
        for(Integer key:list.keySet()){
            if(key<100){
                shareList.put(key,list.get(key));
            }else{
                toolList.put(key,list.get(key));
            }
        }
        mShareContainer.setData(shareList);
        if(!toolList.isEmpty()) {
            mToolContainer.setData(toolList);
        }else{
            // When there are no tool codes, the tool row is hidden rather than shown empty.
            mToolContainer.hide();
        }
    }

    private void initViews(){
        LinearLayout parent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.share_dialog, null);
        setContentView(parent);
        mTitleContainer = new ShareTitleContainer(getContext());
        mShareContainer = new ShareButtonContainer(getContext());
        mToolContainer = new ShareButtonContainer(getContext());
        mShareContainer.setIsShare(true);
        mToolContainer.setOnDismissListener(this);
        mToolContainer.setIsShare(false);
        if (TextUtils.isEmpty(mTitleUrl)) {
            mTitleContainer.hide();
        }else{
            mTitleContainer.show();
        }

        parent.addView(mTitleContainer.getView());
        parent.addView(mShareContainer.getView());
        parent.addView(mToolContainer.getView());
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public void onCancel() {
        dismiss();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the URL here makes it apply to one dialog only; the next dialog hides its title
        // unless the URL is set again.
        mTitleUrl = "";
    }
    
    /**
     * Returns null, showing nothing, unless the context is an Activity that is not finishing,
     * since the dialog needs an Activity window to attach to.
     */
    public static ShareDialog showShareDialog(Context context, Map<Integer, Runnable> list){
        if((context==null) || (context instanceof Application) || !(context instanceof Activity)
                || ((Activity) context).isFinishing())return null;
		
        ShareDialog shareDialog = new ShareDialog(context, R.style.share_dialog_style);
        shareDialog.setShareData(list);
		
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_anim);
		
        shareDialog.show();
		
        // After show(), the window width is set to the screen width so the sheet spans the whole
        // display.
        WindowManager.LayoutParams attributes = shareDialog.getWindow().getAttributes();
        attributes.width = DisplayUtil.getScreenWidth(context);
        shareDialog.getWindow().setAttributes(attributes);
		
        return shareDialog;
    }
    
}
