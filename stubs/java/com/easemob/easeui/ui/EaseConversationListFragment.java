// Stand-in for the EaseUI chat kit: the list of the signed-in user's conversations.
package com.easemob.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Lists the conversations that have messages, newest first: the party's nick (else its id), last
 * message and unread count.
 * A tap goes to the listener set with setConversationListItemClickListener.
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private EaseConversationListItemClickListener listItemClickListener;
    private ConversationAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        root.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(Color.parseColor("#999999"));
        root.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);

        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversationList.get(position));
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from a chat: messages and unread counts may have changed
        loadConversationList();
    }

    /** Reloads the conversations; works before the view exists too. */
    public void loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getLastMessage() != null) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        conversationList.clear();
        conversationList.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /** The party's nick from the app's user profile provider, or its id when none is given. */
    static String nick(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        String nick = user == null ? null : user.getNick();
        return nick == null || nick.length() == 0 ? username : nick;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                Context context = parent.getContext();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = dp(context, 12);
                row.setPadding(pad, pad, pad, pad);

                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                holder = new ViewHolder();
                holder.name = new TextView(context);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.name.setTextColor(Color.parseColor("#333333"));
                holder.message = new TextView(context);
                holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.message.setTextColor(Color.parseColor("#999999"));
                holder.message.setSingleLine(true);
                texts.addView(holder.name);
                texts.addView(holder.message);
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                holder.unread = new TextView(context);
                holder.unread.setTextColor(Color.WHITE);
                holder.unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.unread.setGravity(Gravity.CENTER);
                holder.unread.setMinWidth(dp(context, 20));
                holder.unread.setBackgroundColor(Color.parseColor("#F44336"));
                row.addView(holder.unread, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EMConversation conversation = conversationList.get(position);
            holder.name.setText(nick(conversation.getUserName()));
            EMMessage last = conversation.getLastMessage();
            holder.message.setText(last == null ? "" : last.getText());
            int unread = conversation.getUnreadMsgCount();
            holder.unread.setText(String.valueOf(unread));
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView name;
        TextView message;
        TextView unread;
    }
}
