/*
 * Reports whether either of two message maps holds a new message, scanning every value of each map
 * and skipping null maps and null entries.
 */
package com.fenrevio.school.message;

import com.fenrevio.school.message.entity.MessageInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 消息界面功能处理类，主要返回私信和推送是否有新消息
 */
public class MessageDispose {

    public static boolean getHaveNewMessage(HashMap<String, MessageInfo>
                                                    privateMap,
                                            HashMap<String, MessageInfo> pushMap) {
        boolean isNewMessage = false;
        // A null map adds nothing to the result.
        if (privateMap != null) {
            for (Iterator iter = privateMap.keySet().iterator(); iter.hasNext(); ) {
                String key = (String) iter.next();
                MessageInfo info = privateMap.get(key);
                // In the private map an entry counts as new when isRead is 1, e.g. values 0 and 1
                // give true.
                if (info != null && info.isRead == 1) {
                    isNewMessage = true;
                }
            }
        }
        if (pushMap != null) {
            for (Iterator iter2 = pushMap.keySet().iterator(); iter2.hasNext(); ) {
                String key = (String) iter2.next();
                MessageInfo info = pushMap.get(key);
                // In the push map the rule is reversed: isRead 0 marks a new message.
                if (info != null && info.isRead == 0) {
                    isNewMessage = true;
                }
            }
        }
        return isNewMessage;
    }
}
