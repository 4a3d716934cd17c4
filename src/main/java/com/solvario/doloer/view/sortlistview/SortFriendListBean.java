/*
 * One row of the sorted friend list, adding the sort letter, spelling tokens and the per-friend
 * ids, game type and signature that the adapter reads.
 */
package com.solvario.doloer.view.sortlistview;

/**
 * 排序后的实体类
 */
public class SortFriendListBean extends Contact
{
	public String sortLetters; // 显示数据拼音的首字母
	public SortToken sortToken = new SortToken(); // 数据拼音的前缀

	public String fri_id;
	public String cust_id;
	public String gametype;
	public String signature;//个性说明
	public String corps_id = ""; 
	
	
	public SortFriendListBean(String name, 
	        String portraitUrl, final String doloerId)
	{
	    
		super(name, portraitUrl, doloerId);
		
		
	}
	 
    
}
