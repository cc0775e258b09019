/*
 * Persists chat data for an Android instant-messaging client in one SQLite file per logged-in
 * user, with messages, conversations, contacts and chat templates each in their own table.
 * DBManager is a lazily created singleton. Each of its methods fetches the shared
 * ChatDBOpenHelper, runs one insert, update, delete or query, and turns cursor rows back into
 * beans through a private converter. init must be called with a Context before any other method,
 * because the helper is reached through that stored context. The helper names the file after the
 * user's id, builds or migrates the schema to version 6, and is closed by quitDB so the next call
 * opens the file of whoever is then logged in. Most methods catch and print exceptions, so
 * failures surface as empty lists, null results or writes that did not happen.
 */
package com.in66.inchat.delegate.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.in66.inchat.delegate.InJson;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttr;
import com.in66.inchat.delegate.common.InputStatus;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.LastMsgBean;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The public column-name constants below are what callers must use as keys in the ContentValues
 * they pass to updateMessageUseMsgId, updateConversation and updateUser.
 */
public class DBManager {
    /**
     * Created by the first getInstance call and never cleared, so all callers share one manager
     * and one stored context.
     */
    private static DBManager mDBManager;

    /**
     * Application context set by init; every database method hands it to
     * ChatDBOpenHelper.getInstance, so it has to be set before the first query or write.
     */
    private Context mContext;

    //======================聊天记录表=========================
    public static final String CHAT_TABLE = "chat";

    /**
     * Columns of the chat table. A message can be found by either msgid or local_id, which is why
     * the update, delete and get methods come in pairs keyed on each.
     */
    public static final String MSG_ID = "msgid";
    public static final String MSG_TYPE = "msgtype";
    public static final String MSG_STATUS = "status";
    public static final String MSG_DIR = "msgdir";
    public static final String MSG_BODY = "msgbody";
    public static final String MSG_LOCATION = "msglocation";
    public static final String CREATE_AT = "create_at";
    public static final String USER_ID = "userid";
    public static final String GROUP_ID = "groupid";
    public static final String VIEW_COUNT = "viewcount";
    public static final String MSG_PARTICIPANT = "participant";
    public static final String VIEW_COUNT_SELF = "view_count_self";
    public static final String IS_DELIVERED = "isdelivered";
    public static final String CONVERSATION_ID = "conversationid";
    public static final String LOACL_ID = "local_id";

    //=======================联系人======================
    public static final String USER_TABLE = "user";

    /**
     * Columns of the user table; searchmark and number are not in CREATE_USER_TABLE and only
     * appear through the ALTER TABLE steps in onCreate and onUpgrade.
     */
    public static final String RELATIVE = "relative";
    public static final String USER_TYPE = "usertype";
    public static final String ANONYMITY_STATUS = "anonymity_status";
    public static final String ALIAS_NAME = "alias_name";
    public static final String NAME = "name";
    public static final String URLS = "urls";
    public static final String GROUP_NUMBER = "groupnumber";
    public static final String EXT = "ext";
    public static final String SEARCH_MARK = "searchmark";
    public static final String NUMBER = "number";

    //=======================会话列表=========================
    public static final String CONVERSATION_TABLE = "conversation_list";

    /**
     * Columns of conversation_list; conversations also reuse CONVERSATION_ID, CREATE_AT, EXT, NAME
     * and MSG_LOCATION from the groups above, while input_status and anonymity_status are added
     * later by ALTER TABLE.
     */
    public static final String UNREAD_COUNT = "unreadcount";
    public static final String CONVERSATION_TYPE = "conversation_type";
    public static final String UPDATE_AT = "update_at";
    public static final String LAST_MSG = "lastMsg";
    public static final String COLOR = "color";
    public static final String IS_MSG_DISTURB = "is_msg_disturb";
    public static final String INPUT_STATUS = "input_status";
    //=======================

    public static final String CHAT_TEMPLATE_TABLE = "chat_template";
    /**
     * Columns of chat_template; template_id is declared unique, so SQLite rejects a second row
     * with the same id.
     */
    public static final String CHAT_TEMPLATE_ID = "template_id";
    public static final String CHAT_TEMPLATE_URL = "url";
    public static final String CHAT_TEMPLATE_THUMB_URL = "thumb";
    public static final String CHAT_TEMPLATE_WIDTH = "width";
    public static final String CHAT_TEMPLATE_HEIGHT = "height";
    public static final String CHAT_TEMPLATE_BUBBLEINFO = "bubble_info";
    public static final String CHAT_TEMPLATE_STATUS = "status";
    public static final String CHAT_TEMPLATE_LOCAL_URL = "local_url";
    public static final String CHAT_TEMPLATE_TIMESTAMP = "timestamp";
    public static final String CHAT_TEMPLATE_POSITION = "position";
    public static final String CHAT_TEMPLATE_CATEGORY = "category";
    public static final String CHAT_TEMPLATE_IMAGE_WIDTH = "image_width";
    public static final String CHAT_TEMPLATE_IMAGE_HEIGHT = "image_height";

    // 未下载
    public static final int CHAT_TEMPLATE_STATUS_IDLE = 0;
    // 等待下载
    public static final int CHAT_TEMPLATE_STATUS_WAITING = 1;
    // 正在下载
    public static final int CHAT_TEMPLATE_STATUS_DOWNLOADING = 2;
    // 下载失败
    public static final int CHAT_TEMPLATE_STATUS_DOWNLOAD_FAIL = 4;
    // 下载完成
    public static final int CHAT_TEMPLATE_STATUS_DOWNLOADED = 6;

