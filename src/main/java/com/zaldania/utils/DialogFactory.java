/*
 * Builds list dialogs on the shared dialog_list_common layout, with the title taken from the
 * caller and rows from the given adapter. Each method creates a Dialog, removes its title bar,
 * gives it the tran_bg background, shows it, then inflates the layout and sets it as the content.
 * The shown dialog is returned, because item clicks go straight to the caller's listener and
 * nothing here dismisses it. The multi-select variant also makes the confirm button visible and
 * wires it to the caller's listener.
 */
package com.zaldania.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.R;

public class DialogFactory {
	
	/**
	 * 显示一个列表对话框
	 * @param mContext
	 * @param titleName
	 * @param listAdapter
	 * @param onItemClickListener
	 * @return
	 */
	public static Dialog showListDialog(Context mContext, String titleName, ListAdapter listAdapter, AdapterView.OnItemClickListener onItemClickListener) {
		Dialog dialog = new Dialog(mContext);
		// requestFeature has to run before any content is added to the window, so it comes before
		// show and setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.tran_bg);
		// Only the single-select dialog gets RightAnimation; the multi-select one keeps the
		// default window animation.
		dialog.getWindow().setWindowAnimations(R.style.RightAnimation);
		dialog.show();
		
		// Inflated with a null parent, so layout parameters on the root view are not applied until
		// setContentView attaches it.
		View common = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_common, null);
		TextView titleNameText = (TextView) common.findViewById(R.id.dialog_title);
		titleNameText.setText(titleName);
		ListView listview = (ListView) common.findViewById(R.id.ListView);  
	    listview.setAdapter(listAdapter);
	    // Clicks reach only the caller's listener; the dialog stays open until the caller
	    // dismisses the returned instance.
	    listview.setOnItemClickListener(onItemClickListener);  
		dialog.setContentView(common);
		return dialog;
	}
	
	
	/**
	 * 显示一个多选列表对话框
	 * @param mContext
	 * @param titleName
	 * @param listAdapter
	 * @param onItemClickListener
	 * @param confirmListener
	 * @return
	 */
	public static Dialog showMultiListDialog(Context mContext, String titleName, ListAdapter listAdapter, AdapterView.OnItemClickListener onItemClickListener,View.OnClickListener confirmListener) {
		Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.tran_bg);
		dialog.show();
		
		View common = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_common, null);
		TextView titleNameText = (TextView) common.findViewById(R.id.dialog_title);
		titleNameText.setText(titleName);
		ListView listview = (ListView) common.findViewById(R.id.ListView);  
	    listview.setAdapter(listAdapter);
	    listview.setOnItemClickListener(onItemClickListener);
	    // The confirm button is set visible only here; showListDialog never touches it, so it
	    // keeps whatever visibility the layout gives it.
	    Button btn = (Button) common.findViewById(R.id.dialog_confirm);
	    btn.setVisibility(View.VISIBLE);
	    btn.setOnClickListener(confirmListener);
	    dialog.setContentView(common);
		return dialog;
	}
	
}
