/*
 * Lets the user pick or type a place and returns its name and a GPS string as the activity result.
 * onCreate reads the current name from the intent and makes sure a last known position exists
 * before building the views. Each search posts a keyword and that position to the server: first
 * with an empty keyword once a position is known, then on every non-empty edit. Replies reach
 * GetLocationInfo, which ignores replies to older requests and refills the list behind a leading
 * no-location row. Tapping a named row or the finish button sets RESULT_OK with location_gps and
 * location_name and finishes.
 */
package com.bellaza.app.cityparty.main.publish;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.adapter.PublishLocationAdapter;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.view.ClearEditText;
import com.bellaza.infashion.lib.widget.noscrollrecycler.DividerItemDecoration;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanBasePublishLocation;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.location.ALocationService;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;
import com.bellaza.lib.comm.framework.location.bean.MapLocation;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/publish/PublishLocationActivity")
public class PublishLocationActivity extends BaseActivity {
    private ImageView mBackIv;
    private ClearEditText mCetInputLocation;
    private RecyclerView mLocationListRv;
    private PublishLocationAdapter mAdapter;
    private List<BeanBasePublishLocation.BeanDataPublishLocation> mLocationList;
    private TextView mFinishTv;
    /**
     * Place name the caller passed as location_name, handed to the adapter in initData.
     */
    private String mCurLocation;

    //当前选中项的GPS
    private String mCurSelectedLocationGPS = "";

