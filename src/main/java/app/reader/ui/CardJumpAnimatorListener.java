/*
 * Animator listener that hides the fragment's cardJump view with GONE when an animation ends.
 */
package app.reader.ui;

import android.animation.Animator;
import android.view.View;

import org.jetbrains.annotations.Nullable;

public final class CardJumpAnimatorListener implements Animator.AnimatorListener {
    public final TextFragment fragment;

    /**
     * Left empty: a cancelled Animator still reports onAnimationEnd afterwards, so a cancelled
     * animation hides the card too.
     */
    @Override
    public void onAnimationCancel(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationStart(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
        // Hiding waits for the end, so the card stays on screen while it animates.
        this.fragment.cardJump.setVisibility(View.GONE);
    }

    public CardJumpAnimatorListener(TextFragment fragment) {
        this.fragment = fragment;
    }
}
