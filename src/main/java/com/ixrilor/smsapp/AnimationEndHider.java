/*
 * Animator listener that hides the personal screen's notice layout when an animation ends; the
 * start, cancel and repeat hooks do nothing.
 */
package com.ixrilor.smsapp;

import android.animation.Animator;
import android.view.View;

class AnimationEndHider implements Animator.AnimatorListener {
    final PersonalFragment activity;

    AnimationEndHider(PersonalFragment personalFragment) {
        this.activity = personalFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancelled animation still hides it, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        activity.noticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
