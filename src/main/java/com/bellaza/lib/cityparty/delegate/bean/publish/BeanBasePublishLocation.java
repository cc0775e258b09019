/*
 * Holds a list of publish locations, each with a gps string, a name and an isSelected flag that
 * starts false.
 */
package com.bellaza.lib.cityparty.delegate.bean.publish;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanBasePublishLocation extends BaseBean {
	public List<BeanDataPublishLocation> data;

	public static class BeanDataPublishLocation {
		public String gps;
		public String name;
		public boolean isSelected;
	}
}
