// Working replacement for easyandroidanimations' FadeInAnimation, which no registry serves:
// makes a view visible and fades it from transparent to opaque with Android's own animator.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation {
    private final View view;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(500);
    }
}
