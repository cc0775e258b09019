/*
 * A bottom dialog listing the installed map apps reported by MapFilter, one tappable row per app.
 * Each row carries its package name as a tag. Tapping a row picks that app's coordinate from the
 * BeanMapCoordinate and hands it, with the destination name, to the matching AbsMap subclass to
 * launch directions. When no app is installed, a tips view is shown instead of rows.
 */
package com.bellaza.lib.cityparty.component.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.dialog.BottomDialog;
import com.bellaza.lib.cityparty.delegate.bean.map.BeanMapCoordinate;

import java.util.Map;

public class MapSelectDialog extends BottomDialog implements View.OnClickListener{

	private final Map<String,String> supportMap;
	private final PackageManager pm;
	private BeanMapCoordinate mCoordinate;
	private String mDestName;

	public MapSelectDialog(Context context,String destName,BeanMapCoordinate coordinate) {
		super(context, R.layout.layout_map_select_dialog);
		supportMap=MapFilter.getSupportMap(context);
		pm=context.getPackageManager();
		mDestName=destName;
		mCoordinate=coordinate;
		initView(context);
	}

	private void initView(Context context) {
		View cancelView=findViewById(R.id.dialog_cancel_tv);
		cancelView.setOnClickListener(this);
		if(supportMap.isEmpty()){
			findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
		}else{
			ViewGroup container=(ViewGroup)findViewById(R.id.ll_map_container);
			int index=0;
			// Rows get one divider before the first and one after each, so n apps give n+1 lines;
			// for two apps the order is line, item, line, item, line.
			for(String pack: supportMap.keySet()){
				if(index==0){
					addLine(context,container);
				}
					addItem(pack,supportMap.get(pack),container);
				addLine(context,container);
				index++;
			}
		}
	}

	private View createDividingLine(int color,int height){
		final View dividingLine=new View(getContext());
		dividingLine.setBackgroundColor(color);
		return dividingLine;
	}

	private void addLine(Context context, ViewGroup container) {
		View dividingLine=createDividingLine(context.getResources().getColor(R.color.global_ffe0e0e0), DisplayUtil.dip2px(getContext(), 0.5f));
		// The 0.5 dp divider height is converted to pixels and applied through these layout
		// params.
		LinearLayout.LayoutParams dividingLineParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 0.5f));
		container.addView(dividingLine, dividingLineParam);
	}

	private void addItem(String pack,String displayText, ViewGroup container) {
		// Inflated without a parent; its height comes from itemParam below as a fixed 50 dp.
		TextView tvMapItem=(TextView)LayoutInflater.from(getContext()).inflate(R.layout.component_map_select_item,null);
		tvMapItem.setText(displayText);
		// The package name stored as the tag is what onClick switches on to choose the map type.
		tvMapItem.setTag(pack);
		tvMapItem.setOnClickListener(this);
		LinearLayout.LayoutParams itemParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 50));
		container.addView(tvMapItem,itemParam);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int viewId=v.getId();
		if(viewId==R.id.dialog_cancel_tv){
			dismiss();
		}else{
				Object tagObj=v.getTag();
				// A view without a String tag, or a null coordinate bean, makes the tap do
				// nothing.
				if(tagObj instanceof String && mCoordinate!=null){
					AbsMap absMap=null;
					String type=(String)tagObj;
					// Switches on the package name. If the chosen app's coordinate is null, absMap
					// stays null and nothing is launched.
					switch (type){
						case MapFilter.PACKAGENAME_BAIDU:
								if(mCoordinate.baidu!=null){
									absMap=new AbsMap.BaiduMap(getContext(), mDestName, mCoordinate.baidu.lat, mCoordinate.baidu.lng);
								}
							break;
						case MapFilter.PACKAGENAME_GAODE:
								if(mCoordinate.gaode!=null){
									absMap=new AbsMap.GaodeMap(getContext(), mDestName, mCoordinate.gaode.lat, mCoordinate.gaode.lng);
								}
							break;
						case MapFilter.PACKAGENAME_TENCENT:
								if(mCoordinate.tencent!=null){
									absMap=new AbsMap.TencentMap(getContext(), mDestName, mCoordinate.tencent.lat, mCoordinate.tencent.lng);
								}
							break;
					}
					if(absMap!=null) absMap.jump();
				}
		}
	}

}
