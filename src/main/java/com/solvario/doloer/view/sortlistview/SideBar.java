package com.solvario.doloer.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The vertical A-Z (and #) letter bar beside the friend list. Touching a letter tells the listener and
 * shows the letter in the dialog text view.
 */
public class SideBar extends View
{
	public interface OnTouchingLetterChangedListener
	{
		void onTouchingLetterChanged(String s);
	}

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context)
	{
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog)
	{
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int singleHeight = getHeight() / b.length;
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
		for (int i = 0; i < b.length; i++)
		{
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			float xPos = getWidth() / 2 - paint.measureText(b[i]) / 2;
			canvas.drawText(b[i], xPos, singleHeight * i + singleHeight, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			choose = -1;
			if (mTextDialog != null)
			{
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		}
		else if (c != choose && c >= 0 && c < b.length)
		{
			choose = c;
			if (onTouchingLetterChangedListener != null)
			{
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null)
			{
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
	{
		this.onTouchingLetterChangedListener = listener;
	}
}
