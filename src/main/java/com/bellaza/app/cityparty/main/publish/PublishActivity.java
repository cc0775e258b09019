/*
 * Collects the parts of a photo post and hands them off in one step. Photos from the intent fill
 * mPhotos, which is given to the grid adapter; onNewIntent adds to it and notifies the adapter.
 * The place and activity pickers answer through onActivityResult, which updates the fields read on
 * submit. Submit needs at least one photo, builds PublishData, starts the background publish with
 * the application context and closes the screen at once.
 */
package com.bellaza.app.cityparty.main.publish;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.adapter.PhotoSelectorAdapter;
import com.bellaza.app.cityparty.main.publish.help.PublishHelp;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.bean.publish.PublishData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a photo post: the photos picked in PhotoPickActivity ("data_list"), a text, a place
 * (PublishLocationActivity) and an activity (PublishAddActActivity). Publishing hands the post to
 * PublishHelp, which uploads in the background and reports through PublishProcessEvent.
 */
@Route(path = "/publish/PublishActivity")
public class PublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Photo limit handed to PhotoSelectorAdapter.
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Request codes that onActivityResult uses to tell the two pickers' answers apart.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_ACTIVITY = 2;

    private final List<GalleryItem> mPhotos = new ArrayList<>();
    private PhotoSelectorAdapter mAdapter;
    private EditText mEtDesc;
    private TextView mTvLocation;
    private TextView mTvActivity;
    /**
     * Place label sent on submit; starts as the "no location" text and is replaced by the picker's
     * name.
     */
    private String mLocation;
    /**
     * Null until a place is picked.
     */
    private String mGps;
    /**
     * Null until an activity is picked; passed back to the activity picker each time it opens.
     */
    private String mActId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_city_publish;
    }

    @Override
    protected String getNavigationBarTitle() {
        return getString(R.string.publish_title);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        super.initView();
        // A missing extra leaves the grid empty.
        List<GalleryItem> picked = (List<GalleryItem>) getIntent().getSerializableExtra("data_list");
        if (picked != null) {
            mPhotos.addAll(picked);
        }
        mEtDesc = (EditText) findViewById(R.id.publish_desc_et);
        mTvLocation = (TextView) findViewById(R.id.publish_location_tv);
        mTvActivity = (TextView) findViewById(R.id.publish_activity_tv);
        // no place chosen: PublishHelp sends no location for this label
        mLocation = getString(R.string.publish_no_location);
        RecyclerView rv = (RecyclerView) findViewById(R.id.publish_photo_rv);
        // Four per row, so the nine-photo limit spans three rows (4 + 4 + 1).
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new PhotoSelectorAdapter(this, mPhotos, MAX_PHOTOS);
        rv.setAdapter(mAdapter);
        mTvLocation.setOnClickListener(this);
        mTvActivity.setOnClickListener(this);
        findViewById(R.id.publish_submit_tv).setOnClickListener(this);
    }

    /** The picker opened from the add cell starts this screen again (singleTask): its photos join the ones held. */
    @Override
    @SuppressWarnings("unchecked")
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<GalleryItem> picked = (List<GalleryItem>) intent.getSerializableExtra("data_list");
        if (picked != null) {
            // Appended rather than replaced, so the photos already held stay in the grid.
            mPhotos.addAll(picked);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_location_tv) {
            // The current label goes to the picker along with the request code it answers under.
            RouteManager.Publish.routePublishLocationActivity(this, REQUEST_LOCATION, mLocation);
        } else if (id == R.id.publish_activity_tv) {
            RouteManager.Publish.routePublishAddActivity(this, REQUEST_ACTIVITY, mActId);
        } else if (id == R.id.publish_submit_tv) {
            if (mPhotos.isEmpty()) {
                toastShort(getString(R.string.publish_no_photo));
                return;
            }
            String desc = mEtDesc.getText().toString().trim();
            // Only photos are required; the text may be empty. The application context is used
            // because the upload runs on after this activity finishes on the next line.
            new PublishHelp(getApplicationContext()).publishInBackground(new PublishData(desc, mLocation, mGps, mActId, mPhotos));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data changes nothing, keeping the previous
        // choice.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_LOCATION) {
            mLocation = data.getStringExtra("location_name");
            mGps = data.getStringExtra("location_gps");
            // An empty name brings back the hint, while mLocation keeps that empty value for
            // submit.
            mTvLocation.setText(TextUtils.isEmpty(mLocation) ? getString(R.string.publish_location_hint) : mLocation);
        } else if (requestCode == REQUEST_ACTIVITY) {
            mActId = data.getStringExtra("activity_id");
            String name = data.getStringExtra("activity_name");
            // The label keys on the id, not the name: an empty id restores the hint even if a name
            // came back.
            mTvActivity.setText(TextUtils.isEmpty(mActId) ? getString(R.string.publish_activity_hint) : name);
        }
    }
}
