/*
 * Provides the chat screen fragment, inflating its layout against the container for layout params
 * without attaching it, so the fragment framework attaches it.
 */
package com.bellaza.app.cityparty.main.chat;

import android.view.View;
import android.view.ViewGroup;

import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.component.base.BaseFragment;

public class ChatFragment extends BaseFragment {

    @Override
    protected View inflateFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_chat,container,false);
    }

    @Override
    protected void initView() {

    }

}
