/*
 * Bundles three strings set together in the constructor: id, status and num. All three stay public
 * and writable, and num is kept as text.
 */
package com.in66.inchat.yikyak.event;

public class PeelVoteEvent {
    /**
     * 对应帖子的ID
     */
    public String id;
    /**
     * 投票状态
     */
    public String status;
    /**
     * 投票数
     */
    public String num;

    public PeelVoteEvent(String id, String status,String num ) {
        super();
        this.id = id;
        this.status = status;
        this.num = num;
    }


}
