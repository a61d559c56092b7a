/*
 * Supplies carousel pages to a ViewPager. Each page is an inflated viewpager layout whose image is
 * loaded from a LunBoInfo's original_path. instantiateItem returns the page view itself as the key
 * object. That is why isViewFromObject compares by identity and why destroyItem can cast the
 * object back to a View to remove it.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.LunBoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: ViewPagerAdapter
 * @Description: 轮播图adapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    private List<LunBoInfo> AdWords;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;
    /**
     * The pager that instantiateItem attaches each new page to.
     */
    ViewPager viewPager;

    public ViewPagerAdapter(Context context, List<LunBoInfo> AdWords,
                            ViewPager viewPager, ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.AdWords = AdWords;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        inflater = LayoutInflater.from(context);
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // The page count equals the list size, so an empty list gives a carousel with no pages.
        return AdWords.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.viewpager, null);
        ImageView iv = (ImageView) v.findViewById(R.id.viewpager_img);
        // The image is loaded through the shared loader while the page view is returned straight
        // away.
        mImageLoader.displayImage(AdWords.get(position).original_path, iv, mOptions);
        // Attaches the page to the pager given in the constructor before returning it as the
        // page's key.
        viewPager.addView(v);
        return v;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
