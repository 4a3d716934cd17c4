package com.solvario.doloer.ui.me;

import com.solvario.doloer.R;

/**
 * Shows the user's tickets page, given by the "Url" extra: the activity page's screen under its own
 * header.
 */
public class TicketDetailActivity extends MyActivityDetailActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_ticket_detail);
	}
}
