/*
 * The personal centre's ScrollView: while the list is pulled down past its top, the header
 * image handed in by setImageView grows with the pull; on release it goes back to its height.
 */
package com.lorsavex.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private ImageView imageView;
	private int imageHeight;
	private float startY = -1;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (startY < 0) {
						startY = ev.getY();
						imageHeight = imageView.getHeight();
					}
					int pull = (int) (ev.getY() - startY) / 2;
					if (pull > 0) {
						setImageHeight(imageHeight + pull);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0) {
					setImageHeight(imageHeight);
					startY = -1;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = height;
		imageView.setLayoutParams(params);
	}
}
