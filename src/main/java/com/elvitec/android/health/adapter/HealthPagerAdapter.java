/*
 * Supplies two recipe pages to a ViewPager and picks each page's fragment from the application's
 * shared search flag at the moment the page is created. With the flag "yes", page 0 is
 * RecipeSearchFragment2 and page 1 is RecipeSearchFragment. With "no", they are
 * ComprehensiveRecipeFragment and MostCollectedRecipeFragment.
 */
package com.elvitec.android.health.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.fragment.ComprehensiveRecipeFragment;
import com.elvitec.android.health.fragment.MostCollectedRecipeFragment;
import com.elvitec.android.health.fragment.RecipeSearchFragment;
import com.elvitec.android.health.fragment.RecipeSearchFragment2;

/**
 * ViewPager的适配器，按是否处于搜索状态返回不同的Fragment
 */
public class HealthPagerAdapter extends FragmentPagerAdapter {
	private com.elvitec.android.health.KYunHealthApplication app;

	public HealthPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The flag is read afresh on each call. FragmentPagerAdapter calls getItem only when it
		// has no fragment stored for that position, so a later change to the flag does not replace
		// pages already created.
		app = KYunHealthApplication.getInstance();
		Fragment f = new Fragment();
		switch (position) {
		case 0:
			if ("yes".equals(app.getShareIsSearch())) {
				return new RecipeSearchFragment2();
			} else if ("no".equals(app.getShareIsSearch())) {
				return new ComprehensiveRecipeFragment();
			}
			break;
		case 1:
			if ("yes".equals(app.getShareIsSearch())) {
				return new RecipeSearchFragment();
			} else if ("no".equals(app.getShareIsSearch())) {
				return new MostCollectedRecipeFragment();
			}
			break;
		}
		// Reached for a position other than 0 or 1, or when the flag is neither "yes" nor "no". In
		// the second case f stays the plain empty Fragment made above.
		if ("yes".equals(app.getShareIsSearch())) {
			f = new RecipeSearchFragment2();
		} else if ("no".equals(app.getShareIsSearch())) {
			f = new ComprehensiveRecipeFragment();
		}
		return f;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 0) {
			// Page titles are just the position digits.
			return "0";
		} else if (position == 1) {
			return "1";
		}
		return null;
	}
}
