/*
 * Backs a ListView of contacts whose first five rows are fixed entries and whose later rows are
 * friends grouped under a sort letter. getView reuses row views through ViewHolder and draws each
 * row by its position. It also attaches click and long-click listeners that open other activities
 * or ask to delete a friend. A letter header appears only on the first friend row of its letter,
 * found by comparing getSectionForPosition with getPositionForSection. A separate selection list
 * is kept through toggleChecked.
 */
package com.solvario.doloer.view.sortlistview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.core.util.L;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.view.BadgeView;
import com.solvario.doloer.R;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.ui.add.MyRoomActivity;
import com.solvario.doloer.ui.ass.AssActivity;
import com.solvario.doloer.ui.corps.CorpsActivity;
import com.solvario.doloer.ui.corps.RecommendCorpsActivity;
import com.solvario.doloer.ui.me.AddRoleActivity;
import com.solvario.doloer.ui.msg.NewFriendActivity;
import com.solvario.doloer.ui.msg.PersonalDetailActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer
{
	/**
	 * Beans chosen through toggleChecked; kept apart from mList, so replacing the data with
	 * updateListView does not clear it.
	 */
	private List<SortFriendListBean> mSelectedList;
	/**
	 * Rows in display order: positions 0 to 4 are the fixed entries and the rest are friends.
	 * Never null, since both the constructor and updateListView swap a null list for an empty one.
	 */
	private List<SortFriendListBean> mList;
	private Context mContext;
	/**
	 * Number of fixed leading rows. The tests of position > FirstItemsLength - 1 pick out friend
	 * rows, and getPositionForSection starts its search here so fixed rows never become letter
	 * heads.
	 */
	int FirstItemsLength = 5;
	List<SortFriendListBean> mFirstItems;
	/**
	 * Identities passed to CorpsActivity from rows 3 and 4; when a row's signature is set but its
	 * identity is empty, tapping that row opens nothing.
	 */
	public String corps_identity1, corps_identity2;

	LayoutInflater mInflater;

	/**
	 * @param mContext
	 * @param list
	 * @param corps_identity1
	 * @param corps_identity2
	 */
	public ContactsSortAdapter(Context mContext,
	        List<SortFriendListBean> list, String corps_identity1,
	        String corps_identity2)
	{
		super();
		this.mContext = mContext;
		this.corps_identity1 = corps_identity1;
		this.corps_identity2 = corps_identity2;
		mSelectedList = new ArrayList<SortFriendListBean>();
		// The caller's list is kept by reference, not copied, so later changes to it appear once
		// notifyDataSetChanged runs.
		if (list == null)
		{
			mList = new ArrayList<SortFriendListBean>();
		}
		else
		{
			this.mList = list;
		}
	}
	
	/**
	 * Both stay null until the matching setonClick overload is called, and the row 0 tap and the
	 * delete confirmation call them directly, so they must be set before those rows are used.
	 */
	LongClickCallBack icallBack=null;
	ClickCallBack clickCallBack=null;
	/**
	 * @param iBack
	 */
	public void setonClick(LongClickCallBack iBack)
	{
		icallBack=iBack;
	}
	/**
	 * @param iClickCallBack
	 */
	public void setonClick(ClickCallBack iClickCallBack)
	{
		clickCallBack=iClickCallBack;
		
	}
	

	/**
	 * 更新
	 * 
	 * @param list
	 */
	public void updateListView(List<SortFriendListBean> list)
	{
		if (list == null)
		{
			mList = new ArrayList<SortFriendListBean>();
		}
		else
		{
			this.mList = list;
		}
		// Redraws every row; the selection list is left as it was.
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return this.mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are plain positions, so they shift whenever the list is replaced.
		return position;
	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored as the row's tag.
	 */
	public static class ViewHolder
	{
		public TextView tvName;
		public TextView tvLabel;
		public CircleImageView rivPortrait;
		public TextView tvLetter;
		public ImageView ivGameType1;
		public ImageView ivGameType2;
		public RelativeLayout rl_friendItem;
		BadgeView badgeView;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final SortFriendListBean mContent = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
			        R.layout.msg_item_friendlist, null);
			viewHolder.tvName = (TextView) convertView
			        .findViewById(R.id.msg_friendlist_tv_name);
			viewHolder.tvLabel = (TextView) convertView
			        .findViewById(R.id.msg_friendlist_tv_label);
			viewHolder.tvLetter = (TextView) convertView
			        .findViewById(R.id.msg_friendlist_tv_catalog);
			viewHolder.rivPortrait = (CircleImageView) convertView
			        .findViewById(R.id.msg_friendlist_riv_portrait);
			viewHolder.ivGameType1 = (ImageView) convertView
			        .findViewById(R.id.msg_friendlist_iv_gametype1);
			viewHolder.ivGameType2 = (ImageView) convertView
			        .findViewById(R.id.msg_friendlist_iv_gametype2);
			// 获取条目整个布局,用于设置点击事件
			viewHolder.rl_friendItem = (RelativeLayout) convertView
			        .findViewById(R.id.rl_friendItem);
			// 红色动态更新标签,0为不显示
			viewHolder.badgeView = (BadgeView) convertView
			        .findViewById(R.id.newfriendsnum);
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row, the fixed ones included, needs a non-empty sortLetters because its first
		// character is read here. Example: with friends at 5 A, 6 A and 7 B, position 6 gets
		// section 65 and getPositionForSection(65) returns 5, so its header hides; position 7
		// finds itself and shows B.
		int section = getSectionForPosition(position);
		// 为每一段第一个元素显示首字母
		if (position > FirstItemsLength - 1)
		{
			// Hidden on friend rows because a recycled row 0 view may still show the unread badge.
			viewHolder.badgeView.setVisibility(View.INVISIBLE);
			if (position == getPositionForSection(section))
			{
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.sortLetters);
			}
			else
			{
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		}
		else
		{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		L.i("position+name", position + "||" + mList.get(position).name + "||"
		        + section + "||" + getPositionForSection(section));
		viewHolder.tvName.setText(this.mList.get(position).name);
		// Only rows 2 to 4 set a label below; every other row shows none.
		viewHolder.tvLabel.setText("");
		// 显示图标
		if (position > FirstItemsLength - 1)
		{
			ImageLoader.getInstance().displayImage(
			        this.mList.get(position).portraitUrl,
			        viewHolder.rivPortrait,
			        AppConfig.DEFAULT_IMG_OPTIONS_PERSON);

			// The game type picks the two icons: 2 shows both, 20 only the first, 10 only the
			// second and 0 neither. Any other value leaves them as the reused view had them.
			// gametype must be non-null on friend rows.
			if (this.mList.get(position).gametype.equals("2"))
			{
				viewHolder.ivGameType1.setVisibility(View.VISIBLE);
				viewHolder.ivGameType2.setVisibility(View.VISIBLE);
			}
			else if (this.mList.get(position).gametype.equals("20"))
			{
				viewHolder.ivGameType1.setVisibility(View.VISIBLE);
				viewHolder.ivGameType2.setVisibility(View.INVISIBLE);

			}
			else if (this.mList.get(position).gametype.equals("10"))
			{
				viewHolder.ivGameType1.setVisibility(View.INVISIBLE);
				viewHolder.ivGameType2.setVisibility(View.VISIBLE);
			}
			else if (this.mList.get(position).gametype.equals("0"))
			{
				viewHolder.ivGameType1.setVisibility(View.INVISIBLE);
				viewHolder.ivGameType2.setVisibility(View.INVISIBLE);
			}
		}
		
		else
		{
		    // Fixed rows show no game icon, and only row 0 below can show the badge.
		    viewHolder.ivGameType1.setVisibility(View.INVISIBLE);
			viewHolder.ivGameType2.setVisibility(View.INVISIBLE);
			viewHolder.badgeView.setVisibility(View.INVISIBLE);
			switch (position)
			{
				case 0:
					viewHolder.rivPortrait
					        .setImageResource(R.drawable.msg_ic_newfriend);
					// The unread count is read from the preference key unreadfrinum, and the badge
					// shows that stored text only when it parses above zero: 3 shows 3, while 0
					// hides it.
					if (StringUtil.toInt(SPUtil.get(mContext,
					        "unreadfrinum", "0")) > 0)
					{
						viewHolder.badgeView.setText(SPUtil.get(
						        mContext, "unreadfrinum", "0"));
						viewHolder.badgeView.setVisibility(View.VISIBLE);
					}
					else
					{
						viewHolder.badgeView.setVisibility(View.INVISIBLE);
					}
					break;
				case 1:
					viewHolder.rivPortrait
					        .setImageResource(R.drawable.msg_ic_kaihei);
					break;
				case 2:
					// Rows 2 to 4 fall back to a built-in image when portraitUrl is empty; the
					// field must be non-null because equals is called on it.
					if (mList.get(position).portraitUrl.equals(""))
					{
						viewHolder.rivPortrait
						        .setImageResource(R.drawable.main_me_ic_mygroup);
					}
					else
					{
						ImageLoader.getInstance().displayImage(
						        this.mList.get(position).portraitUrl,
						        viewHolder.rivPortrait,
						        AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					}
					viewHolder.tvLabel.setText(mList.get(position).signature);
					break;
				case 3:
					if (mList.get(position).portraitUrl.equals(""))
					{
						viewHolder.rivPortrait
						        .setImageResource(R.drawable.main_me_ic_myteam);
					}
					else
					{
						ImageLoader.getInstance().displayImage(
						        this.mList.get(position).portraitUrl,
						        viewHolder.rivPortrait,
						        AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					}
					viewHolder.tvLabel.setText(mList.get(position).signature);
					break;
				case 4:
					if (mList.get(position).portraitUrl.equals(""))
					{
						viewHolder.rivPortrait
						        .setImageResource(R.drawable.main_me_ic_myteam);
					}
					else
					{
						ImageLoader.getInstance().displayImage(
						        this.mList.get(position).portraitUrl,
						        viewHolder.rivPortrait,
						        AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					}
				    viewHolder.tvLabel.setText(mList.get(position).signature);
					break;
			}
		}

		// 给条目设置点击事件
		viewHolder.rl_friendItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every tap first shows a two-second toast with the position and both identities,
				// before any navigation.
				T.show(mContext,position + "||"+corps_identity1+"||"+corps_identity2, 2000);
				// Friend rows open the detail screen for that row's cust_id.
				if (position > FirstItemsLength - 1)
				{
					Intent intent = new Intent(mContext,
					        PersonalDetailActivity.class);
					intent.putExtra("cust_id",
					        mList.get(position).cust_id);
					mContext.startActivity(intent);
				}
				else if (position == 0)
				{
					// Clears the stored unread count so the next draw of row 0 hides the badge,
					// then calls clickCallBack and opens NewFriendActivity.
					SPUtil.put(mContext, "unreadfrinum", "0");
					clickCallBack.onClickButton();
					mContext.startActivity(new Intent(mContext,
					        NewFriendActivity.class));
				}
				else if (position == 1)
				{
					// Rows 1, 3 and 4 need a stored part_id. Without one, a dialog appears whose
					// positive button opens AddRoleActivity and whose other button only dismisses.
					if (StringUtil.isEmpty(SPUtil.get(
					        mContext, "part_id", "")))
					{
						DialogHelper.showDialog(mContext, "提醒",
						        "请至少绑定一个游戏角色\n" + "这样才能体验本功能",
						        "我再看看",
						        "快去绑定",
						        new DialogInterface.OnClickListener() {
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        mContext.startActivity(new Intent(
								                mContext,
								                AddRoleActivity.class));
								        dialog.dismiss();
							        }
						        },
						        new DialogInterface.OnClickListener() {
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        dialog.dismiss();
							        }
						        });
					}
					else
					{
						mContext.startActivity(new Intent(
						        mContext, MyRoomActivity.class));
					}
				}
				else if (position == 2)
				{
					// On row 2 an empty signature only shows a toast; otherwise the row opens
					// AssActivity for its corps_id with is_yn set to Y.
					if (mList.get(position).signature
					        .equals(""))
					{
						T.simpleShow(mContext,"暂无社团");
					}
					else
					{
						Intent it = new Intent(
						        mContext,
						        AssActivity.class);
						it.putExtra("corps_id",
						        mList.get(position).corps_id);
						it.putExtra("is_yn", "Y");
						mContext.startActivity(it);
					}
				}
				else if (position == 3)
				{
					if (StringUtil.isEmpty(SPUtil.get(
					        mContext, "part_id", "")))
					{
						DialogHelper.showDialog(mContext, "提醒",
						        "请至少绑定一个游戏角色\n" + "这样才能体验本功能",
						        "我再看看",
						        "快去绑定",
						        new DialogInterface.OnClickListener() {
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        mContext.startActivity(new Intent(
								                mContext,
								                AddRoleActivity.class));
								        dialog.dismiss();
							        }
						        },
						        new DialogInterface.OnClickListener() {
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        dialog.dismiss();
							        }
						        });
					}
					else if (mList.get(position).signature
					        .equals(""))
					{
						// On row 3 an empty signature opens the recommendation screen with game
						// type 10; row 4 does the same with 20.
						Intent it = new Intent(
						        mContext,
						        RecommendCorpsActivity.class);
						it.putExtra("game_type", "10");
						mContext.startActivity(it);
					}
					else
					{
						// With a signature set, row 3 opens CorpsActivity only if corps_identity1
						// is non-empty; otherwise the tap does nothing beyond the toast.
						if (!corps_identity1.equals(""))
						{
							Intent it = new Intent(
							        mContext,
							        CorpsActivity.class);
							it.putExtra("corps_id", mList
							        .get(position).corps_id);
							it.putExtra("corps_identity",
							        corps_identity1);
							mContext.startActivity(it);
						}
					}
				}
				else if (position == 4
				        && position == FirstItemsLength - 1)
				{
					// This branch runs only while FirstItemsLength is 5, since both conditions
					// must hold. It mirrors row 3, using game type 20 and corps_identity2.
					if (StringUtil.isEmpty(SPUtil.get(
					        mContext, "part_id", "")))
					{
						DialogHelper.showDialog(mContext, "提醒",
						        "请至少绑定一个游戏角色\n" + "这样才能体验本功能",
						        "我再看看",
						        "快去绑定",
						        new DialogInterface.OnClickListener() {
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        mContext.startActivity(new Intent(
								                mContext,
								                AddRoleActivity.class));
								        dialog.dismiss();
							        }
						        },
						        new DialogInterface.OnClickListener() {
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        dialog.dismiss();
							        }
						        });
					}
					else if (mList.get(position).signature
					        .equals(""))
					{
						Intent it = new Intent(
						        mContext,
						        RecommendCorpsActivity.class);
						it.putExtra("game_type", "20");
						mContext.startActivity(it);
					}
					else
					{
						if (!corps_identity2.equals(""))
						{
							Intent it = new Intent(
							        mContext,
							        CorpsActivity.class);
							it.putExtra("corps_id", mList
							        .get(position).corps_id);
							it.putExtra("corps_identity",
							        corps_identity2);
							mContext.startActivity(it);
						}
					}
				}
			}
		});
		// 给条目设置长点击事件
		viewHolder.rl_friendItem.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Only friend rows offer deletion. Confirming passes the friend's fri_id and type
				// 12 to icallBack, then shows the id in a toast.
				if (position > FirstItemsLength - 1)
				{
					DialogHelper.showDialog(mContext, "提醒", "确定删除该好友？",
					        new DialogInterface.OnClickListener() {
						        public void onClick(
						                DialogInterface dialog,
						                int which)
						        {
							        icallBack.onClickButton(mList.get(position)
							                .fri_id, "12");
							       
							        T.show(mContext,mList.get(position)
							                .fri_id+"", 2000);
							        dialog.dismiss();
						        }
					        },
					        new DialogInterface.OnClickListener() {
						        public void onClick(
						                DialogInterface dialog,
						                int which)
						        {
							        dialog.dismiss();
						        }
					        });
				}
				// A friend row's long press is consumed, so the click listener does not also run
				// when the finger lifts. On the fixed rows it stays unconsumed.
				return position > FirstItemsLength - 1;
			}
		});
		return convertView;
	}

	public interface LongClickCallBack
	{
		void onClickButton(String fri_id, String fri_type);
	}

	public interface ClickCallBack
	{
		void onClickButton();
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position)
	{
		// The section is the raw character code of the first letter, e.g. B gives 66.
		return mList.get(position).sortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section)
	{
		// Scans linearly from the first friend row and returns the first index whose upper-cased
		// first letter equals section, or -1 when none matches.
		for (int i = FirstItemsLength; i < getCount(); i++)
		{
			String sortStr = mList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase(Locale.CHINESE)
			        .charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}

	/**
	 * Membership uses the list's contains, so it depends on the bean's equals.
	 */
	private boolean isSelected(SortFriendListBean model)
	{
		return mSelectedList.contains(model);
	}

	/**
	 * @param position
	 */
	public void toggleChecked(int position)
	{
		// Flips membership of the bean at position: adds it if absent and removes it if present.
		if (isSelected(mList.get(position)))
		{
			removeSelected(position);
		}
		else
		{
			setSelected(position);
		}
	}

	private void setSelected(int position)
	{
		// The contains check keeps each bean in the selection at most once.
		if (!mSelectedList.contains(mList.get(
		        position)))
		{
			mSelectedList.add(mList.get(position));
		}
	}

	/**
	 * @param position
	 */
	private void removeSelected(int position)
	{
		if (mSelectedList.contains(mList.get(
		        position)))
		{
			mSelectedList.remove(mList.get(position));
		}
	}

	public List<SortFriendListBean> getSelectedList()
	{
		// Returns the live list rather than a copy, so a caller's edits change the adapter's
		// selection.
		return this.mSelectedList;
	}
}
