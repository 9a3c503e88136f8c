/*
 * Serves fragments to a ViewPager from a FragmentPagerItems list. Each page's fragment, title and
 * width come from its FragmentPagerItem. Fragments the pager creates or reattaches are remembered
 * per position through weak references, and dropped when the pager destroys that page.
 */
package com.lanteria.yz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.lanteria.yz.widget.FragmentPagerItem;
import com.lanteria.yz.widget.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class ItemPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Weak references let a fragment be freed without this cache keeping it alive; the cache
	 * starts sized to the page count.
	 */
	private final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;
	private final FragmentPagerItems items;

	public ItemPagerAdapter(FragmentManager fm, FragmentPagerItems items) {
		super(fm);
		this.items = items;
		fragmentCache = new SparseArrayCompat<>(items.size());
	}

	@Override public int getCount() {
		return items.size();
	}

	@Override public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
		// this position yet; the item builds it with the list's context.
		return getItemAt(position).instantiate(items.getContext(), position);
	}

	@Override public Object instantiateItem(ViewGroup container, int position) {
		// super either reattaches a fragment the manager already holds or creates one through
		// getItem, so both cases are cached.
		Object fragment = super.instantiateItem(container, position);
		if (fragment instanceof Fragment) {
			fragmentCache.put(position, new WeakReference<>((Fragment) fragment));
		}
		return fragment;
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentCache.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override public CharSequence getPageTitle(int position) {
		return getItemAt(position).getTitle();
	}

	@Override public float getPageWidth(int position) {
		// The width is the fraction of the pager's width that this page takes, where 1.0 fills the
		// pager.
		return getItemAt(position).getWidth();
	}

	protected FragmentPagerItem getItemAt(int position) {
		return items.get(position);
	}

}
