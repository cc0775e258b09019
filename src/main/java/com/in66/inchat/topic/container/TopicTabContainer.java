/*
 * Builds a row of up to three sort tabs from a list of sort-rule groups, with one group per tab,
 * and tracks which tab and which rule inside it are current. The constructor runs initView,
 * setDataToView and setListeners in that order, because the later two steps use the views that
 * initView finds. A tab click moves the underline and the highlight colour, posts analytics events
 * with the topic id, and then calls the callback listener's onRefresh. getCurSort returns the
 * chosen rule's type and key. For a group with two rules, mIsFemale picks the first rule when true
 * and the second otherwise, and repeated clicks on the third tab flip it.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.List;

public class TopicTabContainer extends DefaultViewContainer {

    /**
     * Joins the names of one tab's rules; the third tab uses mSpannableString only when its name
     * contains this divider.
     */
    private static final String TAB_DIVIDER = "/";

    /**
     * Colour resource id, not a colour value, used for the selected tab's text and for every
     * underline; it is resolved through getResources().getColor at each use.
     */
    private int mColor;

    /**
     * Text of the third tab when its name contains the divider. The click handlers show it in
     * the third tab. The spans colour characters 0 and 2, so they line up with the two names only
     * when the first name is a single character.
     */
    private SpannableString mSpannableString;

    //当前选中的tab项
    private int mCurTab;

    //当前用户是否是女性，设置完成以后，可以根据此变量的值来判断默认高亮项
    private boolean mIsFemale;

    private View mVTab1;
    private View mVTab2;
    private View mVTab3;
    private TextView mTvTabName1;
    private TextView mTvTabName2;
    private TextView mTvTabName3;
    private View mVUnderline1;
    private View mVUnderline2;
    private View mVUnderline3;

    /**
     * The outer list has one entry per tab, in tab order, and only the first three are shown. The
     * inner list holds that tab's rules: index 0 is used when mIsFemale is true and index 1
     * otherwise.
     */
    private List<List<BeanBaseTopicMainList.PostSortRuleItem>> mSortList;

    /**
     * Gets onRefresh after each tab change; it may be null, and then switchTab does nothing.
     */
    private OnCallbackListener mCallbackListener;

    private String mTopicId;

    public List<List<BeanBaseTopicMainList.PostSortRuleItem>> getSortList() {
        return mSortList;
    }

    /**
     * The list is stored as given. setDataToView needs the views found by initView, and
     * setListeners attaches clicks to those same tab views, so the call order matters.
     */
    public TopicTabContainer(Context context, List<List<BeanBaseTopicMainList.PostSortRuleItem>> list, int color, String topicId) {
        super(context);
        mColor = color;
        mSortList = list;
        mTopicId = topicId;
        initView();
        setDataToView();
        setListeners();
    }

    @Override
    public void setCallbackListener(OnCallbackListener onCallbackListener) {
        mCallbackListener = onCallbackListener;
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.topic_tab_layout, null);
        // Each tab view holds the same child ids, so the names and underlines are looked up inside
        // each tab rather than in mParentView.
        mVTab1 = mParentView.findViewById(R.id.topic_tab_1);
        mVTab2 = mParentView.findViewById(R.id.topic_tab_2);
        mVTab3 = mParentView.findViewById(R.id.topic_tab_3);
        mTvTabName1 = (TextView) mVTab1.findViewById(R.id.topic_tab_name);
        mTvTabName2 = (TextView) mVTab2.findViewById(R.id.topic_tab_name);
        mTvTabName3 = (TextView) mVTab3.findViewById(R.id.topic_tab_name);
        mVUnderline1 = mVTab1.findViewById(R.id.topic_tab_underline);
        mVUnderline2 = mVTab2.findViewById(R.id.topic_tab_underline);
        mVUnderline3 = mVTab3.findViewById(R.id.topic_tab_underline);
    }

    @Override
    public void setDataToView() {
        // Resets the selection to the first tab. The gender from the login data sets the default
        // rule choice, and any value other than the two it checks leaves mIsFemale false.
        mCurTab = 0;
        mIsFemale = false;
        String gender = LoginPrefs.getInstance(mContext).getLoginData().gender;
        if (!TextUtils.isEmpty(gender)) {
            if ("女".equals(gender)) {
                mIsFemale = true;
            } else if ("男".equals(gender)) {
                mIsFemale = false;
            }
        }

        // The first tab starts highlighted. All underlines share the selected colour, and only
        // their visibility marks the current tab.
        mTvTabName1.setTextColor(mContext.getResources().getColor(mColor));
        mTvTabName2.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
        mTvTabName3.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
        mVUnderline1.setBackgroundColor(mContext.getResources().getColor(mColor));
        mVUnderline2.setBackgroundColor(mContext.getResources().getColor(mColor));
        mVUnderline3.setBackgroundColor(mContext.getResources().getColor(mColor));
        mVUnderline1.setVisibility(View.GONE);
        mVUnderline2.setVisibility(View.GONE);
        mVUnderline3.setVisibility(View.GONE);
        // Every tab is hidden first so that missing groups leave their tabs hidden. For example, a
        // list of size 2 shows tabs 1 and 2 only. A null or empty list shows nothing, not even the
        // first underline.
        mVTab1.setVisibility(View.GONE);
        mVTab2.setVisibility(View.GONE);
        mVTab3.setVisibility(View.GONE);

        if (mSortList != null && mSortList.size() > 0) {
            mVTab1.setVisibility(View.VISIBLE);
            mTvTabName1.setText(getTabName(0));
            if (mSortList.size() > 1) {
                mVTab2.setVisibility(View.VISIBLE);
                mTvTabName2.setText(getTabName(1));
                if (mSortList.size() >2) {
                    mVTab3.setVisibility(View.VISIBLE);
                    mTvTabName3.setText(getTabName(2));
                }
            }
            mVUnderline1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns {type, key} of the current rule. A negative index means use mCurTab; otherwise index
     * picks the tab directly and is not range-checked. Both entries stay null when the list or the
     * chosen group is empty. Example: a group [A, B] with mIsFemale false gives B's type and key,
     * while a group [A] gives A whatever mIsFemale is.
     */
    public String[] getCurSort(int index) {
        String[] res = new String[2];
        if (mSortList != null && !mSortList.isEmpty()) {
            int curTab;
            if (index >= 0) {
                curTab = index;
            } else {
                curTab = mCurTab;
            }
            List<BeanBaseTopicMainList.PostSortRuleItem> sorts = mSortList.get(curTab);
            if (sorts.size() > 1) {
                if (mIsFemale) {//女性默认选择第一项
                    res[0] = sorts.get(0).type;
                    res[1] = sorts.get(0).key;
                } else {
                    res[0] = sorts.get(1).type;
                    res[1] = sorts.get(1).key;
                }
            } else if (sorts.size() == 1) {
                res[0] = sorts.get(0).type;
                res[1] = sorts.get(0).key;
            }
        }
        return res;
    }

    /**
     * Joins rule names with the divider and skips empty names. Once the text is non-empty, a
     * divider goes before every later rule even when that rule's name is empty, so names "a", "",
     * "c" give "a//c" and names "", "b" give "b".
     */
    private String getTabName(int index) {
        StringBuilder tabName = new StringBuilder();
        List<BeanBaseTopicMainList.PostSortRuleItem> sorts = mSortList.get(index);
        if (sorts.isEmpty()) {
            return tabName.toString();
        }

        for (int i = 0; i < sorts.size(); i++) {
            if (!TextUtils.isEmpty(tabName.toString())) {//不是第一个元素，要添加分隔线
                tabName.append(TAB_DIVIDER);
            }
            String name = sorts.get(i).name;
            if (!TextUtils.isEmpty(name)) {
                tabName.append(name);
            }
        }

        // Only the third tab's multi-name text is kept.
        if (index == 2 && tabName.toString().contains(TAB_DIVIDER)) {
            mSpannableString = new SpannableString(tabName.toString());
        }
        return tabName.toString();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is told of the click first. The view id is then the tab's layout id,
        // because the listeners are set on the tab views.
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if(i == R.id.topic_tab_1){
            gotoClickTab1();

        }else if(i == R.id.topic_tab_2){
            gotoClickTab2();

        }else if(i == R.id.topic_tab_3){
            gotoClickTab3();
        }
    }
    @Override
    public void setListeners() {
        // This container is the single click handler, and onClick tells the tabs apart by view id.
        mVTab1.setOnClickListener(this);
        mVTab2.setOnClickListener(this);
        mVTab3.setOnClickListener(this);
    }
    /**
     * Does nothing when tab 1 is already current, so no refresh or event repeats. Otherwise it
     * moves the underline and the selected colour to tab 1, turns the first three characters of
     * the third tab's spanned text back to the normal colour, then refreshes and posts the
     * analytics event.
     */
    private void gotoClickTab1() {
        if (mCurTab != 0) {
            mCurTab = 0;
            mVUnderline1.setVisibility(View.VISIBLE);
            mVUnderline2.setVisibility(View.GONE);
            mVUnderline3.setVisibility(View.GONE);
            mTvTabName1.setTextColor(mContext.getResources().getColor(mColor));
            mTvTabName2.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
            mTvTabName3.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
            // The span covers 0 to 3, so in a three-character text both names and the divider
            // return to the normal colour. Spanned texts shorter than three characters are left as
            // they are.
            if (mSpannableString != null && mSpannableString.length() >= 3) {
                mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_topic_tab_name)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvTabName3.setText(mSpannableString);
            }
            // The refresh is requested before the analytics events are posted.
            switchTab();

            BuryPoint.TD.onEvent(R.string.um_topic_detail_new);
            ContentValues value = new ContentValues();
            value.put("tag_id", mTopicId);
            BuryPoint.In.post(mContext, R.string.um_topic_detail_new, value);
        }
    }

    /**
     * Same steps as gotoClickTab1 for the second tab, with its own analytics event.
     */
    private void gotoClickTab2() {
        if (mCurTab != 1) {
            mCurTab = 1;
            mVUnderline1.setVisibility(View.GONE);
            mVUnderline2.setVisibility(View.VISIBLE);
            mVUnderline3.setVisibility(View.GONE);
            mTvTabName1.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
            mTvTabName2.setTextColor(mContext.getResources().getColor(mColor));
            mTvTabName3.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
            if (mSpannableString != null && mSpannableString.length() >= 3) {
                mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_topic_tab_name)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvTabName3.setText(mSpannableString);
            }
            switchTab();

            BuryPoint.TD.onEvent(R.string.um_topic_detail_near);
            ContentValues value = new ContentValues();
            value.put("tag_id", mTopicId);
            BuryPoint.In.post(mContext, R.string.um_topic_detail_near, value);
        }
    }

    /**
     * Unlike the other two tabs, this one acts even when it is already current. When the third tab
     * holds a spanned text of length 3 or more, a first click highlights the default rule's
     * character (0 when mIsFemale is true, 2 otherwise). A repeat click flips mIsFemale and the
     * highlight, so getCurSort then returns the other rule. Without spanned text the click only
     * selects the tab.
     */
    private void gotoClickTab3() {
        if (mSpannableString != null && mSpannableString.length() >= 3) {
            if (mCurTab == 2) {//再次点击，转换默认选择项
                if (mIsFemale) {
                    mIsFemale = false;
                    // Character 2 stands for the second rule's name, which matches getCurSort
                    // using index 1 when mIsFemale is false.
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(mColor)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_topic_tab_name)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    BuryPoint.TD.onEvent(R.string.um_topic_detail_male);
                    ContentValues value = new ContentValues();
                    value.put("tag_id", mTopicId);
                    BuryPoint.In.post(mContext, R.string.um_topic_detail_male, value);
                } else {
                    mIsFemale = true;
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_topic_tab_name)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(mColor)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    BuryPoint.TD.onEvent(R.string.um_topic_detail_female);
                    ContentValues value = new ContentValues();
                    value.put("tag_id", mTopicId);
                    BuryPoint.In.post(mContext, R.string.um_topic_detail_female, value);
                }
            } else {//第一次点击，显示对应的默认值
                if (mIsFemale) {
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(mColor)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_topic_tab_name)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    BuryPoint.TD.onEvent(R.string.um_topic_detail_female);
                    ContentValues value = new ContentValues();
                    value.put("tag_id", mTopicId);
                    BuryPoint.In.post(mContext, R.string.um_topic_detail_female, value);
                } else {
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_topic_tab_name)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(mColor)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    BuryPoint.TD.onEvent(R.string.um_topic_detail_male);
                    ContentValues value = new ContentValues();
                    value.put("tag_id", mTopicId);
                    BuryPoint.In.post(mContext, R.string.um_topic_detail_male, value);
                }
            }
        }

        // Runs on every click, so a repeat click still calls switchTab and refreshes with the
        // flipped rule.
        mCurTab = 2;
        mVUnderline1.setVisibility(View.GONE);
        mVUnderline2.setVisibility(View.GONE);
        mVUnderline3.setVisibility(View.VISIBLE);
        mTvTabName1.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
        mTvTabName2.setTextColor(mContext.getResources().getColor(R.color.color_topic_tab_name));
        // With spanned text, the per-character spans carry the highlight. A plain name instead
        // gets the selected colour on the whole text.
        if (mSpannableString != null) {
            mTvTabName3.setText(mSpannableString);
        } else {
            mTvTabName3.setTextColor(mContext.getResources().getColor(mColor));
        }
        switchTab();
    }

    /**
     * The single point where tab changes reach the listener.
     */
    private void switchTab(){
        if(mCallbackListener!=null){
            mCallbackListener.onRefresh();
        }
    }
}
