// Stand-in for the Easemob chat SDK: the messages exchanged with one user or one group, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final boolean isGroup;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, boolean isGroup) {
        this.userName = userName;
        this.isGroup = isGroup;
    }

    /** The other party's user id, or the group id for a group conversation. */
    public String getUserName() {
        return userName;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /** Marks the messages read for the signed-in user. */
    public synchronized void markAllMessagesAsRead() {
        String me = EMChatManager.getInstance().getCurrentUser();
        for (EMMessage message : messages) {
            message.markRead(me);
        }
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
