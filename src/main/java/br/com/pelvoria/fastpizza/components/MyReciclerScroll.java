/*
 * Adds up vertical scroll distance on a RecyclerView and calls hide or show once it passes the
 * threshold in the current direction, leaving subclasses to decide what those do.
 */
package br.com.pelvoria.fastpizza.components;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public abstract class MyReciclerScroll extends RecyclerView.OnScrollListener {

    static final float MINIMUM = 10;
    int scrollDist = 0;
    boolean isVisible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Checked before this event's dy is added, so the switch happens one scroll event after
        // the threshold is crossed.
        if (isVisible && scrollDist > MINIMUM) {
            hide();
            scrollDist = 0;
            isVisible = false;
        } else if (!isVisible && scrollDist < -MINIMUM) {
            show();
            scrollDist = 0;
            isVisible = true;
        }

        // Only movement toward switching visibility is counted; scrolling the other way is ignored
        // rather than subtracted.
        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDist += dy;
        }
    }

    public abstract void show();

    public abstract void hide();

}
