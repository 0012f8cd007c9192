package com.fenrevio.school.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Posts a Message with what (and obj) to a Handler.
 */
public class MessageUtils {

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(Message.obtain(handler, what, obj));
	}

	public static void sendMessage(Handler handler, int what) {
		handler.sendMessage(Message.obtain(handler, what));
	}
}
