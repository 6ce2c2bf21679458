/*
 * Wraps a PopupWindow that drops down under the parent view and lists the strings in itemList.
 * Construction builds the list and the window. Callers then attach a click listener, call
 * showAsDropDown and later dismiss. The adapter reads itemList directly for its size and for each
 * row's text.
 */
package com.zaldania.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldania.R;

import java.util.List;

public class PopupView {

    private Context context;
    private List<String> itemList;
    private View parent;
    private ListView listView;
    private PopupWindow popupWindow;

    public PopupView(Context context, List<String> itemList, View parent) {
        this.context = context;
        this.itemList = itemList;
        this.parent = parent;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_popupview_layout, null);
        listView = (ListView) view.findViewById(R.id.popupview_layout_list);
        listView.setAdapter(new PopAdapter());
        // The width is taken once, here, from the parent's current width, so later resizes of the
        // parent do not change the popup's width.
        popupWindow = new PopupWindow(view, parent.getWidth(), ViewGroup.
                LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rect_trans66_br_bl));
    }

    /**
     * The listener receives the row position, which is also the index into itemList. It can be set
     * at any time after construction.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    /**
     * The popup is anchored below the parent with zero x and y offsets. The animation, focus and
     * outside-touch settings are made after showing, and update() pushes them to the window that
     * is already open.
     */
    public void showAsDropDown() {
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.setAnimationStyle(R.style.RightAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        /**
         * Recycles row views. A row is inflated and given a ViewHolder tag only when convertView
         * is null. A reused row takes its holder from the tag, so the TextView is looked up once
         * per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.widget_popupview_layout_list_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView.findViewById(R.id.popupview_layout_list_item_tv);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position ranges over 0 to getCount() - 1, so it always indexes inside itemList.
            holder.groupItem.setText(itemList.get(position));
            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
        }
    }
}
