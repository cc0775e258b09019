/*
 * Keeps an in-memory map from conversation id to conversation beside the database, reached through
 * a lazily created single instance. Unread totals come from that map alone, while adding and
 * bulk-deleting messages go to DBManager. deleteMessages drops the conversation from the map
 * first, then its messages from the database.
 */
package com.in66.inchat.delegate.im.manager;

import android.content.ContentValues;

import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.db.DBManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CacheManager {
    private static CacheManager cacheManager;
    /**
     * Each single put, get and remove on a Hashtable is synchronized; the key is the conversation
     * id.
     */
    private Hashtable<String,ImConversation> converssations = new Hashtable<>();
    private int cacheStatus = CacheManager.CACHE_DATE_STATUS_NOT_LOAD;

    public static int CACHE_DATE_STATUS_NOT_LOAD = 1;
    public static int CACHE_DATE_STATUS_LOAD_SUCCESS = 2;

    private CacheManager(){}

    public static CacheManager getInstance()
    {
        if(cacheManager == null)
        {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }

    public void loadAllConversation()
    {
    }

    /**
     * Sums unReadCount over the cached conversations only, so it is 0 when nothing is cached; for
     * example, cached counts of 3 and 4 give 7.
     */
    public int getUnReadCount()
    {
        int count = 0;
        Collection<ImConversation> list = converssations.values();
        Iterator<ImConversation> iterator = list.iterator();
        while (iterator.hasNext())
        {
            count += iterator.next().unReadCount;
        }

        return count;
    }

    public void addMessage(ImMessage message)
    {
        DBManager.getInstance().addMessage(message);
    }


    public List<ImMessage> getMessages(String conversationId)
    {
        return null;
    }

    public void updateMessage(ImMessage message)
    {
        ContentValues values = new ContentValues();
        values.put("status",String.valueOf(message.getStatus()));
    }

    public void deleteMessage(String conversationId, String messageId)
    {

    }

    public void deleteMessages(String conversationId)
    {
        converssations.remove(conversationId);
        DBManager.getInstance().deleteMessages(conversationId);
    }


}
