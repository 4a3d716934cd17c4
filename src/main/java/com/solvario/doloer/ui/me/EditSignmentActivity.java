/*
 * Edits the signature passed in the "signature" extra, with a live character counter. The result
 * goes back as a SignmentEvent on EventBus, after which the screen closes. Back closes without
 * posting anything. The top bar follows the stored "game_type" and later "10"/"20" events.
 */
package com.solvario.doloer.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.T;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.event.SignmentEvent;

import de.greenrobot.event.EventBus;

/**
 * Edits the personal signature given in the "signature" extra and hands the new text back to
 * EditPersonalDataActivity as a SignmentEvent; that screen sends it to the server.
 */
public class EditSignmentActivity extends BaseCompatActivity implements View.OnClickListener {
	/**
	 * Shown as the denominator of the counter, e.g. "12/30".
	 */
	static final int MAX_LENGTH = 30;
	LinearLayout ll_back, ll_complete;
	TextView tv_wordsnum;
	EditText et_signment;
	RelativeLayout rl_topbar;
	String mSignature;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_edit_signment);
	}

	@Override
	public void beforeInitView() {
		mSignature = getIntent().getStringExtra("signature");
		// A missing extra becomes "", so setText and the length count start from an empty field.
		if (mSignature == null) {
			mSignature = "";
		}
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		ll_complete = findView(this, R.id.ll_complete);
		tv_wordsnum = findView(this, R.id.tv_wordsnum);
		et_signment = findView(this, R.id.et_signment);
		rl_topbar = findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		et_signment.setText(mSignature);
		// Places the cursor at the end of the prefilled text.
		et_signment.setSelection(et_signment.getText().length());
		tv_wordsnum.setText(et_signment.getText().length() + "/" + MAX_LENGTH);
		changeTheme(SPUtil.get(this, "game_type", "20"));
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
		et_signment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the untrimmed text, spaces included.
				tv_wordsnum.setText(s.length() + "/" + MAX_LENGTH);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_complete:
			// Leading and trailing spaces are dropped before the check, so "   " counts as empty
			// and the screen stays open with a toast; otherwise the trimmed text is posted and the
			// screen finishes.
			String text = et_signment.getText().toString().trim();
			if (text.length() <= 0) {
				T.simpleShow(this, "请输入签名");
			} else {
				EventBus.getDefault().post(new SignmentEvent(text));
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		if (event.getMsg().equals("10") || event.getMsg().equals("20")) {
			changeTheme(event.getMsg());
		}
	}

	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
}
