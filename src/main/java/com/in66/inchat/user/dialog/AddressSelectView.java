/*
 * Lets the user pick a province and then a city on two wheels, and reports the choice through
 * OnAddressSelectListener. The caller supplies the province list, and a leading 无 entry is added
 * to it; city lists are fetched from the server whenever the province wheel stops on a real
 * province. While the province wheel scrolls, the city wheel is hidden and confirm ignores taps.
 * Both come back once cities load, or at once when 无 is chosen. Change listeners record names and
 * ids as the wheels move, and confirm reads both wheels again before calling onSure.
 */
package com.in66.inchat.user.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.widget.wheel.AbstractWheelTextAdapter;
import com.in66.inchat.delegate.widget.wheel.OnWheelChangedListener;
import com.in66.inchat.delegate.widget.wheel.OnWheelScrollListener;
import com.in66.inchat.delegate.widget.wheel.WheelView;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanAddress;
import com.in66.inchat.user.bean.BeanAddress.BeanItem;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.in66.inchat.user.dialog
 * @description 地址选择
 */
public class AddressSelectView extends LinearLayout {
    private Context mContext;
    private WheelView mWvProvince;
    private WheelView mWvCity;
    private List<BeanItem> mBeanProvince;
    private List<BeanItem> mBeanCity;
    private TextView mTvSure;
    private TextView mTvCancel;
    private AddressAdapter mProvinceAdapter;
    private AddressAdapter mCityAdapter;
    private OnAddressSelectListener mListener;

    /**
     * Text sizes for the centred row and for all other rows, passed to setTextSize and so read as
     * sp.
     */
    private int maxTextSize = 24;
    private int minTextSize = 14;
    /**
     * Names chosen so far; onSure may get empty strings when there is no province or no loaded
     * city.
     */
    private String selectProvince = "";
    private String selectCity = "";

    /**
     * Sentinel row meaning no address. The scroll and confirm handlers compare names against
     * NONE_NAME to decide whether to skip the city request.
     */
    private final static String NONE_NAME = "无";
    private final static String NONE_ID = "00";