    //最近一次地址请求的序号
    private int mFetchSeq = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pubilsh_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the intent extra first means mCurLocation is already set when initData gives it
        // to the adapter.
        getLocationInfo();
        initStaff();
        initData();
    }

    private void initStaff() {
        mBackIv = (ImageView) findViewById(R.id.base_back_iv);
        mFinishTv = (TextView) findViewById(R.id.location_finish);
        mCetInputLocation = (ClearEditText) findViewById(R.id.cet_publish_input_location);
        mLocationListRv = (RecyclerView) findViewById(R.id.location_list);

        mCetInputLocation.clearFocus();

        mBackIv.setOnClickListener(clickListener);
        mFinishTv.setOnClickListener(clickListener);
        mCetInputLocation.setOnClearIconClickListener(new ClearEditText.OnClearIconClickListener() {

            @Override
            public void onClear() {
                // Emptying the text also runs afterTextChanged below, which disables the finish
                // button; the rows from the last search stay in the list.
                PublishLocationActivity.this.mCetInputLocation.setText("");
                PublishLocationActivity.this.mCetInputLocation.hideClearIcon();
                PublishLocationActivity.this.mCetInputLocation.clearFocus();
                PublishLocationActivity.this.hideKeyboard();
            }
        });
        mCetInputLocation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Only non-empty text starts a search and makes finish clickable. Clearing the box
                // greys finish out but sends no request, so the previous rows remain.
                if (!TextUtils.isEmpty(text.toString())) {
                    fetchLocation(text.toString());
                    mFinishTv.setClickable(true);
                    mFinishTv.setTextColor(getResources().getColor(R.color.rcolor_ff5e51_100));
                } else {
                    mFinishTv.setClickable(false);
                    mFinishTv.setTextColor(getResources().getColor(R.color.rcolor_ffd0cd_100));
                }
            }
        });
        mLocationListRv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_line), false, false);
        mLocationListRv.addItemDecoration(dividerItemDecoration);
    }

    //获取当前位置信息
    private void getLocationInfo() {
        mCurLocation = getIntent().getStringExtra("location_name");
        // A longitude of 0 is taken as no stored fix yet. A one-off location request is forced,
        // and the empty-keyword search waits for onLocated. onFailed does nothing, so nothing is
        // fetched until the user types.
        if (LocationService.sLastLatLongPoint.longitude == 0) {
            LocationService ls = ServiceManager.get().findServiceByInterface(LocationService.class.getName());
            ALocationService amli = ls.newInstance();
            amli.setLocationListener(new ALocationService.OnAMapLocatedListener() {

                @Override
                public void onLocated(MapLocation ml) {
                    fetchLocation("");
                }

                @Override
                public void onFailed(int code, LatLongCustomPoint po) {
                }
            });
            amli.forceRequestLocation();
        } else {
            fetchLocation("");
        }
    }

    //获取地址信息
    @SuppressWarnings("unchecked")
    private void fetchLocation(String mCurInputContent) {
        HttpLauncher task = new HttpLauncher(PublishLocationActivity.this,
                HttpCore.METHOD_POST, Constants.Link.HOST, "client/publish/location");
        // Longitude comes first, then latitude, so 116.4 and 39.9 give "116.4,39.9".
        String gpsLat = String.valueOf(LocationService.sLastLatLongPoint.longitude) + "," + String.valueOf(LocationService.sLastLatLongPoint.latitude);
        task.putParam("keyword", mCurInputContent, true);
        task.putParam("photo_gps", gpsLat, false);
        // A new GetLocationInfo is made for each request, and making it bumps mFetchSeq, so this
        // call becomes the newest request.
        task.setOnCompleteListener(new GetLocationInfo());
        task.excute(BeanBasePublishLocation.class);
    }

    private void initData() {
        mLocationList = new ArrayList<>();

        mAdapter = new PublishLocationAdapter(this, mLocationList, mCurLocation);
        mAdapter.setOnItemClickListener(new PublishLocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BeanBasePublishLocation.BeanDataPublishLocation item) {
                try {
                    item.isSelected = true;
                    // Keeps the tapped row's GPS so gotoConfirm can pair it with typed text; the
                    // row is flagged and the whole list redrawn.
                    mCurSelectedLocationGPS = item.gps;
                    mAdapter.notifyDataSetChanged();
                    // A row with an empty name only marks the selection. A named row is returned
                    // at once with its own gps and name, and the search text is ignored.
                    if (!TextUtils.isEmpty(item.name)) {
                        hideKeyboard();
                        //返回所选位置
                        getIntent().putExtra("location_gps", item.gps);
                        getIntent().putExtra("location_name", item.name);

                        PublishLocationActivity.this.setResult(RESULT_OK, getIntent());
                        PublishLocationActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLocationListRv.setAdapter(mAdapter);
        // Replaces the finish listener set in initStaff; both routes end in gotoConfirm after
        // VdsAgent records the click.
        mFinishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PublishLocationActivity.this.gotoConfirm();
            }
        });
    }

    //返回到上个activity
    private void gotoConfirm() {
        // The typed text becomes the name, paired with the GPS of the last tapped row, or the
        // initial "" if no row was tapped. Empty text returns nothing and keeps the screen open.
        String location = mCetInputLocation.getText().toString();
        if (!TextUtils.isEmpty(location)) {
            getIntent().putExtra("location_gps", mCurSelectedLocationGPS);
            getIntent().putExtra("location_name", location);
            PublishLocationActivity.this.setResult(RESULT_OK, getIntent());
            hideKeyboard();
            PublishLocationActivity.this.finish();
        }
    }

    /**
     * 键盘隐藏
     * **/
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, taken from the focused view, so nothing is
        // done when no view has focus.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private class GetLocationInfo implements HttpCore.OnCompleteListener {
        // Each listener belongs to one request; only the newest request may update the list.
        private final int mSeq = ++mFetchSeq;

        @Override
        public void doSuccess(Object object) {
            // Example: typing a then ab starts requests 1 and 2. If reply 1 arrives last, its mSeq
            // 1 no longer equals mFetchSeq 2, and it is ignored.
            if (object != null && mSeq == mFetchSeq) {
                BeanBasePublishLocation beanTag = (BeanBasePublishLocation) object;
                if (!TextUtils.isEmpty(beanTag.msg)) {
                    PublishLocationActivity.this.toastShort(beanTag.msg);
                }
                // A null or empty data list leaves the previous rows in place. Otherwise the list
                // is rebuilt with the no-location row at index 0, ahead of the server rows.
                if (beanTag.data != null && beanTag.data.size() > 0) {
                    mLocationList.clear();
                    //无位置
                    BeanBasePublishLocation.BeanDataPublishLocation data = new BeanBasePublishLocation.BeanDataPublishLocation();
                    data.name = getString(R.string.publish_no_location);
                    data.isSelected = false;
                    data.gps = "";
                    mLocationList.add(data);

                    mLocationList.addAll(beanTag.data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void doFailure(int responeCode, String reponse) {
            // Shown for any failed request; the list is left as it was.
            toastLong("定位失败!");
        }
    }

    /**
     * Back hides the keyboard and finishes without setting a result; the finish case goes through
     * gotoConfirm.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.base_back_iv:
                    PublishLocationActivity.this.hideKeyboard();
                    PublishLocationActivity.this.finish();
                    break;
                case R.id.location_finish:
                    PublishLocationActivity.this.gotoConfirm();
                    break;
            }
        }
    };
}
