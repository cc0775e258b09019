/*
 * Lets the user pick a roaming location from the place list and save it to the server. getLocation
 * fills the adapter and shows the first place's name as the current location. Tapping a row stores
 * its index in mCurSelected, and the save button opens a confirm dialog for that row; confirming
 * calls setRoamData. A successful save posts SetRoamingEvent, closes the dialog and finishes the
 * activity. A rejected save toasts the server message and leaves the dialog open.
 */
package com.in66.inchat.yikyak.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.EventBusUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.adapter.RoamingLocationAdapter;
import com.in66.inchat.yikyak.bean.BeanPlaceList;
import com.in66.inchat.yikyak.event.SetRoamingEvent;
import com.in66.inchat.yikyak.event.TestEvent;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoamingLocationActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private TextView mTvCurLocation;
    private RecyclerView mRvLocation;
    private RoamingLocationAdapter mAdapter;
    private View mVSaveLocation;
    /**
     * Index of the tapped row. It starts at 0, so saving without tapping picks the first place.
     */
    private int mCurSelected;
    /**
     * Built on the first showConfirmDialog call that gets a place, then reused afterwards.
     */
    private InCommonDialog mConfirmDialog;
    /**
     * The place the open dialog will save. The confirm listener is created once and reads this
     * field, so it always saves the place last passed to showConfirmDialog.
     */
    private BeanPlaceList.BeanPlace mConfirmPlace;
    private TextView mTvSelectLocation;
    /**
     * Created after getLocation starts in onCreate; only setRoamData uses it, to show and hide the
     * loading dialog.
     */
    private ShowSthUtil mShowSthUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roaming_location);
        // Paired with the unregister in onDestroy.
        EventBusUtil.register(this);
        initView();
        getLocation();
        mShowSthUtil = new ShowSthUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start and again once places load; View.setOnClickListener replaces any
        // earlier listener, so repeated calls keep a single save handler.
        setListener();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvCurLocation = (TextView) findViewById(R.id.tv_cur_location);
        mRvLocation = (RecyclerView) findViewById(R.id.rv_location);
        mVSaveLocation = findViewById(R.id.tv_save_location);
        mTitleBar.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                return getString(R.string.yikyak_select_roaming_location_title);
            }

            @Override
            public void onLeftClick(View v) {
                goBack();
            }

            @Override
            public float setMiddleTextSize() {
                return 20;
            }
        });
        mRvLocation.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RoamingLocationAdapter(this);
        mRvLocation.setAdapter(mAdapter);
    }

    private void setListener() {
        mVSaveLocation.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.OnItemClickListener() {
            @Override
            public void onHeaderViewClick() {

            }

            @Override
            public void onFooterViewClick() {

            }

            @Override
            public void onItemClick(int position) {
                // Only records the position; nothing is saved until the save button is pressed.
                mCurSelected = position;
            }
        });
    }

    private void getLocation() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/common/place-list");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                if (bean != null) {
                    BeanPlaceList beanPlaceList = (BeanPlaceList) bean;
                    if (HttpUtil.isSucc(beanPlaceList.code)) {
                        if (beanPlaceList.data != null && beanPlaceList.data.size() > 0) {
                            // The first place's name is shown as the current location when it is
                            // non-empty.
                            if (!TextUtils.isEmpty(beanPlaceList.data.get(0).name)) {
                                mTvCurLocation.setText(beanPlaceList.data.get(0).name);
                            }
                            mAdapter.addItems(beanPlaceList.data);
                            // Attaches the listeners again after the items are in the adapter.
                            setListener();
                        }
                    }
                }
            }

            @Override
            public void doFailure(int code, String msg) {

            }
        });
        launcher.excute(BeanPlaceList.class);
    }

    private void showConfirmDialog(final BeanPlaceList.BeanPlace data) {
        // A null place is ignored, and no dialog appears.
        if (data != null) {
            if (mConfirmDialog == null) {
                mConfirmDialog = DialogManager.createInCommonDialog(this);
                // Inflated with a null parent and given to the dialog by setContentView;
                // mTvSelectLocation is captured here and reused on later shows.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_set_roaming_location_dialog, null);
                mConfirmDialog.setContentView(view);
                mConfirmDialog.setWidthRatio(0.8f);
                mTvSelectLocation = (TextView) view.findViewById(R.id.tv_selected_location);
                View vClose = view.findViewById(R.id.iv_close);
                View vConfirm = view.findViewById(R.id.tv_confirm);
                vClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mConfirmDialog.dismiss();
                        // Close only dismisses; mConfirmPlace stays set until the next show
                        // overwrites it.
                        BuryPoint.ALL.post(R.string.um_manyou_shezhi_select_tcappear_close);
                    }
                });
                vConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        BuryPoint.ALL.post(R.string.um_manyou_shezhi_select_tcappear_yes);
                        setRoamData(mConfirmPlace);
                    }
                });
            }
            // With an empty name, the label keeps the text from the previous show, or the layout's
            // own text on the first show.
            if (!TextUtils.isEmpty(data.name)) {
                String location = getString(R.string.yikyak_selected_location_content);
                location = String.format(location, data.name);
                mTvSelectLocation.setText(location);
            }
            // Stored before show so that the confirm button saves this place.
            mConfirmPlace = data;
            mConfirmDialog.show();
        }
    }

    private void setRoamData(final BeanPlaceList.BeanPlace data) {
        if (data != null) {
            // The loading dialog is hidden again in both doSuccess and doFailure.
            mShowSthUtil.showLoadingDialog();
            HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v135/peel/set-roam-data");
            // The place's name and gps are sent as the location_name and location_gps parameters.
            task.putParam("location_name", data.name);
            task.putParam("location_gps", data.gps);
            task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object bean) {
                    mShowSthUtil.hideLoadingDialog();
                    // A null response only hides the loading dialog; the confirm dialog stays
                    // open.
                    if (bean != null) {
                        BaseBean base = (BaseBean) bean;
                        if (HttpUtil.isSucc(base.code)) {
                            // Success is logged to both trackers, the second with the place name
                            // in a ContentValues.
                            BuryPoint.TD.onEvent(RoamingLocationActivity.this, R.string.um_base_noset_goset_success);
                            ContentValues cv = new ContentValues();
                            cv.put("name", data.name);
                            BuryPoint.In.post(RoamingLocationActivity.this, R.string.um_base_noset_goset_success, cv);
                            //刷新数据
                            EventBus.getDefault().post(new SetRoamingEvent());
                            // Dismissed before finish so the dialog window does not outlive the
                            // activity.
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                            }
                            finish();
                        } else {
                            // A rejected save keeps the dialog open, so the user can confirm
                            // again; an empty message shows no toast.
                            if (!TextUtils.isEmpty(base.msg)) {
                                ToastUtil.showTextShort(RoamingLocationActivity.this, base.msg);
                            }
                        }
                    }
                }

                @Override
                public void doFailure(int code, String msg) {
                    // A network failure only hides the loading dialog; no message appears, and the
                    // confirm dialog stays open.
                    mShowSthUtil.hideLoadingDialog();
                }
            });
            task.excute(BaseBean.class);
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the save view is handled here; row taps go through the adapter's item click
        // listener.
        if (v.getId() == R.id.tv_save_location) {
            gotoSaveLocation();
        }
    }

    private void gotoSaveLocation() {
        // Guards the index: when the adapter reports 0 items, an index of 0 fails the check and
        // nothing opens.
        if (mAdapter != null && mCurSelected < mAdapter.getItemCount()) {
            BeanPlaceList.BeanPlace data = mAdapter.getItems().get(mCurSelected);
            showConfirmDialog(data);
            // Both events are posted after the dialog is requested, even when showConfirmDialog
            // ignored a null place.
            BuryPoint.ALL.post(R.string.um_manyou_shezhi_select_tcappear);
            BuryPoint.ALL.post(R.string.um_manyou_shezhi_go_save);

        }
    }
}
