/*
 * Shows a map app chooser for navigating to a destination. parseProtocolParam reads the data and
 * name query parameters into a MapNaviParam, and exec parses data as a JSON coordinate and opens
 * MapSelectDialog with it. Nothing is shown when data is empty or fails to parse, and exec returns
 * false either way.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.map.MapSelectDialog;
import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.delegate.bean.map.BeanMapCoordinate;

public class MapNaviHost implements ProtocolHost {

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam protocolParam, String protocol) {
        // Relies on parseProtocolParam having produced a MapNaviParam for the same call.
        MapNaviParam mapNaviParam = (MapNaviParam) protocolParam;

        String coordinateStr = mapNaviParam.data;
        if (!TextUtils.isEmpty(coordinateStr)) {
            try {
                // Malformed JSON throws and is caught below, so the request then does nothing
                // visible.
                BeanMapCoordinate beanCoordinate = JSONObject.parseObject(coordinateStr, BeanMapCoordinate.class);
                if (beanCoordinate != null) {
                    // A missing or empty name falls back to the map_destination_name string
                    // resource.
                    String name = TextUtils.isEmpty(mapNaviParam.name) ? context.getString(R.string.map_destination_name) : mapNaviParam.name;
                    MapSelectDialog selectMapDialog = new MapSelectDialog(context, name, beanCoordinate);
                    selectMapDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam) {
        MapNaviParam mapNaviParam = new MapNaviParam(baseProtocolParam);
        mapNaviParam.parseParam(protocol);
        return mapNaviParam;
    }

    /**
     * Static, so it can be created without a MapNaviHost instance.
     */
    public static class MapNaviParam extends ProtocolParam {

        /**
         * data: 目的地坐标的json
         */
        public String data;

        /**
         * name:目的地详细地址
         */
        public String name;

        public MapNaviParam(BaseProtocolParam baseProtocolParam) {
            super(baseProtocolParam);
        }

        /**
         * getQueryParameter decodes escapes and returns null for an absent key, leaving that field
         * null.
         */
        public void parseParam(String protocol) {
            Uri uri = Uri.parse(protocol);
            this.data = uri.getQueryParameter("data");
            this.name = uri.getQueryParameter("name");
        }
    }
}
