package com.raldedex.qianhong.module.training.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 页面即传入的Fragment列表。
 * Pages are always the fragments in the given list: callers build new fragments on every load,
 * set a new adapter and then call those new fragments directly, so nothing may be reused from an
 * earlier adapter or from a restored state.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    /**
     * Fragments restored by the FragmentManager after a recreation are old copies the caller holds
     * no reference to: remove them so the pager instantiates the caller's own fragments instead.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        FragmentTransaction transaction = null;
        for (String key : bundle.keySet()) {
            if (!key.startsWith("f")) {
                continue;
            }
            Fragment old = mFragmentManager.getFragment(bundle, key);
            if (old != null && !mFragmentList.contains(old)) {
                if (transaction == null) {
                    transaction = mFragmentManager.beginTransaction();
                }
                transaction.remove(old);
            }
        }
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        }
    }
}
