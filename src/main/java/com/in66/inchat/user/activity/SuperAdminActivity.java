/*
 * Shows the admin accounts stored in the guide data from LoginPrefs as a vertical list and lets
 * the user switch to one of them. Data flows from LoginPrefs.getGuideData().adminList into the
 * adapter, and a row tap reports its position through the item container's callback to
 * showConfirmDialog. Confirming runs gotoChangeAccount, which stores that position as adminPos in
 * the guide data and then calls LogoutUtil.out. The confirmation dialog is kept in mDialog and
 * reused across taps.
 */
package com.in66.inchat.user.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.util.LogoutUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.adapter.ListItemRecyclerAdapter;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.user.R;
import com.in66.inchat.user.container.SuperAdminItemContainer;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAdminData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.List;

public class SuperAdminActivity extends BaseActivity {

    private RecyclerView mRvAdmin;
    /**
     * Created on first use and then reused; showConfirmDialog replaces its message and both button
     * listeners on every call, so the positive button always acts on the most recently tapped
     * position.
     */
    private InAlertDialog mDialog;

    private ListItemRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin);
        initViews();
    }

    /**
     * Sets up the title bar, then the list adapter with its click callback, then fills it from the
     * stored admin list before attaching it to the RecyclerView.
     */
    private void initViews() {
        mRvAdmin = (RecyclerView) findViewById(R.id.rv_account);

        TitleBarContainer mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                return getString(R.string.super_admin_title);
            }

            @Override
            public int setBackgroundColor() {
                return Color.parseColor("#FFFFFF");
            }
        });

        // The container renders each row of layout_super_admin_item and reports row taps as a
        // position, which is passed straight to showConfirmDialog.
        SuperAdminItemContainer container = new SuperAdminItemContainer(this);
        mAdapter = new ListItemRecyclerAdapter<>(this,
                R.layout.layout_super_admin_item, container);
        container.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
            @Override
            public void onClick(int pos) {
                showConfirmDialog(pos);
            }
        });

        // Row positions equal indices into this stored list; showConfirmDialog and
        // gotoChangeAccount read the list again from LoginPrefs and index it by that position, so
        // they depend on the stored list keeping the same order.
        List<BeanAdminData> list =
                LoginPrefs.getInstance(this).getGuideData().adminList;
        mAdapter.resetItems(list);

        mRvAdmin.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvAdmin.setLayoutManager(manager);


    }

    /**
     * Reads the current guide data, sets adminPos and writes it back before LogoutUtil.out runs,
     * so the chosen index is already persisted when the logout starts.
     */
    private void gotoChangeAccount(int pos) {
        BeanGuideData data = LoginPrefs.getInstance(this).getGuideData();
        data.adminPos = pos;
        LoginPrefs.getInstance(this).setGuideData(data);
        LogoutUtil.out(this);
    }

    /**
     * Fills the shared dialog for the tapped row and shows it; only the positive button leads to
     * the account switch.
     */
    private void showConfirmDialog(final int pos) {
        if (mDialog == null) {
            mDialog = DialogManager.createInAlertDialog(this);
        }

        // Looked up from a fresh read of the prefs, e.g. tapping the third row gives pos 2 and the
        // message uses adminList.get(2).name.
        String name = LoginPrefs.getInstance(this).getGuideData().adminList.get(pos).name;

        mDialog.setMessage("确定切换到: " + name);

        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // Reports the click to the GrowingIO agent before the button's own handling.
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                // The dialog is dismissed first, then the switch stores the position and logs out.
                gotoChangeAccount(pos);
            }
        });
        mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = DialogManager.createInAlertDialog(this);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_super_admin_edit_dialog, null);
            mDialog.setContentView(view);

            final EditText etAccount = (EditText) view.findViewById(R.id.et_account);
            final EditText etPassword = (EditText) view.findViewById(R.id.et_password);

            mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    String account = VdsAgent.trackEditTextSilent(etAccount).toString();
                    String password = VdsAgent.trackEditTextSilent(etPassword).toString();

                    BeanAdminData data = new BeanAdminData();
                    data.name = account;
                    data.password = password;

                    BeanGuideData beanGuideData
                            = LoginPrefs.getInstance(SuperAdminActivity.this).getGuideData();
                    List<BeanAdminData> list = beanGuideData.adminList;
                    list.add(data);
                    LoginPrefs.getInstance(SuperAdminActivity.this).setGuideData(beanGuideData);

                    mAdapter.resetItems(list);

                    dialog.dismiss();

                    etAccount.setText("");
                    etPassword.setText("");
                }
            });
            mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    etAccount.setText("");
                    etPassword.setText("");
                }
            });
        }
        mDialog.show();

    }

}
