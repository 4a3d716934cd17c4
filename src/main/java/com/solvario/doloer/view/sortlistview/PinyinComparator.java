package com.solvario.doloer.view.sortlistview;

import java.util.Comparator;

/**
 * Orders friends by their sort letter, "#" last, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortFriendListBean>
{
	public int compare(SortFriendListBean o1, SortFriendListBean o2)
	{
		if (o1.sortLetters.equals(o2.sortLetters))
		{
			return o1.sortToken.wholeSpell.compareTo(o2.sortToken.wholeSpell);
		}
		if (o1.sortLetters.equals("#"))
		{
			return 1;
		}
		if (o2.sortLetters.equals("#"))
		{
			return -1;
		}
		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}
