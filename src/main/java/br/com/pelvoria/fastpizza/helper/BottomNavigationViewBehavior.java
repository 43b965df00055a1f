/*
 * Slides a bottom navigation bar out of view while content scrolls one way and back in when it
 * scrolls the other, as a CoordinatorLayout behavior. The bar's height is stored at each layout
 * and reused as the downward offset, and only vertical nested scrolls are tracked.
 */
package br.com.pelvoria.fastpizza.helper;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

	/**
	 * Height in pixels from the latest layout pass; it is 0 before the first layout, so an earlier
	 * slide-down would not move the bar.
	 */
	private int height;

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
		height = child.getHeight();
		return super.onLayoutChild(parent, child, layoutDirection);
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                       @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
		// Equality rather than a bit test means a scroll that declares both horizontal and
		// vertical axes is not tracked.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

		// The sign of the consumed vertical distance picks the direction, and a zero value leaves
		// the bar where it is.
		if (dyConsumed > 0) {
			slideDown(child);
		} else if (dyConsumed < 0) {
			slideUp(child);
		}
	}

	private void slideUp(BottomNavigationView child) {
		child.clearAnimation();
		child.animate().translationY(0).setDuration(200);
	}

	private void slideDown(BottomNavigationView child) {
		child.clearAnimation();
		child.animate().translationY(height).setDuration(200);
	}
}
