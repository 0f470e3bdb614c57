/*
 * Supplies the pager with 14 category tabs, each creating a new fragment and a fixed title. The
 * pager takes the page count from getCount and then calls getItem and getPageTitle for positions 0
 * to 13.
 */
package com.lordezo.news.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPageAdapter extends FragmentPagerAdapter {
	
	/**
	 * Has to match the number of cases in getItem and getPageTitle; a position without a case gets
	 * a null fragment and a null title.
	 */
	int numberOfTabs = 14;

	public TabPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so
		// each tab's fragment is normally created once and then reused.
		Fragment fragment = null;
		
		switch(position)
		{
		case 0:
			 fragment = new Latest();
			break;	
			
		case 1:
			fragment = new HomeLead();
			break;	
		
		case 2:
			fragment = new National();
			break;

		case 3:
			 fragment = new Politics();
			break;
		case 4:
			fragment = new International();
			break;
		case 5:
			fragment = new Sports();
			break;
		case 6:
			fragment = new Law();
			break;
		case 7:
			fragment = new Finance();
			break;
		case 8:
			fragment = new Entertainment();
			break;
		case 9:
			fragment = new Lifestyle();
			break;
		case 10:
			 fragment = new SciTech();
			break;	
		case 11:
			fragment = new Education();
			break;
		case 12:
			fragment = new Literature();
			break;
		case 13:
			fragment = new Feature();
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		String title = null;
		// Titles line up with the fragments in getItem by position; a title reordered here has to
		// be reordered there too.
		switch(position)
		{
			case 0:
				title = "সর্বশেষ সংবাদ";	
				break;
			case 1:
				title = "প্রচ্ছদ";	
				break;
			
			case 2:
				title = "\u099c\u09be\u09a4\u09c0\u09df"; 
				break;
			case 3:
				title = "রাজনীতি"; 
				break;
			case 4:
				title = "আন্তর্জাতিক"; 
				break;
			case 5:
				title = "খেলাধুলা"; 
				break;
			case 6:
				title = "আইন-আদালত"; 
				break;
			case 7:
				title = "অর্থ-বাণিজ্য"; 
				break;
			case 8:
				title = "বিনোদন"; 
				break;
			case 9:
				title = "লাইফস্টাইল"; 
				break;
			case 10:
				title = "বিজ্ঞান-প্রযুক্তি"; 
				break;
			case 11:
				title = "শিক্ষাঙ্গন"; 
				break;
			case 12:
				title = "সাহিত্য"; 
				break;
			case 13:
				title = "ফিচার"; 
				break;
				
		}
			
		return title;
	}

	@Override
	public int getCount() {
		return numberOfTabs;
	}

}
