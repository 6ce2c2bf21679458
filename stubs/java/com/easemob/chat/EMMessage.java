// Stand-in for the Easemob chat SDK: one text message of a conversation, kept in memory.
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;
    private boolean unread;

    /**
     * A message from {@code from} to {@code to} (a user id, or the group id in a group chat).
     * A message from someone other than the signed-in user counts as unread until its
     * conversation is marked read.
     */
    public EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text == null ? "" : text;
        this.msgTime = System.currentTimeMillis();
        String me = EMChatManager.getInstance().getCurrentUser();
        this.unread = from != null && !from.equals(me);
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

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
