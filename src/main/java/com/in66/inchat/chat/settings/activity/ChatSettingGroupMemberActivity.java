/*
 * Lists the members of a group chat, taken from the serializable "param" extra, and shows their
 * count in the title. The data flows intent to mDataList to the adapter, and updateTitle rewrites
 * the title from the list size. The search bar and the add button are hidden, and the Watcher
 * class filters mDataList by member name into the adapter.
 */
package com.in66.inchat.chat.settings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.settings.adapter.GroupChatMemberListAdapter;
import com.in66.inchat.chat.settings.bean.BeanBaseUserInfo;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSettingGroupMemberActivity extends SwipeBackActivity implements View.OnClickListener {
    private LinearLayout mSearchWrapper;
    private EditText mEtSearch;
    private ListView mLvMember;
    private TextView mTitleView;

    /**
     * Starts as an empty list so initData and the filter work even when the intent carries no
     * members.
     */
    private List<BeanBaseUserInfo.BeanDataUserInfo> mDataList = new ArrayList<>();
    private GroupChatMemberListAdapter mMemberListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_member_list);
        initIntent();
        initTitleBar();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            List<BeanBaseUserInfo.BeanDataUserInfo> dataList = (List<BeanBaseUserInfo.BeanDataUserInfo>) intent.getSerializableExtra("param");
            // A missing or empty extra leaves the empty default in place, so the title then shows
            // a count of 0.
            if (dataList != null && dataList.size() > 0) {
                mDataList = dataList;
            }
        }
    }

    private void initTitleBar() {
        // 返回
        TextView leftView = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        Drawable left = getResources().getDrawable(R.drawable.icon_back);
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        leftView.setCompoundDrawables(left, null, null, null);
        leftView.setOnClickListener(this);

        // 标题
        TextView midView = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        midView.setText(R.string.chat_setting_group_member);
        midView.setTextColor(Color.BLACK);
        midView.setOnClickListener(this);
        // Kept so updateTitle can rewrite the title later; updateTitle does nothing while this is
        // null.
        mTitleView = midView;

        // Shows a count of 0 until initData fills in the real size.
        updateTitle(0);

        // 添加成员
        TextView rightView = (TextView) findViewById(R.id.transition_common_navigation_bar_right);
        rightView.setText(R.string.chat_setting_group_member_add);
        rightView.setTextColor(0xFF1ECFFF);
        rightView.setOnClickListener(this);
        rightView.setVisibility(View.GONE);
    }

    private void initView() {
        mSearchWrapper = (LinearLayout) findViewById(R.id.uc_search_main_friends_ll);
        mEtSearch = (EditText) findViewById(R.id.tv_search);
        mSearchWrapper.setVisibility(View.GONE);

        mLvMember = (ListView) findViewById(R.id.lv_member_list);
        mMemberListAdapter = new GroupChatMemberListAdapter(this);
        mLvMember.setAdapter(mMemberListAdapter);
    }

    // 改变 title 在上面的总数
    private void updateTitle(int count) {
        if (mTitleView != null) {
            // The title string resource is used as a format pattern with the count as its
            // argument; with 12 members the count passed in is "12".
            String title = String.format(getString(R.string.chat_setting_group_member), String.valueOf(count));
            mTitleView.setText(title);
        }
    }

    private void initData() {
        mMemberListAdapter.resetData(mDataList);
        updateTitle(mDataList.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (id == R.id.transition_common_navigation_bar_right) {
            toastShort("add");
        }
    }

    @Override
    public void onBackFinished() {

    }

    private class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The keyword is compiled as a regular expression, so characters such as "." or "*"
            // carry regex meaning and an unbalanced "(" makes compile throw. An empty keyword
            // matches every member.
            String keyword = s.toString();
            Pattern p = Pattern.compile(keyword);
            List<BeanBaseUserInfo.BeanDataUserInfo> list = new ArrayList<>();
            for (int i = 0; i < mDataList.size(); i++) {
                final BeanBaseUserInfo.BeanDataUserInfo user = mDataList.get(i);
                Matcher m = p.matcher(user.user_name);
                // find matches anywhere in user_name, so the keyword "an" keeps both "Anna" only
                // if case matches and "Dan"; matching is case-sensitive.
                if (m.find()) {
                    list.add(user);
                }
            }
            // The adapter shows the filtered copy while mDataList keeps the full list, so removing
            // search text restores every member.
            mMemberListAdapter.resetData(list);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
