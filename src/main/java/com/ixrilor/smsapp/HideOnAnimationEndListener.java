/*
 * Animator listener that hides the given PersonalFragment's tipsLayout by setting it to GONE when
 * an animation ends. Start, cancel and repeat do nothing, and Android calls onAnimationEnd after a
 * cancel as well.
 */
package com.ixrilor.smsapp;

import android.animation.Animator;
import android.view.View;

class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final PersonalFragment owner;

    HideOnAnimationEndListener(PersonalFragment activity) {
        this.owner = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.tipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
