/*
 * Drives an info banner view that has two text lines and a stop button; the button calls the
 * onStop callback when one was given. Each new text goes into infoB and the text it replaces moves
 * to infoA, and the view is animated in and out. Showing fades the view in and grows it from 95%
 * scale over 200 ms with deceleration. The hide animator shrinks and fades it over 100 ms with
 * acceleration and sets the view GONE when it ends. A static text history, shared by every
 * instance, keeps the last two strings passed to push.
 */
package app.feed.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.sellara.rolly.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InfoBanner  {
    public final TextView infoA;
    public final TextView infoB;
    @NotNull public final TextView stopButton;
    public final Animator showAnimator;
    public final Animator hideAnimator;
    @NotNull public final View view;
    /**
     * Captured once from the view's visibility at construction and never updated.
     */
    public final boolean wasVisible;

    public InfoBanner(@NotNull View view, @Nullable  Function0<Unit> onStop) {
        super();
        this.view=view;

        this.infoA = (TextView)this.view.findViewById(R.id.txtInfoA);
        this.infoB = (TextView)this.view.findViewById(R.id.txtInfoB);
        this.stopButton = (TextView)this.view.findViewById(R.id.txtStop);
        this.wasVisible = this.view.getVisibility() == View.VISIBLE;
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // With a null onStop the click does nothing.
                if(onStop!=null){
                    onStop.invoke();
                }
            }
        });
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.view, "scaleX", new float[]{0.95F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.view, "scaleY", new float[]{0.95F, 1.0F});
        this.showAnimator = new AnimatorSet();
        ((AnimatorSet)this.showAnimator).playTogether(new Animator[]{alpha, scaleX, scaleY});
        ((AnimatorSet)this.showAnimator).setInterpolator(new DecelerateInterpolator());
        ((AnimatorSet)this.showAnimator).setDuration(200L);
        alpha = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{1.0F, 0.0F});
        scaleX = ObjectAnimator.ofFloat(this.view, "scaleX", new float[]{1.0F, 0.95F});
        scaleY = ObjectAnimator.ofFloat(this.view, "scaleY", new float[]{1.0F, 0.95F});
        this.hideAnimator = new AnimatorSet();
        ((AnimatorSet)this.hideAnimator).playTogether(new Animator[]{alpha, scaleX, scaleY});
        ((AnimatorSet)this.hideAnimator).setInterpolator(new AccelerateInterpolator());
        ((AnimatorSet)this.hideAnimator).setDuration(100L);
        // The end listener sets GONE so the faded view also stops taking layout space.
        this.hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@Nullable Animator animation) {
            }

            @Override
            public void onAnimationEnd(@Nullable Animator animation) {
                InfoBanner.this.view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@Nullable Animator animation) {
                 }

            @Override
            public void onAnimationRepeat(@Nullable Animator animation) {
                 }
        });
    }

    public final void updateText(@Nullable String text) {
        // Order matters: infoA must copy infoB before infoB is overwritten, so after
        // updateText("a") then updateText("b"), infoA shows a and infoB shows b.
        this.infoA.setText(this.infoB.getText());
        this.infoB.setText(text);
    }

    public final synchronized void show() {
        if (this.wasVisible) {
            if (this.showAnimator.isRunning()) {
                this.showAnimator.cancel();
            }
        }
        // The hide animator is ended before VISIBLE is set, so a GONE from its end listener cannot
        // land after the view is made visible.
        this.hideAnimator.end();
        this.view.setVisibility(View.VISIBLE);
        this.showAnimator.start();
    }

    /**
     * Static, so one history is shared across all banners rather than kept per view.
     */
    @Nullable
    public  static String previousText;
    @Nullable
    public static String currentText;
    public static final InfoBanner.TextHistory Companion = new InfoBanner.TextHistory(null);

    public static final class TextHistory {

        /**
         * Shifts currentText into previousText before storing the new text, so pushing x then y
         * leaves previousText as x and currentText as y.
         */
        public  final void push(@Nullable String text) {
           InfoBanner.previousText=InfoBanner.currentText;
          InfoBanner.currentText=text;

        }

        public TextHistory(DefaultConstructorMarker marker) {
        }
    }
}
