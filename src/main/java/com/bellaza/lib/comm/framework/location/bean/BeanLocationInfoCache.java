/*
 * Holder for a list of LocationInfo items, starting empty rather than null.
 */
package com.bellaza.lib.comm.framework.location.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanLocationInfoCache {

    public List<LocationInfo> itemInfos = new ArrayList<>();

}
