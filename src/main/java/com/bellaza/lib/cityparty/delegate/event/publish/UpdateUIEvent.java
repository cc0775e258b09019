package com.bellaza.lib.cityparty.delegate.event.publish;

/**
 * <p/>
 * 某些点发布组图 的时候 会发生变化
 */
public class UpdateUIEvent {

}
