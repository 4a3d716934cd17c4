/*
 * Draws 27 letter slots of equal height and maps touches to the slot under the finger. Drawing and
 * touch handling share chosen: a touch sets it and invalidates, and onDraw highlights that slot
 * until a lift resets it to -1 and hides the optional dialog view.
 */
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

	/**
	 * Shared by every bar; its length sets the slot count for both drawing and touch mapping.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int chosen = -1;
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
		// Integer slot height: a 540 px bar gives 20 px each, and letter i sits on baseline
		// 20*(i+1), so Z is at 520 and # at 540.
		int singleHeight = getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
		for (int i = 0; i < letters.length; i++)
		{
			paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.GRAY);
			float xPos = getWidth() / 2 - paint.measureText(letters[i]) / 2;
			canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Fraction of the height times 27, truncated: y = 100 of 540 gives 5, "F". Slightly above
		// the top gives a value between -1 and 0, which truncates to 0, "A"; past the bottom gives
		// 27 or more and is ignored.
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			chosen = -1;
			if (mTextDialog != null)
			{
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		}
		else if (c != chosen && c >= 0 && c < letters.length)
		{
			// Reporting only on a slot change means moving within one letter tells the listener
			// once.
			chosen = c;
			if (onTouchingLetterChangedListener != null)
			{
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null)
			{
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Consuming every event, the down included, keeps the following moves and the lift coming
		// to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
	{
		this.onTouchingLetterChangedListener = listener;
	}
}
