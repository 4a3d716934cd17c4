/*
 * Reads both Uris from the intent, shows the thumbnail at once, then has the shared ImageLoader
 * load the full photo into the same ImageView, where it replaces the thumbnail when ready.
 */
package com.solvario.doloer;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvario.doloer.base.BaseCompatActivity;

/**
 * Full-screen view of a chat image: extra "photo" (Uri), shown over the optional "thumbnail" (Uri) while it
 * loads. A tap closes it.
 */
public class PhotoActivity extends BaseCompatActivity implements View.OnClickListener {
	ImageView iv_photo;
	Uri photo, thumbnail;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_activity_photo);
	}

	@Override
	public void beforeInitView() {
		photo = getIntent().getParcelableExtra("photo");
		thumbnail = getIntent().getParcelableExtra("thumbnail");
	}

	@Override
	public void initView() {
		iv_photo = findView(this, R.id.iv_photo);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Either extra may be absent; each step is skipped when its Uri is null.
		if (thumbnail != null) {
			iv_photo.setImageURI(thumbnail);
		}
		if (photo != null) {
			// The Uri's string form is the address given to the loader; with no photo extra, any
			// thumbnail stays.
			ImageLoader.getInstance().displayImage(photo.toString(), iv_photo);
		}
	}

	@Override
	public void bindListener() {
		iv_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onDestroyOpt() {
	}
}
