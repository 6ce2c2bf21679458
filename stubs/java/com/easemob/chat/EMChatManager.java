// Stand-in for the Easemob chat SDK: sign-in, conversations and delivery kept in memory, in-process.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * There is no chat server here: login accepts any password, and each user has his own conversations
 * (per other party's id) for as long as the process lives. A one-to-one message is delivered into
 * the receiver's conversation with the sender; a group's messages are kept once per group id, for
 * every user who opens that group's chat.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** signed-in user -> (other party or group id -> conversation) */
    private final Map<String, Hashtable<String, EMConversation>> store =
            new HashMap<String, Hashtable<String, EMConversation>>();
    /** group id -> the group's conversation, shared by its users */
    private final Map<String, EMConversation> groups = new HashMap<String, EMConversation>();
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
        return conversationsOf(currentUser);
    }

    /** The conversation with {@code userId} (a group id when {@code isGroup}), made on first use. */
    public EMConversation getConversation(String userId, boolean isGroup) {
        return conversationOf(currentUser, userId, isGroup);
    }

    /**
     * Sends the signed-in user's {@code message} in {@code conversation}; a one-to-one message also
     * reaches the receiver's conversation with the sender.
     */
    public void sendMessage(EMConversation conversation, EMMessage message) {
        conversation.addMessage(message);
        if (!conversation.getIsGroup()) {
            conversationOf(message.getTo(), message.getFrom(), false).addMessage(message);
        }
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        synchronized (store) {
            Hashtable<String, EMConversation> conversations = store.get(key);
            if (conversations == null) {
                conversations = new Hashtable<String, EMConversation>();
                store.put(key, conversations);
            }
            return conversations;
        }
    }

    private EMConversation conversationOf(String user, String userId, boolean isGroup) {
        Hashtable<String, EMConversation> conversations = conversationsOf(user);
        synchronized (store) {
            EMConversation conversation = isGroup ? groups.get(userId) : conversations.get(userId);
            if (conversation == null) {
                conversation = new EMConversation(userId, isGroup);
                if (isGroup) {
                    groups.put(userId, conversation);
                }
            }
            conversations.put(userId, conversation);
            return conversation;
        }
    }
}
