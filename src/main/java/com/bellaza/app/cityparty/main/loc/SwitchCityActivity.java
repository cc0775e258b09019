/*
 * A screen for picking a city. initView builds a horizontal city list and calls getLocationInfo.
 * That method does two separate asynchronous jobs: one location request that shows the current
 * city, or shows a GPS button if it fails, and a server fetch of the city list into the adapter.
 * Pull-to-refresh and any return from an activity started here both run getLocationInfo again.
 * Tapping a city logs a statistics event. If the chosen code differs from the stored station, it
 * updates the stored station, saves it and posts a CitySelectChangeEvent on EventBus; either way
 * the screen then finishes.
 */
package com.bellaza.app.cityparty.main.loc;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.CitySwitchAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanCity;
import com.bellaza.app.cityparty.main.homepage.util.CitySelectChangeEvent;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.widget.noscrollrecycler.DividerItemDecoration;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.location.ALocationService;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;
import com.bellaza.lib.comm.framework.location.bean.MapLocation;

import org.greenrobot.eventbus.EventBus;

/**
 * ARouter path used to launch this screen.
 */
@Route(path = "/main/switchcity")
public class SwitchCityActivity extends BaseActivity implements CitySwitchAdapter.OnItemClickListener {

    private RecyclerView mRv;
    private CitySwitchAdapter mAdapter;
    private SwipeRefreshLayoutIn mSwipeRefreshLayout;// 下拉刷新组件
    private TextView mTvCurLoc;
    private TextView mBtnGps;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_switch_city;
    }

    @Override
    protected int getCloseImageResource() {
        return R.drawable.cityparty_back_icon;
    }

    @Override
    protected void initView() {
        super.initView();
        mSwipeRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.feed_srl);
        setNavigationBarTitle("切换城市");
        mRv = (RecyclerView) findViewById(R.id.switch_city_rv);
        mAdapter = new CitySwitchAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);
        // The city list scrolls horizontally.
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRv.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.city_switch_rv_item), false, false));
        mTvCurLoc = (TextView) findViewById(R.id.switch_city_cur_loc_tv);
        mBtnGps = (TextView) findViewById(R.id.switch_city_gps_btn);
        // Preloading is off; only the top pull-to-refresh is handled below.
        mSwipeRefreshLayout.setIsUsePreload(false);
        setListener();
        getLocationInfo();
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int onRefreshType) {
                // Only the TOP refresh type is handled; other types do nothing.
                switch (onRefreshType) {
                    case SwipeRefreshLayoutIn.TOP:
                        // Pull-down is turned off here and turned back on only in the city-list
                        // failure callback.
                        mSwipeRefreshLayout.setRefreshingDownAble(false);
                        getLocationInfo();
                        // The refresh indicators are cleared right away, before either
                        // asynchronous request returns.
                        resetSwipeRefreshStatus();
                        break;

                }
            }
        });

        setBackButtonClickListener(new BaseActivity.OnBackButtonClickListener() {
            @Override
            public boolean onBackClick() {
                SwitchCityActivity.this.finish();
                return true;
            }
        });

        mBtnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openGPS(SwitchCityActivity.this);
            }
        });
    }

    /**
     * Opens the system location settings with request code 0. onActivityResult reloads on return
     * whatever the result.
     */
    public void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivityForResult(GPSIntent, 0);
    }

    private void resetSwipeRefreshStatus() {
        mSwipeRefreshLayout.setRefreshingUp(false);
        mSwipeRefreshLayout.setRefreshingDown(false);
    }

    /**
     * Each call creates a new location service instance and a new HTTP request, and their results
     * come back through the callbacks below.
     */
    public void getLocationInfo() {
        // 获得定位服务
        LocationService locService = ServiceManager.get().findServiceByInterface(LocationService.class.getName());
        // 开始定位
        final ALocationService service = locService.newInstance();
        // Both callbacks destroy the service after the first result, so each call yields one fix.
        service.setLocationListener(new ALocationService.OnAMapLocatedListener() {
            @Override
            public void onFailed(int errorCode, LatLongCustomPoint point) {
                // The GPS button appears only after a failure and is hidden again after a
                // successful fix.
                mBtnGps.setVisibility(View.VISIBLE);
                toastShort("定位失败,请打开GPS");
                service.destroy();
            }

            @Override
            public void onLocated(MapLocation mapLocation) {
                mTvCurLoc.setText(mapLocation.city);
                mBtnGps.setVisibility(View.GONE);
                service.destroy();

            }
        });
        service.forceRequestLocation();

        // 拉取城市列表
        HttpLauncher httpLauncher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "client/frontpage/citylist");
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanCity result = (BeanCity) object;
                // A null result or succ == false leaves the list as it is; succ with null data
                // empties the list via setDatas(null).
                if (result != null && result.succ) {
                    if (result.data != null) {
                        mAdapter.setDatas(result.data.cities);
                    } else {
                        mAdapter.setDatas(null);
                    }
                }
            }

            @Override
            public void doFailure(int errorNo, String errorMsg) {
                // On failure, pull-down is turned back on so the user can retry.
                toastShort("城市信息拉取失败,请重试!");
                mSwipeRefreshLayout.setRefreshingDownAble(true);
                resetSwipeRefreshStatus();
            }
        });
        httpLauncher.excute(BeanCity.class);
    }

    @Override
    public void onItemClick(BeanCity.BeanCityItem item) {
        // The statistics event carries the chosen city's name under the key "city".
        ContentValues cv = new ContentValues();
        cv.put("city", item.name);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_city_select, cv);

        BeanAppInitialData beanAppInitialData = LoginPrefs.getInstance(this).getCityPartyInitialData();
        // An empty station is created when none is stored, so the code comparison reads null codes
        // instead of a null station.
        if (beanAppInitialData.station == null) {
            beanAppInitialData.station = new BeanAppInitialData.BeanStation();
        }

        String stationCode;
        // Municipalities are compared by province code and other cities by city code. For example,
        // a municipality item with province_code P is compared with the stored
        // station.province_code.
        if (item.is_municipality) {
            stationCode = beanAppInitialData.station.province_code;
        } else {
            stationCode = beanAppInitialData.station.code;
        }

        String selectCode;
        if (item.is_municipality) {
            selectCode = item.province_code;
        } else {
            selectCode = item.code;
        }

        // If the codes match, nothing is saved or posted and the screen just finishes.
        if (!selectCode.equals(stationCode)) {
            // All four station fields are copied from the item, so later comparisons by either
            // code use the new city.
            beanAppInitialData.station.is_municipality = item.is_municipality;
            beanAppInitialData.station.code = item.code;
            beanAppInitialData.station.province_code = item.province_code;
            beanAppInitialData.station.name = item.name;
            // The data is saved before the event is posted, so the stored data already holds the
            // new station when the event goes out.
            LoginPrefs.getInstance(this).saveInitialDataToSP();
            EventBus.getDefault().post(new CitySelectChangeEvent(item));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return, whatever the requestCode or resultCode, reruns the location request and the
        // city-list fetch.
        getLocationInfo();
    }
}
