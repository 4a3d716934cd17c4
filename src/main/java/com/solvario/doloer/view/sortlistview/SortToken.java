/*
 * Holds three spelling forms of a name, each starting empty rather than null.
 */
package com.solvario.doloer.view.sortlistview;

public class SortToken
{
	public String simpleSpell = "";// 简拼
	public String wholeSpell = "";// 全拼
	public String chName = "";// 汉字
}