    /**
     * Values of the category column; addChatTemplate stores TEMP unless told otherwise, and
     * getAllChatTemplateSelf selects only SELF.
     */
    public static final int CHAT_TEMPLATE_CATEGORY_SELF = 1;
    public static final int CHAT_TEMPLATE_CATEGORY_TEMP = 2;

    // 聊天记录
    public static final String CREATE_CHAT_TABLE = "create table chat (id integer primary key autoincrement, msgid text, local_id text, create_at integer, msgdir integer, status integer, conversationid text, msgbody text not null, msgtype integer, viewcount integer, view_count_self integer)";
    // 会话
    public static final String CREATE_CONVERSATION_TABLE = "create table conversation_list (conversationid text primary key, ext text, conversation_type integer,unreadcount integer, create_at integer, update_at integer, lastMsg text,  color Integer,  msglocation Integer, name text, is_msg_disturb Integer)";
    // 联系人
    public static final String CREATE_USER_TABLE = "create table user (id integer primary key autoincrement, userid text, relative integer, usertype text, name text, alias_name text, urls text, groupnumber integer, ext text)";
    /**
     * Unlike the other three create statements this one uses if not exists, so running it against
     * a file that already holds the table does nothing instead of failing.
     */
    public static final String CREATE_CHAT_TEMPLATE_TABLE = "create table if not exists chat_template(id integer primary key autoincrement, template_id char(100) unique, url text, thumb text, width integer, height integer, image_width integer, image_height integer, bubble_info text, status int, timestamp long, position int, local_url text, category integer)";

    /**
     * Reassigned by ChatDBOpenHelper.getInstance on every call; only the value present when a
     * helper is constructed decides which file is opened.
     */
    public static String DB_NAME = "chat.db";



    /**
     * Returns the shared manager, creating it on the first call; the context still has to be
     * supplied separately through init.
     */
    public static DBManager getInstance() {
        if (mDBManager == null) {
            mDBManager = new DBManager();
        }
        return mDBManager;
    }

    private DBManager() {

    }

    /**
     * Stores the application-wide context rather than the one passed in, so the singleton does not
     * hold on to a short-lived context such as an Activity.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Always inserts a new row: the chat table has no unique column, so adding the same message
     * twice stores two rows. The database is fetched outside the try, so a failure to open it
     * reaches the caller, while insert errors are only printed.
     */
    public void addMessage(ImMessage imMessage) {
        SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MSG_ID, imMessage.getMessageId());
        values.put(LOACL_ID, imMessage.getLocalId());
        values.put(MSG_STATUS, imMessage.getStatus());
        values.put(MSG_DIR, imMessage.getDirect());
        values.put(CONVERSATION_ID, imMessage.getConversationId());
        values.put(MSG_TYPE, imMessage.getType());
        values.put(VIEW_COUNT, imMessage.getViewCount());
        values.put(CREATE_AT, imMessage.getCreateTime());
        values.put(VIEW_COUNT_SELF, imMessage.getViewCountSelf());

