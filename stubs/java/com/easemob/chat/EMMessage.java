// Stand-in for the Easemob chat SDK: one text message of a conversation, kept in memory.
package com.easemob.chat;

import java.util.HashSet;
import java.util.Set;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;
    /** the users who have read it: the sender, then each receiver whose conversation was marked read */
    private final Set<String> readBy = new HashSet<String>();

    /**
     * A message from {@code from} to {@code to} (a user id, or the group id in a group chat).
     * It is read for the sender, and unread for any other user until that user's conversation
     * holding it is marked read.
     */
    public EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text == null ? "" : text;
        this.msgTime = System.currentTimeMillis();
        this.readBy.add(from);
    }

    /** A text message from the signed-in user to {@code to}. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The text body. */
    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** Unread for the signed-in user. */
    public synchronized boolean isUnread() {
        return !readBy.contains(EMChatManager.getInstance().getCurrentUser());
    }

    synchronized void markRead(String user) {
        readBy.add(user);
    }
}
