/*
 * Builds a drop-down popup with one or two text rows from the same popup_window_teamleader layout,
 * but maps the identity codes to a different set of labels, including 解散. setonClick stores the
 * callback, and showPopupWindow shows or hides the popup against an anchor view. A tapped row
 * closes the popup and reports its visible label text to ICallBack, so the label itself tells the
 * caller which action was chosen.
 */
package com.solvario.doloer.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvario.doloer.R;

public class CorpsMorePopupwindow extends PopupWindow {
	private View contentView;
	/**
	 * Screen width in pixels; a third of it is the popup width, and two thirds of it is the
	 * drop-down x offset.
	 */
	int width;
	int height;
	/**
	 * Stays null until setonClick is called, and both listeners call it directly, so the callback
	 * must be set before the popup is shown.
	 */
	ICallBack icallBack = null;

	public CorpsMorePopupwindow(Activity context, String teamIdentity, String gameType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_window_teamleader, null);

		height = context.getWindowManager().getDefaultDisplay().getHeight();
		width = context.getWindowManager().getDefaultDisplay().getWidth();

		// 设置弹窗的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(width / 3);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// Octal zero gives color 0, which makes the background fully transparent.
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		LinearLayout ll_item1 = (LinearLayout) contentView.findViewById(R.id.ll_item1); // 第一栏
		final LinearLayout ll_item2 = (LinearLayout) contentView.findViewById(R.id.ll_item2);// 第二栏

		LinearLayout pop_layout = (LinearLayout) contentView.findViewById(R.id.pop_layout); // popwindow布局

		final TextView popwindow_item1 = (TextView) contentView.findViewById(R.id.popwindow_item1); // popwindow第一个页签的文本显示
		final TextView popwindow_item2 = (TextView) contentView.findViewById(R.id.popwindow_item2); // popwindow第二个页签的文本显示

		// 根据游戏类型改变背景
		if (gameType.equals("10")) {
			pop_layout.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		} else {
			pop_layout.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
		// 根据身份确定popup上面两项的显示
		if(teamIdentity.equals("10")){
			popwindow_item1.setText("审批");
			popwindow_item2.setText("解散");
			ll_item2.setVisibility(View.VISIBLE);
		}else if(teamIdentity.equals("20")){
			popwindow_item1.setText("审批");
			ll_item2.setVisibility(View.GONE);
		}else 
			if(teamIdentity.equals("30")){
			popwindow_item1.setText("退出");
			ll_item2.setVisibility(View.GONE);
		}
		
		// 第一项
		ll_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("ADD","ADD");
				dismiss();
				icallBack.onClickButton(popwindow_item1.getText().toString());
			}
		});
		// 第二项
		ll_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("TEAM","TEAM");
				// The popup closes first, then the caller receives the second row's label, which
				// is 解散 for identity "10".
				dismiss();
				icallBack.onClickButton(popwindow_item2.getText().toString());
			}
		});
	}
	
	/**
     * 点击监听
     * @param iBack
     */
    public void setonClick(ICallBack iBack){
    	icallBack = iBack;
    }
    /**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// A call while the popup is already showing dismisses it, so repeated taps on the same
		// anchor switch it open and closed.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, width * 2 / 3	, 0);
			Log.i("width",parent.getLayoutParams().width+"");
		} else {
			this.dismiss();
		}
	}
	 /**
		 * 接口
		 */
		public interface ICallBack{
			/**
			 * 入口方法
			 */
			public void onClickButton(String text);
		}
}
