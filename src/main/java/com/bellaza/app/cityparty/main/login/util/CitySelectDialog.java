/*
 * Shows a dialog with three linked wheels for province, city and district, filled from the
 * "client/setting/province" HTTP endpoint, and hands the chosen names to an OnAreaListener when
 * the confirm button is pressed. The province list, with a first set of cities and districts,
 * loads once at the end of onCreate. Settling on a new province requests that province's cities
 * and districts, and settling on a new city requests its districts. While one wheel scrolls or its
 * request is pending, the other wheels and the confirm button are disabled. The three backing
 * lists are shared with the wheel adapters, so refilling or clearing a list changes what the
 * matching wheel shows.
 */
package com.bellaza.app.cityparty.main.login.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.login.bean.BeanArea;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.wheel.AbstractWheelTextAdapter;
import com.bellaza.lib.cityparty.component.wheel.OnWheelChangedListener;
import com.bellaza.lib.cityparty.component.wheel.OnWheelScrollListener;
import com.bellaza.lib.cityparty.component.wheel.WheelView;
import com.bellaza.lib.cityparty.delegate.constants.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Uses the wheel dialog style, and one instance handles clicks from both the confirm and cancel
 * buttons.
 */
public class CitySelectDialog extends Dialog implements View.OnClickListener {

    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvRegion;
    private TextView btnSure;
    private TextView btnCancel;
    private Context context;
    private OnAreaListener onAreaListener;
    /**
     * Backing lists for the province, city and district wheels. Each AreaTextAdapter keeps a
     * reference to one of these instances, so initCities, initRegions and an adapter's clear() all
     * change the same list the wheel reads.
     */
    private ArrayList<BeanArea.BeanAreaItem> arry_provinces = new ArrayList<>();
    private ArrayList<BeanArea.BeanAreaItem> arry_cities = new ArrayList<>();
    private ArrayList<BeanArea.BeanAreaItem> arry_regions = new ArrayList<>();

    private AreaTextAdapter mProvinceAdapter;
    private AreaTextAdapter mCityAdapter;
    private AreaTextAdapter mRegiondapter;

    /**
     * Names reported to the listener on confirm; the changing listeners update them as each wheel
     * moves, and they become "" when a load fails or returns no data.
     */
    private String selectProvince;
    private String selectCity;
    private String selectRegion;

    /**
     * Index each wheel last settled on. The province and city scroll-finish handlers compare
     * against it to decide whether a new request is needed.
     */
    private int currentProvince = 0;
    private int currentCity = 0;
    private int currentRegion = 0;

    /**
     * Both sizes are 14, so setTextviewSize gives the selected item and the other items the same
     * size.
     */
    private int maxTextSize = 14;
    private int minTextSize = 14;

    /**
     * Set by setDate, so onCreate does not overwrite a caller's preset names with the defaults
     * from initData.
     */
    private boolean issetdata = false;

    /**
     * Incremented for each province-change request; each callback compares the value it captured
     * so only the newest response is applied.
     */
    private int provinceRequestSeq = 0;

