package com.solvario.doloer.ui.doloer;

import com.solvario.doloer.R;
import com.solvario.doloer.ui.me.PartDetailActivity;

/**
 * Shows a news item's web page, given by the "Url" extra: the role page's screen under its own header.
 */
public class InfoDetailActivity extends PartDetailActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.doloer_activity_info_detail);
	}
}
