/*
 * Builds a drop-down popup with one or two text rows, inflated from popup_window_teamleader, and
 * sets its background and row labels from two code strings. setonClick stores the callback, and
 * showPopupWindow shows or hides the popup under an anchor view. Tapping a row closes the popup
 * and passes that row's visible label to ICallBack, so callers act on the label text rather than
 * on a row position.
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

/**
 * 更多类型的弹窗（显示“审批”或者“退出”），封装到自定义popup中
 */
public class AssMorePopupwindow extends PopupWindow {
	private View contentView; 
	/**
	 * Screen width in pixels, read once in the constructor; it sets both the popup width and its
	 * drop-down offset.
	 */
	int width ;
	int height;
	/**
	 * Null until setonClick is called, and both row listeners call it with no check, so a callback
	 * must be set before a row can be tapped.
	 */
	ICallBack icallBack = null;
	
	public AssMorePopupwindow(Activity context,String teamIdentity,String gameType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_window_teamleader, null);
		
		height = context.getWindowManager().getDefaultDisplay().getHeight();
		width = context.getWindowManager().getDefaultDisplay().getWidth();
		
		// 设置弹窗的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(width/3);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 点击外部可关闭
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		
		// The literal is octal zero, so the color value is 0, a fully transparent background.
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
			ll_item2.setVisibility(View.GONE);
		}else if(teamIdentity.equals("20")){
			popwindow_item1.setText("审批");
			popwindow_item2.setText("退出");
			ll_item2.setVisibility(View.VISIBLE);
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
				// The popup is dismissed before the callback runs, so it is already closed when
				// the handler acts on the label.
				dismiss();
				icallBack.onClickButton(popwindow_item1.getText().toString());
			}
		});
		
		// 第二项
		ll_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("TEAM","TEAM");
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
