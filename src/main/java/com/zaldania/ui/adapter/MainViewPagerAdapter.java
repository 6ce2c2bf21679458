/*
 * Supplies banner pages to a ViewPager from two parallel lists, where a prebuilt NetworkImageView
 * and a BannerInfo share each position. instantiateItem attaches the view for a position and
 * starts loading that banner's path through ProjectApp.imageLoader, returning the view itself as
 * the page key; isViewFromObject matches on that identity and destroyItem detaches the same view.
 * No pager state is saved or restored.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.zaldania.application.ProjectApp;
import com.zaldania.ui.model.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页滚动固定值，自适应
 * 
 * */
public class MainViewPagerAdapter extends PagerAdapter {
	private List<NetworkImageView> mListViews =new ArrayList<NetworkImageView>();
	private List<BannerInfo> bannerData = new ArrayList<BannerInfo>();
	private Context mContext;
	
	public MainViewPagerAdapter(Context mContext,List<NetworkImageView> mListViews,List<BannerInfo> bannerData){
		this.mListViews=mListViews;
		this.bannerData = bannerData;
		this.mContext = mContext;
		
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView(mListViews.get(position));  
    }  
	
	@Override  
    public int getCount() {  
        // Positions index both lists, so the count follows bannerData and mListViews needs at
        // least that many views.
        return  mListViews==null?0:bannerData.size();  
    }  
	
	@Override  
    public Object instantiateItem(ViewGroup container, int position) {
		NetworkImageView imageview = null;
		if(mListViews.size()==0){
			imageview=null;
		}else{
			imageview = mListViews.get(position);
			// Removing first lets a view left attached to this container be added again, since
			// addView refuses a child that already has a parent.
			if(container.getChildCount()>0){
				container.removeView(imageview);
			}
			container.addView(imageview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			imageview.setImageUrl(bannerData.get(position).getPath(), ProjectApp.imageLoader);
		}
		return imageview;  
    }  
	
	
	@Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view==object;  
    }
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
