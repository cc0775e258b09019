/*
 * Shows a dialog with three linked wheels where the user picks a province, a city and a region,
 * with every list loaded from the same "client/setting/province" HTTP endpoint. onCreate binds the
 * views, applies a fixed default selection unless setDate ran first, and registers change and
 * scroll listeners on each wheel. It then calls initProvinces to fill all three wheels. While one
 * wheel scrolls, the other two and the confirm button are disabled; when a province or city
 * settles on a different entry, the lists below it are fetched and their adapters rebuilt.
 * Listeners and network callbacks share the selected names and indices, and confirm hands the
 * three names to OnAreaListener.
 */
package com.in66.inchat.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.widget.wheel.AbstractWheelTextAdapter;
import com.in66.inchat.delegate.widget.wheel.OnWheelChangedListener;
import com.in66.inchat.delegate.widget.wheel.OnWheelScrollListener;
import com.in66.inchat.delegate.widget.wheel.WheelView;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanArea;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.constants.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CitySelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Each adapter keeps a reference to one of these lists rather than a copy, so refilling or
     * clearing a list in place changes what its wheel shows.
     */
    private ArrayList<BeanArea.BeanAreaItem> arry_provinces = new ArrayList<>();
    private ArrayList<BeanArea.BeanAreaItem> arry_cities = new ArrayList<>();
    private ArrayList<BeanArea.BeanAreaItem> arry_regions = new ArrayList<>();
    /**
     * Index of the selected name within its list, found by setProvince, setCity or setRegion; the
     * scroll-finished handlers compare it to tell a real change from a return to the same item.
     */
    private int currentProvince = 0;
    private int currentCity = 0;
    private int currentRegion = 0;

    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvRegion;
    private TextView btnSure;
    private TextView btnCancel;

    /**
     * Text sizes given to every adapter and used by setTextviewSize: the max size goes to the item
     * matching the selection, the min size to all others.
     */
    private int maxTextSize = 14;
    private int minTextSize = 14;
    /**
     * Set by setDate; when true before the dialog is created, onCreate keeps those names instead
     * of applying initData's defaults.
     */
    private boolean issetdata = false;
    /**
     * Incremented for each province request; a callback compares the value it captured with the
     * current one and drops stale replies. Example: settle on province A (seq 1), then B (seq 2);
     * if A's reply arrives last, 1 != 2 and it is ignored.
     */
    private int provinceRequestSeq = 0;
    private AreaTextAdapter mProvinceAdapter;
    private AreaTextAdapter mCityAdapter;
    private AreaTextAdapter mRegiondapter;

    private String selectProvince;
    private String selectCity;
    private String selectRegion;

    private Context context;

    /**
     * The context is kept because every HttpLauncher and AreaTextAdapter built later needs it.
     */
    public CitySelectDialog(Context context) {
        super(context, R.style.wheel_dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityparty_select_area_dialog);

        wvProvince = (WheelView) findViewById(R.id.wv_cityparty_province);
        wvCity = (WheelView) findViewById(R.id.wv_cityparty_city);
        wvRegion = (WheelView) findViewById(R.id.wv_cityparty_region);
        btnSure = (TextView) findViewById(R.id.tv_cityparty_dialog_area_sure);
        btnCancel = (TextView) findViewById(R.id.tv_cityparty_dialog_area_cancel);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Only when no caller has supplied names through setDate before show.
        if (!issetdata) {
            initData();
        }


        // Keeps the region name and its index in step with the wheel while it moves, so confirm
        // always reports what is centered.
        wvRegion.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mRegiondapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mRegiondapter);
                selectRegion = currentText;
                currentRegion = setRegion(selectRegion);
            }
        });

        // Locks the other wheels and confirm while this wheel moves, so the province, city and
        // region lists cannot change underneath the selection.
        wvRegion.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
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
            public void onScrollingDoing(WheelView wheel, int newPosition, float offsetRatio) {

            }
        });

        // Only the city name is updated here; currentCity stays at the old index until scrolling
        // finishes, which is what lets the finish handler detect a change.
        wvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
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

                String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                // onChanged has already stored the new name, so setCity returns the new index.
                // Example: currentCity is 2 and the wheel settles on item 5, so 5 != 2 and
                // districts are fetched; settling back on item 2 just unlocks the wheels. With
                // duplicate names the first match's index is used.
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

                    // Both codes come from getCode, which sends an empty string when the selected
                    // name is not in its list.
                    HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/province");
                    launcher.putParam("province_code", "" + getCode(arry_provinces, selectProvince));
                    launcher.putParam("city_code", "" + getCode(arry_cities, selectCity));
                    launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                        @Override
                        public void doSuccess(Object o) {

                            BeanArea bean = (BeanArea) o;
                            // Without a district list the region list is emptied in place through
                            // the adapter and the region name becomes empty.
                            if (bean != null && bean.data != null && bean.data.district != null) {

                                initRegions(bean.data.district);
                                mRegiondapter = new AreaTextAdapter(context, arry_regions, 0, maxTextSize, minTextSize);
                                wvRegion.setVisibleItems(5);
                                wvRegion.setViewAdapter(mRegiondapter);
                                wvRegion.setCurrentItem(0);
                                currentRegion = 0;
                                // getItemText returns "" for an index past the end, so an empty
                                // district list gives an empty region name rather than an
                                // exception.
                                selectRegion = mRegiondapter.getItemText(0).toString();

                            } else {
                                mRegiondapter.clear();
                                selectRegion = "";
                            }
                            // The wheels and confirm are unlocked on both success and failure, so
                            // the dialog never stays locked after a reply.
                            btnSure.setEnabled(true);
                            wvRegion.setEnabled(true);
                            wvProvince.setEnabled(true);
                        }

                        @Override
                        public void doFailure(int code, String s) {
                            btnSure.setEnabled(true);
                            wvRegion.setEnabled(true);
                            wvProvince.setEnabled(true);
                            mRegiondapter.clear();
                            selectRegion = "";
                        }
                    });
                    launcher.excute(BeanArea.class);
                }

            }

            @Override
            public void onScrollingDoing(WheelView wheel, int newPosition, float offsetRatio) {

            }
        });

        wvProvince.addChangingListener(new OnWheelChangedListener() {

            // Tracks the centered province name while scrolling; the index and the dependent lists
            // are updated only in onScrollingFinished.
            @Override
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
                // Same change test as the city wheel: the new name's index is compared with the
                // index stored before the scroll began.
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

                    // Captured by both callbacks below; taking the next number here makes every
                    // earlier province request stale.
                    final int requestSeq = ++provinceRequestSeq;
                    HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/province");
                    launcher.putParam("province_code", "" + getCode(arry_provinces, selectProvince));
                    launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                        @Override
                        public void doSuccess(Object o) {
                            if (requestSeq != provinceRequestSeq) {
                                return;
                            }

                            BeanArea bean = (BeanArea) o;
                            // A reply without a city list leaves both lower wheels empty; when a
                            // city list is present, the district list from the same reply fills
                            // the region wheel.
                            if (bean != null && bean.data != null && bean.data.city != null) {

                                initCities(bean.data.city);
                                mCityAdapter = new AreaTextAdapter(context, arry_cities, 0, maxTextSize, minTextSize);
                                wvCity.setVisibleItems(5);
                                wvCity.setViewAdapter(mCityAdapter);
                                wvCity.setCurrentItem(0);
                                currentCity = 0;
                                // Resetting the city to the first entry keeps selectCity and
                                // currentCity consistent with the wheel position set just above.
                                selectCity = mCityAdapter.getItemText(0).toString();
                                // initRegions treats a null district list as empty, so the region
                                // wheel ends up blank instead of failing.
                                initRegions(bean.data.district);
                                mRegiondapter = new AreaTextAdapter(context, arry_regions, 0, maxTextSize, minTextSize);
                                wvRegion.setVisibleItems(5);
                                wvRegion.setViewAdapter(mRegiondapter);
                                wvRegion.setCurrentItem(0);
                                currentRegion = 0;
                                selectRegion = mRegiondapter.getItemText(0).toString();

                            } else {
                                mCityAdapter.clear();
                                mRegiondapter.clear();
                                selectRegion = "";
                                selectCity = "";
                            }
                            // Posting runs the unlock after work already queued on the UI thread
                            // for this view, such as redraws from the new adapters.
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
                        public void doFailure(int code, String s) {
                            // Stale failures are dropped too, so an older failed request cannot
                            // wipe lists loaded by a newer one.
                            if (requestSeq != provinceRequestSeq) {
                                return;
                            }
                            btnSure.setEnabled(true);
                            wvRegion.setEnabled(true);
                            wvCity.setEnabled(true);
                            // Clearing through the adapters empties arry_cities and arry_regions
                            // themselves, and both names become empty strings.
                            mCityAdapter.clear();
                            mRegiondapter.clear();
                            selectRegion = "";
                            selectCity = "";
                        }
                    });
                    launcher.excute(BeanArea.class);
                }

            }

            @Override
            public void onScrollingDoing(WheelView wheel, int newPosition, float offsetRatio) {

            }
        });

        // Called after all listeners are registered, so wheel events caused by filling the
        // adapters reach them.
        initProvinces();
    }

    /**
     * Linear search returning the code of the first item whose name equals value, or an empty
     * string when none does; value must be non-null because equals is called on it.
     */
    private String getCode(List<BeanArea.BeanAreaItem> list, String value) {
        String code = "";
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).name;
            if (value.equals(name)) {
                code = list.get(i).code;
                break;
            }
        }
        return code;
    }


    /**
     * Sends an empty province code and fills all three lists from the province, city and district
     * lists of the reply.
     */
    public void initProvinces() {

        HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/province");
        launcher.putParam("province_code", "");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanArea bean = (BeanArea) o;
                // Nothing changes unless the reply has a city list; the province and district
                // lists are optional and may be left empty.
                if (bean != null && bean.data != null && bean.data.city != null) {
                    arry_provinces.clear();
                    if(bean.data.province != null){
                        arry_provinces.addAll(bean.data.province);
                    }
                    arry_cities.clear();
                    if(bean.data.city != null){
                        arry_cities.addAll(bean.data.city);
                    }
                    arry_regions.clear();
                    if(bean.data.district != null){
                        arry_regions.addAll(bean.data.district);
                    }


                    // The adapter gets the index of the previously chosen name as its current
                    // item, while the wheel and the stored selection are reset to the first entry.
                    mProvinceAdapter = new AreaTextAdapter(context, arry_provinces, setProvince(selectProvince), maxTextSize, minTextSize);
                    wvProvince.setVisibleItems(5);
                    wvProvince.setViewAdapter(mProvinceAdapter);
                    wvProvince.setCurrentItem(0);
                    currentProvince = 0;
                    selectProvince = mProvinceAdapter.getItemText(0).toString();

                    mCityAdapter = new AreaTextAdapter(context, arry_cities, setCity(selectCity), maxTextSize, minTextSize);
                    wvCity.setVisibleItems(5);
                    wvCity.setViewAdapter(mCityAdapter);
                    wvCity.setCurrentItem(0);
                    currentCity = 0;
                    selectCity = mCityAdapter.getItemText(0).toString();

                    // Uses currentRegion as it stands from setDate or earlier events, then resets
                    // the index to 0 and takes the first region's name.
                    mRegiondapter = new AreaTextAdapter(context, arry_regions, currentRegion, maxTextSize, minTextSize);
                    wvRegion.setVisibleItems(5);
                    wvRegion.setViewAdapter(mRegiondapter);
                    wvRegion.setCurrentItem(currentRegion);
                    currentRegion = 0;
                    selectRegion = mRegiondapter.getItemText(0).toString();
                }
            }

            @Override
            public void doFailure(int code, String s) {
                // After a failed load all three names are empty, so confirm reports three empty
                // strings.
                selectProvince = "";
                selectCity = "";
                selectRegion = "";
            }
        });
        launcher.excute(BeanArea.class);
    }

    /**
     * Replaces the contents in place, keeping the list object the adapters reference; a null
     * argument leaves the list empty.
     */
    public void initCities(List<BeanArea.BeanAreaItem> cities) {
        arry_cities.clear();
        if(cities != null){
            arry_cities.addAll(cities);
        }
    }

    /**
     * Same in-place replacement as initCities, for the list shown by the region wheel.
     */
    public void initRegions(List<BeanArea.BeanAreaItem> regions) {
        arry_regions.clear();
        if(regions != null){
            arry_regions.addAll(regions);
        }
    }

    private OnAreaListener onAreaListener;

    /**
     * Replaces any earlier listener; without one, confirm only dismisses the dialog.
     */
    public void setAreaListener(OnAreaListener onAreaListener) {
        this.onAreaListener = onAreaListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        if (v == btnSure) {
            if (onAreaListener != null) {
                onAreaListener.onClick(selectProvince, selectCity, selectRegion);
            }
        }
        dismiss();
    }

    /**
     * Compares the text of every view the adapter has handed out with the given text; matching
     * views get maxTextSize, the rest minTextSize, so duplicate names are all enlarged.
     */
    public void setTextviewSize(String curriteItemText, AreaTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives the usual number, e.g. March is 2 and
     * becomes 3.
     */
    public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Receives the province, city and region names; any of them may be an empty string after a
     * failed or empty load.
     */
    public interface OnAreaListener {
        public void onClick(String p, String c, String a);
    }

    /**
     * Applies a fixed default province, city and region through setDate, then forces the city and
     * region indices to 0.
     */
    public void initData() {
        setDate("浙江省", "杭州市", "西湖区");
        currentRegion = 0;
        currentCity = 0;
    }

    /**
     * Stores the names and marks data as set; the indices are looked up in the current lists,
     * which are empty before initProvinces succeeds, so all three come back as 0 then.
     */
    public void setDate(String p, String c, String a) {
        selectProvince = p;
        selectCity = c;
        selectRegion = a;
        issetdata = true;
        currentProvince = setProvince(p);
        currentCity = setCity(c);
        currentRegion = setRegion(a);
    }

    /**
     * Returns the index of the first item whose name equals v, or 0 when there is no match or the
     * list is empty, so a miss looks the same as a match at index 0.
     */
    public int setProvince(String v) {
        int p = 0;
        for (int i = 0; i < arry_provinces.size(); i++) {
            if (arry_provinces.get(i).name.equals(v)) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * Same lookup as setProvince over the city list, with the same fallback to 0.
     */
    public int setCity(String v) {
        int p = 0;
        for (int i = 0; i < arry_cities.size(); i++) {
            if (arry_cities.get(i).name.equals(v)) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * Same lookup over the region list; called from the region wheel's change listener as well as
     * setDate.
     */
    public int setRegion(String v) {
        int p = 0;
        for (int i = 0; i < arry_regions.size(); i++) {
            if (arry_regions.get(i).name.equals(v)) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * Wheel adapter over one of the dialog's area lists, drawing each item's name into the
     * tempValue text view of the item_birth_year layout.
     */
    private class AreaTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<BeanArea.BeanAreaItem> list;

        protected AreaTextAdapter(Context context, ArrayList<BeanArea.BeanAreaItem> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Out-of-range or missing lists give an empty string, which callers rely on when a
            // list has just been cleared.
            return (this.list != null) && (this.list.size() > index) ? "" + this.list.get(index).name : "";
        }

        /**
         * Empties the shared list the adapter was built with, which is also one of the dialog's
         * arry_* fields.
         */
        public void clear() {
            list.clear();
        }

    }

}
