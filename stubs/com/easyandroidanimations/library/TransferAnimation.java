// Working replacement for easyandroidanimations' TransferAnimation, which no registry serves:
// moves and scales a view onto the destination view's place on screen with Android's own animator.
package com.easyandroidanimations.library;

import android.view.View;

public class TransferAnimation {
    private final View view;
    private View destination;

    public TransferAnimation(View view) {
        this.view = view;
    }

    public TransferAnimation setDestinationView(View destination) {
        this.destination = destination;
        return this;
    }

    public void animate() {
        int[] from = new int[2], to = new int[2];
        view.getLocationOnScreen(from);
        destination.getLocationOnScreen(to);
        float scaleX = (float) destination.getWidth() / view.getWidth();
        float scaleY = (float) destination.getHeight() / view.getHeight();
        // the view scales about its centre, so its centre is moved onto the destination's centre
        view.animate()
                .translationXBy(to[0] + destination.getWidth() / 2f - from[0] - view.getWidth() / 2f)
                .translationYBy(to[1] + destination.getHeight() / 2f - from[1] - view.getHeight() / 2f)
                .scaleX(scaleX).scaleY(scaleY)
                .setDuration(400);
    }
}