    public CitySelectDialog(Context context) {
        super(context, R.style.wheel_dialog_style);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityparty_dialog_select_area);
        wvProvince = (WheelView) findViewById(R.id.wv_cityparty_province);
        wvCity = (WheelView) findViewById(R.id.wv_cityparty_city);
        wvRegion = (WheelView) findViewById(R.id.wv_cityparty_region);
        btnSure = (TextView) findViewById(R.id.tv_cityparty_dialog_area_sure);
        btnCancel = (TextView) findViewById(R.id.tv_cityparty_dialog_area_cancel);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);


        // The lists are still empty here, so the index lookups inside setDate all give 0; the real
        // positions come from initProvinces below.
        if (!this.issetdata) {
            initData();
        }


        wvRegion.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mRegiondapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mRegiondapter);
                selectRegion = currentText;
                // The district index is updated while scrolling because no request depends on it,
                // unlike the province and city indices.
                currentRegion = setRegion(selectRegion);
            }
        });

        wvRegion.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // The other wheels and confirm stay disabled until the district wheel settles, so
                // only one wheel changes at a time.
                btnSure.setEnabled(false);
                wvCity.setEnabled(false);
                wvProvince.setEnabled(false);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mRegiondapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mRegiondapter);
                btnSure.setEnabled(true);
                wvCity.setEnabled(true);
                wvProvince.setEnabled(true);
            }

            @Override
            public void onScrollingDoing(WheelView wheel, int position, float positionOffset) {

            }
        });

        wvCity.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                Log.e("City", "Province onScrollFinished");
                setTextviewSize(currentText, mCityAdapter);
                selectCity = currentText;
            }
        });

        wvCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                btnSure.setEnabled(false);
                wvRegion.setEnabled(false);
                wvProvince.setEnabled(false);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                final String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                // selectCity was already updated by the changing listener, so this compares the
                // settled city's index with the last one. For example, leaving index 2 and coming
                // back to index 2 matches, and the controls are re-enabled without a request.
                if (currentCity == setCity(selectCity)) {
                    btnSure.setEnabled(true);
                    wvRegion.setEnabled(true);
                    wvProvince.setEnabled(true);
                } else {
                    Log.e("City", "Province onScrollFinished");
                    setTextviewSize(currentText, mCityAdapter);
                    selectCity = currentText;
                    currentCity = setCity(selectCity);
                    setTextviewSize(currentText, mCityAdapter);

                    //变化,城市变化了,加载区
                    HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/province");
                    // getCode gives "" when a name is not in the list, so an unknown province or
                    // city is sent as an empty code.
                    httpLauncher.putParam("province_code", "" + getCode(arry_provinces, selectProvince));
                    httpLauncher.putParam("city_code", "" + getCode(arry_cities, selectCity));
                    httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                        @Override
                        public void doSuccess(Object data) {
                            BeanArea beanArea = (BeanArea) data;
                            if (beanArea != null && beanArea.data != null && beanArea.data.district != null) {
                                //初始化区
                                initRegions(beanArea.data.district);
                                // A new adapter wraps the refilled district list and the wheel
                                // goes back to its first item; on an empty list getItemText(0)
                                // returns "", so selectRegion becomes "".
                                mRegiondapter = new AreaTextAdapter(context, arry_regions, 0, maxTextSize, minTextSize);
                                wvRegion.setVisibleItems(5);
                                wvRegion.setViewAdapter(mRegiondapter);
                                wvRegion.setCurrentItem(0);
                                currentRegion = 0;
                                selectRegion = mRegiondapter.getItemText(0).toString();
                            } else {
                                // Clearing the adapter empties arry_regions, because the adapter
                                // holds that same list.
                                mRegiondapter.clear();
                                selectRegion = "";
                            }
                            // Runs whether or not districts arrived, so the controls disabled when
                            // scrolling started are always restored; the city wheel itself was
                            // never disabled.
                            btnSure.setEnabled(true);
                            wvRegion.setEnabled(true);
                            wvProvince.setEnabled(true);
                        }

                        @Override
                        public void doFailure(int errorcode, String errorinfo) {
                            btnSure.setEnabled(true);
                            wvRegion.setEnabled(true);
                            wvProvince.setEnabled(true);
                            mRegiondapter.clear();
                            selectRegion = "";
                        }
                    });
                    httpLauncher.excute(BeanArea.class);
                }
            }

            @Override
            public void onScrollingDoing(WheelView wheel, int position, float positionOffset) {

            }
        });

        wvProvince.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.e("City", "Province onChanged");
                String currentText = (String) mProvinceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mProvinceAdapter);
                selectProvince = currentText;
                setTextviewSize(currentText, mProvinceAdapter);
            }
        });

        wvProvince.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                btnSure.setEnabled(false);
                wvRegion.setEnabled(false);
                wvCity.setEnabled(false);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mProvinceAdapter.getItemText(wheel.getCurrentItem());
                if (currentProvince == setProvince(selectProvince)) {
                    btnSure.setEnabled(true);
                    wvRegion.setEnabled(true);
                    wvCity.setEnabled(true);
                } else {
                    Log.e("City", "Province onScrollFinished");
                    setTextviewSize(currentText, mProvinceAdapter);
                    selectProvince = currentText;
                    setTextviewSize(currentText, mProvinceAdapter);
                    currentProvince = setProvince(selectProvince);

                    //省份变化了,加载市和区
                    final int requestSeq = ++provinceRequestSeq;
                    HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/province");
                    httpLauncher.putParam("province_code", "" + getCode(arry_provinces, selectProvince));
                    httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                        @Override
                        public void doSuccess(Object data) {
                            if (requestSeq != provinceRequestSeq) {
                                return;
                            }
                            BeanArea beanArea = (BeanArea) data;
                            // A province response carries both its cities and its districts, so
                            // both wheels are rebuilt from one call and reset to their first
                            // items.
                            if (beanArea != null && beanArea.data != null && beanArea.data.city != null) {
                                //初始化城市
                                initCities(beanArea.data.city);
                                mCityAdapter = new AreaTextAdapter(context, arry_cities, 0, maxTextSize, minTextSize);
                                wvCity.setVisibleItems(5);
                                wvCity.setViewAdapter(mCityAdapter);
                                wvCity.setCurrentItem(0);
                                currentCity = 0;
                                selectCity = mCityAdapter.getItemText(0).toString();
                                //初始化区
                                initRegions(beanArea.data.district);
                                mRegiondapter = new AreaTextAdapter(context, arry_regions, 0, maxTextSize, minTextSize);
                                wvRegion.setVisibleItems(5);
                                wvRegion.setViewAdapter(mRegiondapter);
                                wvRegion.setCurrentItem(0);
                                currentRegion = 0;
                                selectRegion = mRegiondapter.getItemText(0).toString();
                            } else {
                                // Both adapters share the dialog's lists, so this empties
                                // arry_cities and arry_regions and both wheels show nothing.
                                mCityAdapter.clear();
                                mRegiondapter.clear();
                                selectRegion = "";
                                selectCity = "";
                            }

                            // Re-enabling is posted to the district wheel's message queue, so it
                            // runs after work already queued there.
                            wvRegion.post(new Runnable() {

                                @Override
                                public void run() {
                                    btnSure.setEnabled(true);
                                    wvRegion.setEnabled(true);
                                    wvCity.setEnabled(true);
                                }
                            });


                        }

                        @Override
                        public void doFailure(int errorcode, String errorinfo) {
                            // Stale failures are ignored too, so an old error cannot clear lists
                            // that a newer request filled.
                            if (requestSeq != provinceRequestSeq) {
                                return;
                            }
                            btnSure.setEnabled(true);
                            wvRegion.setEnabled(true);
                            wvCity.setEnabled(true);
                            mCityAdapter.clear();
                            mRegiondapter.clear();
                            selectRegion = "";
                            selectCity = "";
                        }
                    });
                    httpLauncher.excute(BeanArea.class);


                }
            }

            @Override
            public void onScrollingDoing(WheelView wheel, int position, float positionOffset) {

            }
        });

        initProvinces();

    }

    /**
     * Linear search by display name that returns the matching item's code, or "" when the list is
     * empty or nothing matches; str must be non-null because equals is called on it.
     */
    private String getCode(List<BeanArea.BeanAreaItem> list, String str) {
        String code = "";
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).name;
            if (str.equals(name)) {
                code = list.get(i).code;
                break;
            }
        }
        return code;
    }

    /**
     * 初始化省
     */
    public void initProvinces() {
        // An empty province_code asks for the top-level data. A successful reply refills all three
        // lists and rebuilds every adapter.
        HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/province");
        httpLauncher.putParam("province_code", "");
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                BeanArea beanArea = (BeanArea) data;
                // On success each wheel's selection becomes its first item's name, which replaces
                // any names preset through setDate or initData.
                if (beanArea != null && beanArea.data != null && beanArea.data.city != null) {
                    arry_provinces.clear();
                    if (beanArea.data.province != null) {
                        arry_provinces.addAll(beanArea.data.province);
                    }
                    arry_cities.clear();
                    if (beanArea.data.city != null) {
                        arry_cities.addAll(beanArea.data.city);
                    }
                    arry_regions.clear();
                    if (beanArea.data.district != null) {
                        arry_regions.addAll(beanArea.data.district);
                    }
                    mProvinceAdapter = new AreaTextAdapter(context, arry_provinces, setProvince(selectProvince), maxTextSize, minTextSize);
                    wvProvince.setVisibleItems(5);
                    wvProvince.setViewAdapter(mProvinceAdapter);
                    wvProvince.setCurrentItem(0);

                    currentProvince = 0;
                    selectProvince = mProvinceAdapter.getItemText(0).toString();
                    //初始化城市
                    mCityAdapter = new AreaTextAdapter(context, arry_cities, setCity(selectCity), maxTextSize, minTextSize);
                    wvCity.setVisibleItems(5);
                    wvCity.setViewAdapter(mCityAdapter);
                    wvCity.setCurrentItem(0);
                    currentCity = 0;
                    selectCity = mCityAdapter.getItemText(0).toString();
                    //初始化区
                    mRegiondapter = new AreaTextAdapter(context, arry_regions, currentRegion, maxTextSize, minTextSize);
                    wvRegion.setVisibleItems(5);
                    wvRegion.setViewAdapter(mRegiondapter);
                    wvRegion.setCurrentItem(currentRegion);
                    currentRegion = 0;
                    selectRegion = mRegiondapter.getItemText(0).toString();
                }
            }

            @Override
            public void doFailure(int errorcode, String errorinfo) {
                // On failure the wheels keep whatever they held, and confirm reports three empty
                // names.
                selectProvince = "";
                selectCity = "";
                selectRegion = "";
            }
        });
        httpLauncher.excute(BeanArea.class);
    }

    /**
     * 初始化市
     */
    public void initCities(List<BeanArea.BeanAreaItem> data) {
        // Contents are replaced in place instead of assigning a new list, so an adapter already
        // holding arry_cities sees the new items; null leaves the list empty.
        this.arry_cities.clear();
        if (data != null) {
            this.arry_cities.addAll(data);
        }
    }

    /**
     * 初始化区
     */
    public void initRegions(List<BeanArea.BeanAreaItem> data) {
        // Same in-place replacement for districts; null input leaves the list empty.
        this.arry_regions.clear();
        if (data != null) {
            this.arry_regions.addAll(data);
        }
    }


    public void setAreaListener(OnAreaListener onAreaListener) {
        this.onAreaListener = onAreaListener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == btnSure) {
            if (onAreaListener != null) {
                onAreaListener.onClick(selectProvince, selectCity, selectRegion);
            }
        }
        dismiss();
    }

    /**
     * 地址选择器点击事件回调
     *
     */
    public interface OnAreaListener {
        /**
         * Receives the display names of the selected province, city and district, not their codes.
         */
        void onClick(String province,String city,String area);
    }

    /**
     * 设置条目的大小
     */
    public void setTextviewSize(String curriteItemText, AreaTextAdapter adapter) {
        // Compares each item view's text exactly with the given name: the match gets maxTextSize
        // and every other view gets minTextSize.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        TextView textvew = null;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    public int getYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return year;
    }

    /**
     * Calendar.MONTH counts from 0, so January gives 0 and the method returns 1.
     */
    public int getMonth() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        return month + 1;
    }

    public int getDay() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * Seeds fixed default names, then forces the city and district indices to 0.
     */
    public void initData() {
        setDate("浙江省", "杭州市", "西湖区");
        currentRegion = 0;
        currentCity = 0;
    }

    /**
     * Stores the names and marks data as set. The indices are looked up in the current lists, so
     * they are 0 if the lists are not loaded yet or a name is absent.
     */
    public void setDate(String selectProvince, String selectCity, String selectRegion) {
        this.selectProvince = selectProvince;
        this.selectCity = selectCity;
        this.selectRegion = selectRegion;
        this.issetdata = true;

        currentProvince = setProvince(selectProvince);
        currentCity = setCity(selectCity);
        currentRegion = setRegion(selectRegion);
    }

    /**
     * Only looks up a position and changes no state. It returns 0 both for a match on the first
     * item and for no match at all.
     */
    public int setProvince(String selectProvince) {
        int position = 0;
        for (int i = 0; i < arry_provinces.size(); i++) {
            if (arry_provinces.get(i).name.equals(selectProvince)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Same lookup over the city list, with 0 as the default when no name matches.
     */
    public int setCity(String selectCity) {
        int position = 0;
        for (int i = 0; i < arry_cities.size(); i++) {
            if (arry_cities.get(i).name.equals(selectCity)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Same lookup over the district list, with 0 as the default when no name matches.
     */
    public int setRegion(String selectRegion) {
        int position = 0;
        for (int i = 0; i < arry_regions.size(); i++) {
            if (arry_regions.get(i).name.equals(selectRegion)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Adapter for areas
     */
    private class AreaTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<BeanArea.BeanAreaItem> list;

        protected AreaTextAdapter(Context context, ArrayList<BeanArea.BeanAreaItem> list, int current, int currentTextSize, int minTextSize) {
            super(context, R.layout.item_birth_year, 0, current, currentTextSize, minTextSize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Reads the live list size, so once the list is cleared the wheel reports zero items.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns "" for an index past the end, which is how getItemText(0) on an empty list
            // yields an empty selection.
            return ((list != null && list.size() > index) ? "" + list.get(index).name : "");
        }

        public void clear() {
            list.clear();
        }
    }
}
