/*
 * Groups the fields of one publish: description, location text, gps, activity id and the chosen
 * gallery items.
 */
package com.bellaza.lib.cityparty.delegate.bean.publish;

import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;

import java.util.List;

public class PublishData {
	public String desc;
	public String location;
	public String gps;
	public String channel;
	public String actId;
	public List<GalleryItem> photos;

	/**
	 * channel stays null until set afterwards. The photos reference is stored as given, so later
	 * changes to that list show here.
	 */
	public PublishData(String desc, String location, String gps, String actId, List<GalleryItem> photos) {
		this.desc = desc;
		this.location = location;
		this.gps = gps;
		this.actId = actId;
		this.photos = photos;
	}
}