        // All message attributes go into msgbody as one string; the column is declared not null,
        // so a null body makes SQLite reject the row.
        String msgBody = imMessage.getAttrString();
        values.put(MSG_BODY, msgBody);
        try {
            // insert returns the new row id, or -1 when SQLite rejects the row; the value is only
            // logged.
            long result = sqliteDatabase.insert(CHAT_TABLE, null, values);
            Log.e("insert:", "" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the caller's column/value pairs to every row whose msgid matches; an id that matches
     * nothing changes no rows.
     */
    public void updateMessageUseMsgId(String msgId, ContentValues values) {
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqliteDatabase.update(CHAT_TABLE, values, MSG_ID + " = ?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The localId argument is compared with the local_id column.
     */
    public void updateMessageUseLocalId(String localId, ContentValues values) {
        // Lets a row be updated when only its local id is at hand; msgid and local_id are stored
        // independently, so either key reaches the same row.
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqliteDatabase.update(CHAT_TABLE, values, LOACL_ID + " = ?", new String[]{localId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every message of the conversation but leaves its conversation_list row;
     * deleteConversation removes both.
     */
    public void deleteMessages(String conversationId) {
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqliteDatabase.delete(CHAT_TABLE, CONVERSATION_ID + " = ?", new String[]{conversationId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row carrying this msgid.
     */
    public void deleteMessageUseMsgId(String msgId) {
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqliteDatabase.delete(CHAT_TABLE, MSG_ID + " = ?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row carrying this local id.
     */
    public void deleteMessageUseLocalId(String localId) {
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqliteDatabase.delete(CHAT_TABLE, LOACL_ID + " = ?", new String[]{localId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns null when no row matches or the query fails; if several rows share the msgid only
     * the first one the cursor yields is converted.
     */
    public ImMessage getMessage(String msgId) {
        ImMessage imMessage = null;
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery("select * from " + CHAT_TABLE + " where " + MSG_ID + " = ?",
                    new String[]{msgId});
            if (cursor.moveToFirst()) {
                imMessage = changeToMessage(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessage;
    }


    /**
     * Same lookup keyed on local_id, with null for no match or failure.
     */
    public ImMessage getMessageUserLoaclId(String localId) {
        ImMessage imMessage = null;
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery("select * from " + CHAT_TABLE + " where " + LOACL_ID + " = ?",
                    new String[]{localId});
            if (cursor.moveToFirst()) {
                imMessage = changeToMessage(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessage;
    }

    /**
     * 获取会话最新的20条消息
     */
    public List<ImMessage> getMessages(String conversationId) {
        // Passes no anchor, so getMessageForUser takes its unanchored branch and returns the 20
        // newest messages, newest first.
        return getMessageForUser(conversationId, null, 20);
    }

    /**
     * 获取指定消息之前的20条消息
     */
    public List<ImMessage> getMessages(String conversationId, String last_msg_id) {
        // An id that is not in the table yields an empty list rather than the latest page, because
        // getMessageForUser stops when the anchor cannot be loaded.
        return getMessageForUser(conversationId, last_msg_id, 20);
    }

    /**
     * 获取所有消息
     */
    public List<ImMessage> getAllMessages() {
        // 反向查询
        List<ImMessage> list = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            // The query sorts newest first but the loop walks the cursor from its last row
            // backwards, so the list comes out oldest first: rows at create_at 100, 200 and 300
            // arrive as 300, 200, 100 and are added as 100, 200, 300.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TABLE + "  order by create_at desc ", null);
            if (cursor.moveToLast()) {
                do {
                    ImMessage imMessage = changeToMessage(cursor);
                    list.add(imMessage);
                } while (cursor.moveToPrevious());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取消息
     */
    public List<ImMessage> getMessagesUseLastMsgTime(String convsationId, Long lastTIme) {
        // Pages by timestamp instead of by message id. With lastTIme it returns up to 20 messages
        // of the conversation created strictly before that time, otherwise the 20 newest, in both
        // cases newest first. Example: lastTIme 500 with rows at 300, 500 and 700 returns only the
        // row at 300.
        List<ImMessage> list = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor;
            if (lastTIme != null) {
                cursor = sqLiteDatabase.rawQuery(
                        "select * from " + CHAT_TABLE + " where conversationid = ?" + " and " + CREATE_AT + " < ?" +
                                " order by " + CREATE_AT + " desc limit ?", new String[]{convsationId,
                                String.valueOf(lastTIme), String.valueOf(20)});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TABLE + " where conversationid = ?" + " order by "
                                + CREATE_AT + " desc limit ?",
                        new String[]{convsationId, String.valueOf(20)});
            }
            if (cursor.moveToFirst()) {
                do {
                    ImMessage imMessage = changeToMessage(cursor);
                    list.add(imMessage);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取消息
     */
    public List<ImMessage> getMessages(String convsationId, String last_msg_id, int query_count) {
        // Same query as getMessageForUser: resolves last_msg_id to its stored create_at and
        // returns up to query_count older messages of this conversation, newest first.
        List<ImMessage> list = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor;
            // Null or empty id means the first page; a non-empty id that is not in the table ends
            // the call with an empty list instead of the newest messages.
            if (last_msg_id != null && !"".equals(last_msg_id)) {
                ImMessage imMessage = getMessage(last_msg_id);
                if (imMessage == null) {
                    return list;
                } else {
                    // Strict less-than, so the anchor and any message sharing its create_at are
                    // left out. The anchor may come from any conversation; only its time is used,
                    // and results stay within convsationId.
                    cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TABLE + " where conversationid = ?"
                                    + " and " + CREATE_AT + " < ?" + " order by " + CREATE_AT + " desc limit ?",
                            new String[]{convsationId, String.valueOf(imMessage.getCreateTime()),
                                    String.valueOf(query_count)});
                }

            } else {
                cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TABLE + " where conversationid = ?" + " order by "
                                + CREATE_AT + " desc limit ?",
                        new String[]{convsationId, String.valueOf(query_count)});
            }
            if (cursor.moveToFirst()) {
                do {
                    ImMessage imMessage = changeToMessage(cursor);
                    list.add(imMessage);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取消息
     */
    public List<ImMessage> getMessageForUser(String convsationId, String last_msg_id, int query_count) {
        // Backs both two-argument getMessages overloads with a page size of 20. Example: an anchor
        // at create_at 1000, query_count 2 and older rows at 900, 800 and 700 returns [900, 800];
        // calling again with the id of the row at 800 returns [700].
        List<ImMessage> list = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor;
            if (last_msg_id != null && !"".equals(last_msg_id)) {
                ImMessage imMessage = getMessage(last_msg_id);
                if (imMessage == null) {
                    return list;
                } else {
                    cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TABLE + " where conversationid = ?"
                                    + " and " + CREATE_AT + " < ?" + " order by " + CREATE_AT + " desc limit ?",
                            new String[]{convsationId, String.valueOf(imMessage.getCreateTime()), String.valueOf(query_count)});
                }

            } else {
                // query_count 0 gives an empty list; SQLite treats a negative limit as no limit,
                // so -1 returns the whole conversation.
                cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TABLE + " where conversationid = ?" + " order by "
                                + CREATE_AT + "  desc limit ?",
                        new String[]{convsationId, String.valueOf(query_count)});
            }
            if (cursor.moveToFirst()) {
                do {
                    ImMessage imMessage = changeToMessage(cursor);
                    list.add(imMessage);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the cursor's current row by column name, so it works with select * whatever the column
     * order. All reads happen before any setter, so if a read throws, the caught exception leaves
     * a blank message that is still returned and added to the caller's list.
     */
    private ImMessage changeToMessage(Cursor cursor) {
        ImMessage imMessage = new ImMessage();
        try {
            String msgid = cursor.getString(cursor.getColumnIndex(MSG_ID));
            String msgLoaclId = cursor.getString(cursor.getColumnIndex(LOACL_ID));
            long createAt = cursor.getLong(cursor.getColumnIndex(CREATE_AT));
            int msgStatus = cursor.getInt(cursor.getColumnIndex(MSG_STATUS));
            int msgDir = cursor.getInt(cursor.getColumnIndex(MSG_DIR));
            String conversationId = cursor.getString(cursor.getColumnIndex(CONVERSATION_ID));
            int msgType = cursor.getInt(cursor.getColumnIndex(MSG_TYPE));
            int viewCount = cursor.getInt(cursor.getColumnIndex(VIEW_COUNT));
            int view_count_self = cursor.getInt(cursor.getColumnIndex(VIEW_COUNT_SELF));
            String msgBody = cursor.getString(cursor.getColumnIndex(MSG_BODY));
            // The stored body is handed back to the message to rebuild its attributes, the reverse
            // of getAttrString in addMessage; it runs before the other setters, so a failure here
            // leaves them all unset.
            imMessage.convertAttr(msgBody);
            imMessage.setStatus(msgStatus);
            imMessage.setDirect(msgDir);
            imMessage.setType(msgType);
            imMessage.setCreateTime(createAt);
            imMessage.setMessageId(msgid);
            imMessage.setLocalId(msgLoaclId);
            imMessage.setViewCount(viewCount);
            imMessage.setConversationId(conversationId);
            imMessage.setViewCountSelf(view_count_self);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessage;
    }

    /**
     * conversationid is the table's primary key, so inserting an id that already exists is
     * rejected by SQLite and the stored row stays as it was; changing an existing conversation
     * goes through updateConversation.
     */
    public void addConversation(ImConversation imConversation) {
        SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(CONVERSATION_ID, imConversation.conversationId);
            values.put(EXT, imConversation.ext);
            values.put(CONVERSATION_TYPE, imConversation.conversationType);
            values.put(UNREAD_COUNT, imConversation.unReadCount);
            values.put(CREATE_AT, imConversation.createTime);
            values.put(UPDATE_AT, imConversation.updateTime);
            LastMsgBean lastMsgBean = imConversation.lastMessage;
            // lastMessage and inputStatus are stored as JSON text and parsed back into their bean
            // types by changeToConversation.
            String lastMsg = InJson.toJSONString(lastMsgBean);
            values.put(LAST_MSG, lastMsg);
            values.put(COLOR, imConversation.color);
            values.put(MSG_LOCATION, imConversation.msgLocation);
            values.put(NAME, imConversation.name);
            String status = InJson.toJSONString(imConversation.inputStatus);
            values.put(INPUT_STATUS, status);
            values.put(ANONYMITY_STATUS, imConversation.anonymityStatus);
            // Stored as 1 or 0 since SQLite has no boolean type; changeToConversation reads any
            // non-zero value back as true.
            if (imConversation.isMsgDisturb) {
                values.put(IS_MSG_DISTURB, 1);
            } else {
                values.put(IS_MSG_DISTURB, 0);
            }
            sqliteDatabase.insert(CONVERSATION_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the conversation row first and then every message carrying its id from the chat
     * table.
     */
    public void deleteConversation(ImConversation imConversation) {
        SQLiteDatabase sqlliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            sqlliteDatabase.delete(CONVERSATION_TABLE, CONVERSATION_ID + " = ?",
                    new String[]{imConversation.conversationId});
            sqlliteDatabase.delete(CHAT_TABLE, CONVERSATION_ID + " = ?",
                    new String[]{imConversation.conversationId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the id is unknown or the query fails.
     */
    public ImConversation getConversation(String conversationId) {
        SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        ImConversation conversation = null;
        try {
            Cursor cursor = sqliteDatabase.rawQuery("select * from " + CONVERSATION_TABLE + " where " + CONVERSATION_ID + " = ?",
                    new String[]{conversationId});
            if (cursor.moveToFirst()) {
                conversation = changeToConversation(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversation;
    }

    /**
     * Sets unreadcount to 0 for every conversation of the given type at once, not for a single
     * conversation.
     */
    public void cleanConversationUnReadWithType(int type) {
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(UNREAD_COUNT, 0);
            sqLiteDatabase.update(CONVERSATION_TABLE, values, CONVERSATION_TYPE + " = ?", new String[]{String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型获取会话
     */
    public List<ImConversation> getConversationsWithType(int type) {
        // Returns the conversations of one type, most recently updated first; a type with no rows
        // gives an empty list.
        SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getReadableDatabase();
        List<ImConversation> list = new ArrayList<>();
        try {
            Cursor cursor = sqliteDatabase.rawQuery("select * from " + CONVERSATION_TABLE + " where " + CONVERSATION_TYPE + " = ? order by " + UPDATE_AT
                    + " desc", new String[]{String.valueOf(type)});
            if (cursor.moveToFirst()) {
                do {
                    ImConversation conversation = changeToConversation(cursor);
                    list.add(conversation);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取会话
     */
    public List<ImConversation> getConversations() {
        // All conversations regardless of type, ordered by update_at descending so the latest
        // activity comes first.
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        List<ImConversation> list = new ArrayList<>();
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + CONVERSATION_TABLE + " order by " + UPDATE_AT + " desc", null);
            if (cursor.moveToFirst()) {
                do {
                    ImConversation imConversation = changeToConversation(cursor);
                    list.add(imConversation);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取临时会话
     */
    public List<ImConversation> getTempConversations() {
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        List<ImConversation> list = new ArrayList<>();
        try {
            // Temporary conversations are the single-chat ones whose msglocation is 1; both values
            // are bound as strings in the order of the placeholders.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + CONVERSATION_TABLE + " where " + CONVERSATION_TYPE + " = ? and " + MSG_LOCATION + " = ?" + " order by " + UPDATE_AT
                    + " desc", new String[]{String.valueOf(ConstantsIM.Value.CHAT_TYPE_SINGLE), String.valueOf(1)});
            if (cursor.moveToFirst()) {
                do {
                    ImConversation imConversation = changeToConversation(cursor);
                    list.add(imConversation);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keys must be conversation_list columns; a LAST_MSG or INPUT_STATUS value has to be JSON text
     * already, because changeToConversation parses those columns as JSON.
     */
    public void updateConversation(String converstionId, ContentValues values) {
        SQLiteDatabase sqliteDataBase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            sqliteDataBase.update(CONVERSATION_TABLE, values, CONVERSATION_ID + " = ?", new String[]{converstionId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses addConversation: JSON columns are parsed back into LastMsgBean and InputStatus, and
     * anonymity_status, added as text with default '0', is read as an int. Assignments start only
     * after every column has been read, so a failing read or parse returns a conversation with no
     * fields set.
     */
    private ImConversation changeToConversation(Cursor cursor) {
        ImConversation conversation = new ImConversation();
        try {
            String conversationId = cursor.getString(cursor.getColumnIndex(CONVERSATION_ID));
            String ext = cursor.getString(cursor.getColumnIndex(EXT));
            int conversationType = cursor.getInt(cursor.getColumnIndex(CONVERSATION_TYPE));
            int unReadCount = cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT));
            long createTime = cursor.getLong(cursor.getColumnIndex(CREATE_AT));
            long updateTime = cursor.getLong(cursor.getColumnIndex(UPDATE_AT));
            String lastString = cursor.getString(cursor.getColumnIndex(LAST_MSG));
            LastMsgBean lastMessage = InJson.parseObject(lastString, LastMsgBean.class);
            int color = cursor.getInt(cursor.getColumnIndex(COLOR));
            int msgLocation = cursor.getInt(cursor.getColumnIndex(MSG_LOCATION));
            int msgIsDisturb = cursor.getInt(cursor.getColumnIndex(IS_MSG_DISTURB));
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String inputString = cursor.getString(cursor.getColumnIndex(INPUT_STATUS));
            int anonymityStatus = cursor.getInt(cursor.getColumnIndex(ANONYMITY_STATUS));
            InputStatus inputStatus = InJson.parseObject(inputString, InputStatus.class);
            conversation.conversationId = conversationId;
            conversation.ext = ext;
            conversation.conversationType = conversationType;
            conversation.unReadCount = unReadCount;
            conversation.createTime = createTime;
            conversation.updateTime = updateTime;
            conversation.lastMessage = lastMessage;
            conversation.color = color;
            conversation.msgLocation = msgLocation;
            conversation.name = name;
            conversation.inputStatus = inputStatus;
            conversation.anonymityStatus = anonymityStatus;
            if (msgIsDisturb == 0) {
                conversation.isMsgDisturb = false;
            } else {
                conversation.isMsgDisturb = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversation;
    }


    public void clearMessages(String conversationId) {
    }

    /**
     * 加载对应某个人的内容
     */
    public User getUser(String userid) {
        // Returns the first user row with this userid, or null when none exists or the query
        // fails.
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery("select * from user where " + USER_ID + " = ?", new String[]{userid});
            if (cursor.moveToFirst()) {
                User user = changeToUser(cursor);
                cursor.close();
                return user;
            } else {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 加载所有person类型的用户
     */
    public List<User> getUser(int count) {
        // Passes relative -1, which switches off both the relation filter and the search filter,
        // leaving only the usertype condition.
        return getUser("person", -1, null, 0);
    }

    /**
     * 获取用户好友
     */
    public List<User> getUserFriend() {
        // Person users whose relative value equals the friend relation, with no search pattern and
        // no limit.
        return getUser("person", ConstantsIM.Value.USER_RELATION_FRIEND, null, 0);
    }

    public List<User> getUserSearch(String seearchMark) {
        // Adds a substring match on searchmark; an empty mark makes this the same as
        // getUserFriend.
        return getUser("person", ConstantsIM.Value.USER_RELATION_FRIEND, seearchMark, 0);
    }

    /**
     * Builds the where clause piece by piece, each piece ending in " and ", then trims the tail.
     * type is bound as a parameter, relative is written into the SQL as a number, and searchMark
     * becomes a %mark% LIKE pattern. relative -1 means no relation filter; count 0 means no limit.
     */
    public List<User> getUser(String type, int relative, String searchMark, int count) {
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        List<User> list = new ArrayList<>();
        // 是否有条件
        StringBuilder sb = new StringBuilder("select * from user where ");
        List<String> args = new ArrayList<>();
        Boolean isTerms = false;
        if (!TextUtils.isEmpty(type)) {
            isTerms = true;
            sb.append(USER_TYPE + " = ? and ");
            args.add(type);
        }
        if (relative != -1) {
            isTerms = true;
            sb.append(RELATIVE + " = " + relative + " and ");
        }
        // The search filter only applies together with a relation filter, so with relative -1
        // searchMark is ignored.
        if (relative != -1 && !TextUtils.isEmpty(searchMark)) {
            isTerms = true;
            sb.append(SEARCH_MARK + " LIKE ? and ");
            args.add("%" + searchMark + "%");
        }
        // 去掉末尾多余的 " and " 或 "where "
        if (isTerms) {
            // " and " is 5 characters: "select * from user where usertype = ? and " becomes
            // "select * from user where usertype = ?".
            sb.delete(sb.length() - 5, sb.length());
        } else {
            // With no condition, "where " (6 characters) is cut, leaving "select * from user " so
            // the whole table is read.
            sb.delete(sb.length() - 6, sb.length());
        }

        if (count != 0) {
            // count is written straight into the SQL; count 3 appends " limit 3".
            sb.append(" limit " + count);
        }

        try {
            // args holds values only for the ? placeholders, in the order they were appended: type
            // first, then the LIKE pattern.
            Cursor cursor = sqLiteDatabase.rawQuery(sb.toString(), args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    User user = changeToUser(cursor);
                    list.add(user);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }


    /**
     * 插入user到数据库中 不会替换，只是插入新用户
     */
    public void insertUser(User user) {
        // Always adds a row; the user table has no unique column, so a repeated userid leaves two
        // rows, and getUser(String) then returns only one of them.
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(USER_ID, user.userId);
            values.put(RELATIVE, user.relative);
            values.put(USER_TYPE, user.userType);
            values.put(NAME, user.userName);
            values.put(ALIAS_NAME, user.aliasName);
            // The urls list is stored as a JSON array string and read back by changeToUser with
            // parseArray.
            String url = InJson.toJSONString(user.urls);
            values.put(URLS, url);
            values.put(EXT, user.ext);
            values.put(GROUP_NUMBER, user.groupNumber);
            values.put(SEARCH_MARK, user.searchMark);
            values.put(NUMBER, user.number);
            sqLiteDatabase.insert(USER_TABLE, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * Keys must be user-table columns; every row with this userid is updated, including duplicates
     * left by insertUser.
     */
    public void updateUser(String useId, ContentValues values) {
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            sqLiteDatabase.update(USER_TABLE, values, USER_ID + " = ?", new String[]{useId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with this userid.
     */
    public void deleteUser(String userId) {
        SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        try {
            sqLiteDatabase.delete(USER_TABLE, USER_ID + " = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so other code can map its own user-table cursors; like the other converters it reads
     * every column before assigning, so a failing read returns an empty User.
     */
    public User changeToUser(Cursor cursor) {
        User user = new User();
        try {
            String userId = cursor.getString(cursor.getColumnIndex(USER_ID));
            int relative = cursor.getInt(cursor.getColumnIndex(RELATIVE));
            String userType = cursor.getString(cursor.getColumnIndex(USER_TYPE));
            String userName = cursor.getString(cursor.getColumnIndex(NAME));
            String aliasName = cursor.getString(cursor.getColumnIndex(ALIAS_NAME));
            String ext = cursor.getString(cursor.getColumnIndex(EXT));
            int groupNumber = cursor.getInt(cursor.getColumnIndex(GROUP_NUMBER));
            String urls = cursor.getString(cursor.getColumnIndex(URLS));
            String seearchMark = cursor.getString(cursor.getColumnIndex(SEARCH_MARK));
            String number = cursor.getString(cursor.getColumnIndex(NUMBER));
            List<String> urlList = InJson.parseArray(urls,String.class);
            user.userId = userId;
            user.relative = relative;
            user.userType = userType;
            user.userName = userName;
            user.aliasName = aliasName;
            user.ext = ext;
            user.urls = urlList;
            user.groupNumber = groupNumber;
            user.searchMark = seearchMark;
            user.number = number;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * 默认会插入临时的聊天模板
     */
    public void addChatTemplate(BeanChatTemplate template) {
        addChatTemplate(template, CHAT_TEMPLATE_CATEGORY_TEMP);
    }

    /**
     * 插入表态，可指定是插入到自定义表态，还是临时表态
     *
     * @param category CHAT_TEMPLATE_CATEGORY_SELF | CHAT_TEMPLATE_CATEGORY_TEMP
     */
    public void addChatTemplate(BeanChatTemplate template, int category) {
        // template.attr is read outside the try, so it must be non-null. Position starts at 0 and
        // timestamp at the insert time, so within position 0 templates sort by when they were
        // added. local_url is not written and stays null until updateChatTemplate sets it.
        SQLiteDatabase database = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHAT_TEMPLATE_ID, template.id);
        values.put(CHAT_TEMPLATE_THUMB_URL, template.thumb);
        values.put(CHAT_TEMPLATE_WIDTH, template.attr.width);
        values.put(CHAT_TEMPLATE_HEIGHT, template.attr.height);
        values.put(CHAT_TEMPLATE_IMAGE_WIDTH, template.attr.image_width);
        values.put(CHAT_TEMPLATE_IMAGE_HEIGHT, template.attr.image_height);
        values.put(CHAT_TEMPLATE_URL, template.attr.url);
        values.put(CHAT_TEMPLATE_STATUS, template.attr.status);
        values.put(CHAT_TEMPLATE_TIMESTAMP, System.currentTimeMillis());
        values.put(CHAT_TEMPLATE_POSITION, 0);
        values.put(CHAT_TEMPLATE_CATEGORY, category);
        // A null bubbleInfo is stored as the empty JSON object "{}", so createTemplateFormCursor
        // always finds text to parse; otherwise the serialized bubble info is stored.
        String bubbleInfo = "{}";
        if (template.attr.bubbleInfo != null) {
            bubbleInfo = InJson.toJSONString(template.attr.bubbleInfo);
            values.put(CHAT_TEMPLATE_BUBBLEINFO, bubbleInfo);
        }
        values.put(CHAT_TEMPLATE_BUBBLEINFO, bubbleInfo);
        try {
            // A template_id already in the table breaks the unique constraint; insert then returns
            // -1, which is only logged, and the existing row is kept.
            long ret = database.insert(CHAT_TEMPLATE_TABLE, null, values);
            LogUtil.d("DBManager", "insert ret:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * template_id is unique, so this removes at most one row.
     */
    public void deleteChatTemplate(String templateId) {
        try {
            SQLiteDatabase sqliteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqliteDatabase.delete(CHAT_TEMPLATE_TABLE, CHAT_TEMPLATE_ID + " = ?", new String[]{
                    templateId
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rewrites the stored fields of the row with template.id, including local_url and category
     * taken from attr, but leaves timestamp and position alone so the template keeps its place in
     * ordered lists. If no row has that id nothing is written; no row is inserted.
     */
    public void updateChatTemplate(BeanChatTemplate template) {
        SQLiteDatabase database = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHAT_TEMPLATE_ID, template.id);
        values.put(CHAT_TEMPLATE_THUMB_URL, template.thumb);
        values.put(CHAT_TEMPLATE_WIDTH, template.attr.width);
        values.put(CHAT_TEMPLATE_HEIGHT, template.attr.height);
        values.put(CHAT_TEMPLATE_IMAGE_WIDTH, template.attr.image_width);
        values.put(CHAT_TEMPLATE_IMAGE_HEIGHT, template.attr.image_height);
        values.put(CHAT_TEMPLATE_URL, template.attr.url);
        values.put(CHAT_TEMPLATE_LOCAL_URL, template.attr.localUrl);
        values.put(CHAT_TEMPLATE_STATUS, template.attr.status);
        values.put(CHAT_TEMPLATE_CATEGORY, template.attr.category);
        String bubbleInfo = "{}";
        if (template.attr.bubbleInfo != null) {
            bubbleInfo = InJson.toJSONString(template.attr.bubbleInfo);
            values.put(CHAT_TEMPLATE_BUBBLEINFO, bubbleInfo);
        }
        values.put(CHAT_TEMPLATE_BUBBLEINFO, bubbleInfo);
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            sqLiteDatabase.update(CHAT_TEMPLATE_TABLE, values, CHAT_TEMPLATE_ID + " = ?",
                    new String[]{template.id});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Templates of both categories, ordered by position and then timestamp ascending, so at equal
     * position older templates come first.
     */
    public List<BeanChatTemplate> getAllChatTemplate() {
        List<BeanChatTemplate> templateList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TEMPLATE_TABLE + " order by " + CHAT_TEMPLATE_POSITION +
                    " , " + CHAT_TEMPLATE_TIMESTAMP
                    , null);
            if (cursor.moveToFirst()) {
                do {
                    BeanChatTemplate template = createTemplateFormCursor(cursor);
                    templateList.add(template);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateList;
    }

    /**
     * 获取我的表态
     */
    public List<BeanChatTemplate> getAllChatTemplateSelf() {
        List<BeanChatTemplate> templateList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            // Only category SELF, ordered by position ascending and then timestamp descending.
            // Example: two templates at position 0 added at times 100 and 200 come back as 200,
            // then 100.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TEMPLATE_TABLE +
                            " where " + CHAT_TEMPLATE_CATEGORY + " = " + CHAT_TEMPLATE_CATEGORY_SELF + " order by " + CHAT_TEMPLATE_POSITION +
                            " , " + CHAT_TEMPLATE_TIMESTAMP + " desc "
                    , null);
            if (cursor.moveToFirst()) {
                do {
                    BeanChatTemplate template = createTemplateFormCursor(cursor);
                    templateList.add(template);
                } while (cursor.moveToNext());

                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateList;
    }

    /**
     * 根据id获取单个表态
     */
    public BeanChatTemplate getChatTemplate(String templateId) {
        // template_id is unique, so at most one row matches; null when none does or the query
        // fails.
        BeanChatTemplate template = null;
        try {
            SQLiteDatabase sqLiteDatabase = ChatDBOpenHelper.getInstance(mContext).getWritableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + CHAT_TEMPLATE_TABLE + " where " +
                            CHAT_TEMPLATE_ID + " = ?"
                    , new String[]{
                            templateId
                    });
            if (cursor.moveToFirst()) {
                template = createTemplateFormCursor(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }


    /**
     * Rebuilds a template from one row; timestamp and position are used only for ordering in the
     * queries and are not copied into the bean.
     */
    private BeanChatTemplate createTemplateFormCursor(Cursor cursor) {
        BeanChatTemplate template = new BeanChatTemplate();
        try {
            String templateId = cursor.getString(cursor.getColumnIndex(CHAT_TEMPLATE_ID));
            String url = cursor.getString(cursor.getColumnIndex(CHAT_TEMPLATE_URL));
            int width = cursor.getInt(cursor.getColumnIndex(CHAT_TEMPLATE_WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(CHAT_TEMPLATE_HEIGHT));
            int status = cursor.getInt(cursor.getColumnIndex(CHAT_TEMPLATE_STATUS));
            String localUrl = cursor.getString(cursor.getColumnIndex(CHAT_TEMPLATE_LOCAL_URL));
            String thumbUrl = cursor.getString(cursor.getColumnIndex(CHAT_TEMPLATE_THUMB_URL));
            int image_width = cursor.getInt(cursor.getColumnIndex(CHAT_TEMPLATE_IMAGE_WIDTH));
            int image_height = cursor.getInt(cursor.getColumnIndex(CHAT_TEMPLATE_IMAGE_HEIGHT));

            int category = cursor.getInt(cursor.getColumnIndex(CHAT_TEMPLATE_CATEGORY));

            String bubbleInfoStr = cursor.getString(cursor.getColumnIndex(CHAT_TEMPLATE_BUBBLEINFO));
            // Rows inserted or updated with a null bubble info hold "{}" rather than null, so
            // there is always text to parse.
            BeanChatTemplateAttr.BubbleInfo bubbleInfo = InJson.parseObject(bubbleInfoStr, BeanChatTemplateAttr.BubbleInfo.class);

            template.id = templateId;
            template.thumb = thumbUrl;
            template.attr.url = url;
            template.attr.width = width;
            template.attr.height = height;
            template.attr.localUrl = localUrl;
            template.attr.status = status;
            template.attr.bubbleInfo = bubbleInfo;

            template.attr.image_height = image_height;
            template.attr.image_width = image_width;
            template.attr.category = category;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    /**
     * 退出数据库
     */
    public void quitDB() {
        // Closes the helper and drops it, so the next database call builds a fresh helper and with
        // it opens the file of the user then logged in.
        ChatDBOpenHelper.getInstance(mContext).quitDB();
    }

    /**
     * Singleton SQLiteOpenHelper for the per-user chat file; SQLiteOpenHelper creates the file and
     * calls onCreate or onUpgrade on the first getWritableDatabase or getReadableDatabase call.
     */
    public static class ChatDBOpenHelper extends SQLiteOpenHelper {
        /**
         * 聊天数据库的名字以用户的userid结尾
         */
        private static ChatDBOpenHelper mChatDBOpenHelper;

        /**
         * Recomputes DB_NAME from the logged-in user's id on every call, so login data must be
         * available; the name only matters when the helper is constructed, so a user change takes
         * effect after quitDB. Example: user id 42 gives chat42.db.
         */
        public static ChatDBOpenHelper getInstance(Context context) {
            DB_NAME = "chat" + LoginPrefs.getInstance(context.getApplicationContext()).getLoginData().id + ".db";
            if (mChatDBOpenHelper == null) {
                mChatDBOpenHelper = new ChatDBOpenHelper(context);
            }
            return mChatDBOpenHelper;
        }

        private ChatDBOpenHelper(Context context) {
            // Schema version 6; raising it makes SQLiteOpenHelper call onUpgrade with the old
            // number, so a matching step has to be added there and in onCreate.
            super(context, DB_NAME, null, 6);
        }

        public void quitDB() {
            // Closing ends the database handles opened through this helper; nulling the field
            // makes getInstance build a new one on the next call.
            mChatDBOpenHelper.close();
            mChatDBOpenHelper = null;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the four tables in their base layout and then applies the same ALTER TABLE
            // steps onUpgrade runs, so a new file ends with the same columns as one upgraded to
            // version 6.
            db.execSQL(CREATE_CHAT_TABLE);
            db.execSQL(CREATE_CONVERSATION_TABLE);
            db.execSQL(CREATE_USER_TABLE);
            db.execSQL(CREATE_CHAT_TEMPLATE_TABLE);

            // 添加conversation中的当前用户输入状态
            db.execSQL("ALTER TABLE " + CONVERSATION_TABLE + " ADD " + INPUT_STATUS + " " + "TEXT DEFAULT ''");
            //添加searchmark
            db.execSQL("ALTER TABLE " + USER_TABLE + " ADD " + SEARCH_MARK + " TEXT DEFAULT ''");
            // number is added after searchmark, matching the order of the upgrade steps.
            db.execSQL("ALTER TABLE " + USER_TABLE + " ADD " + NUMBER + " TEXT DEFAULT ''");
            // Existing and new rows get the text '0' here; changeToConversation reads the column
            // with getInt.
            db.execSQL("ALTER TABLE " + CONVERSATION_TABLE + " ADD " + ANONYMITY_STATUS + " TEXT DEFAULT '0'");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step runs for every old version below the one that introduced it, so steps
            // chain in order: upgrading from 3 adds searchmark, then number, then
            // anonymity_status. The ALTER steps are not guarded, so the column each adds must not
            // already exist in the file.
            if (oldVersion == 1) {
                // The template table first appears after version 1, so only files at version 1
                // need it created.
                db.execSQL(CREATE_CHAT_TEMPLATE_TABLE);
            }
            if (oldVersion == 1 || oldVersion == 2) {
                db.execSQL("ALTER TABLE " + CONVERSATION_TABLE + " ADD " + INPUT_STATUS + " " + "TEXT DEFAULT ''");
            }
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3) {
                db.execSQL("ALTER TABLE " + USER_TABLE + " ADD " + SEARCH_MARK + " TEXT DEFAULT ''");
            }
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4) {
                db.execSQL("ALTER TABLE " + USER_TABLE + " ADD " + NUMBER + " TEXT DEFAULT ''");
            }
            // For the versions onUpgrade receives here this covers 1 through 5, the same pattern
            // as the listed versions above.
            if(oldVersion > 0 && oldVersion < 6) {
                db.execSQL("ALTER TABLE " + CONVERSATION_TABLE + " ADD " + ANONYMITY_STATUS + " TEXT DEFAULT '0'");
            }
        }
    }
}
