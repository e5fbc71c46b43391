/*
 * Entry screen. It loads the main layout and sends both of its buttons to one click handler. That
 * handler opens the 2D activity and finishes this one, so either button leads to the same 2D
 * screen, and back does not return here.
 */
package com.qf.math.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qf.math.R;

/**
 * 入口界面，点击任一按钮进入二维界面
 */
public class QFActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Button to2d = this.findViewById(R.id.btn_to2d);
		Button to3d = this.findViewById(R.id.btn_to3d);
		to2d.setOnClickListener(this);
		to3d.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		this.startActivity(new Intent(this, QFActivity2D.class));
		this.finish();
	}
}
