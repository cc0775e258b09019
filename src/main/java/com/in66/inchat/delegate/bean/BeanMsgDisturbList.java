/*
 * Keeps a list of key and notify_switch pairs; add appends entries, and indexOf finds the first
 * entry whose key matches.
 */
package com.in66.inchat.delegate.bean;

import android.text.TextUtils;

import java.util.List;

public class BeanMsgDisturbList {

    public List<BeanMsgDisturb> config_list;


    /**
     * Does nothing while config_list is null, so the list must be assigned first; it does not
     * check for duplicates, so a key can be added twice.
     */
    public void add(String key, String notify_switch) {
        if (this.config_list != null) {
            this.config_list.add(new BeanMsgDisturb(key, notify_switch));
        }

    }

    /**
     * Linear scan of key strings that returns -1 for a null list, a null key or no match; keys [a,
     * b, a] searched for a give 0.
     */
    public int indexOf(String key) {
        if (config_list != null) {
            if (key != null) {
                for (int i = 0; i < config_list.size(); i++) {
                    if (key.equals(config_list.get(i).key)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public class BeanMsgDisturb {
        public String key;
        public String notify_switch;

        public BeanMsgDisturb() {
        }

        public BeanMsgDisturb(String key, String notify_switch) {
            this.key = key;
            this.notify_switch = notify_switch;
        }

        /**
         * Compares a String argument with key, returns false whenever key is null or empty, and
         * falls back to identity for any other argument.
         */
        @Override
        public boolean equals(Object obj) {
            if (TextUtils.isEmpty(key)) {
                return false;
            } else {
                if (obj instanceof String) {
                    String objId = (String) obj;
                    return key.equals(objId);
                } else {
                    return super.equals(obj);
                }
            }
        }
    }


}
