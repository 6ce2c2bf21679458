// Stand-in for the Easemob chat SDK: sign-in and conversations kept in memory; nothing leaves the device.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * There is no chat server here: login accepts any password, and each signed-in user has his own
 * conversations (per other party's id, or per group id) for as long as the process lives.
 * Messages reach no other user.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** signed-in user -> (other party or group id -> conversation) */
    private final Map<String, Hashtable<String, EMConversation>> store =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private volatile String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Signs {@code userName} in (any password) and reports the result on the main looper. */
    public void login(final String userName, String password, final EMCallBack callBack) {
        if (userName == null || userName.trim().length() == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(101, "用户名为空");
                    }
                }
            });
            return;
        }
        currentUser = userName;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** The signed-in user's id, or null before any login. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's conversations, by other party's id or group id. */
    public Hashtable<String, EMConversation> getAllConversations() {
        String key = currentUser == null ? "" : currentUser;
        synchronized (store) {
            Hashtable<String, EMConversation> conversations = store.get(key);
            if (conversations == null) {
                conversations = new Hashtable<String, EMConversation>();
                store.put(key, conversations);
            }
            return conversations;
        }
    }

    /** The conversation with {@code userId} (a group id when {@code isGroup}), made on first use. */
    public EMConversation getConversation(String userId, boolean isGroup) {
        Hashtable<String, EMConversation> conversations = getAllConversations();
        synchronized (conversations) {
            EMConversation conversation = conversations.get(userId);
            if (conversation == null) {
                conversation = new EMConversation(userId, isGroup);
                conversations.put(userId, conversation);
            }
            return conversation;
        }
    }
}