    /**
     * Current province and city ids, empty at first. Only the change listeners and a confirm with
     * loaded cities update them.
     */
    private String pId = "";
    private String cId = "";


    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.mListener = listener;
    }

    public AddressSelectView(Context context, List<BeanItem> list) {
        super(context);
        mContext = context;
        // The caller's list is kept without copying, so it must be mutable, and the caller also
        // sees the sentinel that dataWrap inserts.
        mBeanProvince = list;
        dataWrap();
        onCreate();
    }

    /**
     * Puts the sentinel at index 0, so the wheel opens on it and each wheel index matches the same
     * index in mBeanProvince.
     */
    private void dataWrap() {
        BeanItem beanNone = new BeanItem();
        beanNone.name = NONE_NAME;
        beanNone.id = NONE_ID;

        mBeanProvince.add(0, beanNone);
    }

    private void onCreate() {
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_address_select, this);
        mWvProvince = (WheelView) view.findViewById(R.id.wv_province);
        mWvCity = (WheelView) view.findViewById(R.id.wv_city);
        mTvSure = (TextView) view.findViewById(R.id.tv_dialog_address_sure);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_address_cancel);

        mProvinceAdapter = new AddressAdapter(mContext, mBeanProvince, 0, maxTextSize, minTextSize);
        mWvProvince.setVisibleItems(5);
        mWvProvince.setViewAdapter(mProvinceAdapter);
        // Starting on the sentinel means no city request happens until the user scrolls.
        mWvProvince.setCurrentItem(0);

        // Records the name and id as the wheel moves; pId becomes 00 when the wheel lands on the
        // sentinel.
        mWvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int currentNum = wheel.getCurrentItem();
                String currentText = (String) mProvinceAdapter.getItemText(currentNum);
                selectProvince = currentText;
                pId = mBeanProvince.get(currentNum).id;
                setTextViewSize(currentText, mProvinceAdapter);
            }
        });

        mWvProvince.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Confirm stays off until the sentinel is reached or cities load, so the previous
                // province's city list cannot be confirmed with a new province.
                mTvSure.setClickable(false);
                // INVISIBLE keeps the wheel's space in the layout. Only a successful city reply
                // shows the wheel again.
                mWvCity.setVisibility(View.INVISIBLE);
                selectCity = "";
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentNum = wheel.getCurrentItem();
                String currentText = (String) mProvinceAdapter.getItemText(currentNum);
                setTextViewSize(currentText, mProvinceAdapter);
                // Example: stopping on index 0, the sentinel, enables confirm with no request.
                // Stopping on index 3 requests cities for mBeanProvince.get(3).id.
                if (!NONE_NAME.equals(currentText)) {
                    //下拉城市
                    String provinceId = mBeanProvince.get(currentNum).id;
                    getCityData(provinceId);
                } else {
                    mTvSure.setClickable(true);
                }
            }

            @Override
            public void onScrollingDoing(WheelView wheel, int currentNum, float progress) {

            }
        });

        // mBeanCity is set before the city adapter is attached, so currentNum indexes the list the
        // wheel shows.
        mWvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int currentNum = wheel.getCurrentItem();
                String currentText = (String) mCityAdapter.getItemText(currentNum);
                selectCity = currentText;
                cId = mBeanCity.get(currentNum).id;
                setTextViewSize(currentText, mCityAdapter);
            }
        });

        mWvCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentNum = wheel.getCurrentItem();
                String currentText = (String) mCityAdapter.getItemText(currentNum);
                setTextViewSize(currentText, mCityAdapter);
            }

            @Override
            public void onScrollingDoing(WheelView wheel, int currentNum, float progress) {

            }
        });

        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    // The province is read from the wheel again at confirm time instead of relying
                    // on the value the listener stored.
                    selectProvince = mBeanProvince.get(mWvProvince.getCurrentItem()).name;
                    //当省选择无 市放弃选择
                    if (NONE_NAME.equals(selectProvince) || (TextUtils.isEmpty(selectProvince) && TextUtils.isEmpty(selectCity))) {
                        // Only the names are cleared. pId and cId keep what the listeners last
                        // stored, for example 00 after the wheel moved onto the sentinel.
                        selectProvince = "";
                        selectCity = "";
                    } else {
                        // mBeanCity holds the last city list that loaded, and confirm is only
                        // enabled once that list belongs to the province now shown.
                        int index = mWvCity.getCurrentItem();
                        // 城市数据未加载时 mBeanCity 为 null
                        if (mBeanCity != null) {
                            selectCity = mBeanCity.get(index).name;
                            pId = mBeanProvince.get(mWvProvince.getCurrentItem()).id;
                            cId = mBeanCity.get(index).id;
                        } else {
                            selectProvince = "";
                            selectCity = "";
                        }
                    }
                    // onSure is called even with empty names, so listeners must read empty strings
                    // as no choice.
                    mListener.onSure(selectProvince, pId, selectCity, cId);

                }
            }
        });

        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancel only notifies the listener; this view closes or removes nothing itself.
                if (mListener != null)
                    mListener.onCancel();
            }
        });
    }

    /**
     * 获取城市信息
     */
    private void getCityData(final String provinceId) {
        // GET request to api/user/address on the app host, with the province id sent as the
        // province parameter.
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/address");
        launcher.putParam("province", provinceId);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BeanAddress bean = (BeanAddress) obj;
                // Only a success code with a non-empty city list shows the wheel. Any other
                // result, or a failure, leaves the wheel hidden and confirm disabled.
                // A reply for a province other than the one now shown is ignored.
                if (!provinceId.equals(mBeanProvince.get(mWvProvince.getCurrentItem()).id)) {
                    return;
                }
                if (HttpUtil.isSucc(bean.code) && bean.data != null && bean.data.cityData != null && bean.data.cityData.size() > 0) {
                    mWvCity.setVisibility(VISIBLE);
                    mBeanCity = bean.data.cityData;
                    // A new adapter for each reply, holding the same list that mBeanCity now
                    // refers to.
                    mCityAdapter = new AddressAdapter(mContext, bean.data.cityData, 0, maxTextSize, minTextSize);
                    mWvCity.setVisibleItems(5);
                    mWvCity.setViewAdapter(mCityAdapter);
                    // Starts on the first city. Confirm reads the wheel index again, so cId is set
                    // right even if no change event fires.
                    mWvCity.setCurrentItem(0);
                    mTvSure.setClickable(true);

                }
            }

            @Override
            public void doFailure(int code, String msg) {
            }
        });
        // Runs the request with BeanAddress as the result type, which is what the cast in
        // doSuccess depends on.
        launcher.excute(BeanAddress.class);
    }


    /**
     * Wheel adapter over a BeanItem list. Each row uses the item_birth_year layout and shows the
     * item's name in its tempValue view.
     */
    private class AddressAdapter extends AbstractWheelTextAdapter {
        List<BeanItem> list;

        protected AddressAdapter(Context context, List<BeanItem> pList, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = pList;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The count reads the held list directly, so it follows any change made to that list
            // after the adapter is set.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).name;
        }
    }

    /**
     * Scans the row views the adapter has created, makes the row whose text equals the given name
     * large and makes the rest small. Matching is by text, so two rows with the same name both
     * grow; with rows A, B and C and B current, B gets 24 while A and C get 14.
     */
    public void setTextViewSize(String curriteItemText, AddressAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) arrayList.get(i);
            currentText = textview.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textview.setTextSize(maxTextSize);
            } else {
                textview.setTextSize(minTextSize);
            }
        }
    }

    /**
     * Callbacks for the two buttons. onSure gets names and ids, and empty names mean nothing was
     * chosen.
     */
    public interface OnAddressSelectListener {
        public void onCancel();

        public void onSure(String pName, String pId, String cName, String cId);
    }
}
