/*
 * Template activity: onCreate inflates the layout, creates the presenter, then calls initViews and
 * initData in that order, and onStart calls loadOnStart on every start. It implements the click,
 * checkbox and radio listener interfaces with empty defaults, so subclasses override only the ones
 * they register through the set*Listeners helpers.
 */
package com.rallerel.addison.fingerprintlockscreen.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity<T> extends AppCompatActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	private T presenter;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply the default font from the application
		// class to the views inflated here.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract T createPresenter();

	protected T getPresenter() {
		return presenter;
	}

	protected void setClickListeners(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	protected void setCheckedListeners(CompoundButton... views) {
		for (CompoundButton view : views) {
			view.setOnCheckedChangeListener(this);
		}
	}

	protected void setRadioListeners(RadioGroup... views) {
		for (RadioGroup view : views) {
			view.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// should be overriden if used
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// should be overriden if used
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// should be overriden if used
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());
		// The layout is set first so findViewById works in initViews, and the presenter exists
		// before initViews and initData, so either may call getPresenter.
		presenter = createPresenter();
		initViews();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadOnStart();
	}

	protected abstract void loadOnStart();
}
