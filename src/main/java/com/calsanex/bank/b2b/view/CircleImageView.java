package com.calsanex.bank.b2b.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（专属客服头像等）
 * 
 * Drawn as RoundImageView draws: center-cropped into a circle over the background.
 */
public class CircleImageView extends RoundImageView {

	/**
	 * All drawing comes from RoundImageView; these constructors only pass their arguments on.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
