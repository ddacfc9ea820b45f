// Stand-in for the SmartSwipe library's SmartSwipeBack (com.billy.android:smart-swipe): swipe
// from the left edge of the screen to close the current activity.
// Each back mode registers ActivityLifecycleCallbacks on the Application. Every activity the
// filter accepts gets the view that holds its content wrapped in a layout that follows a drag
// starting near the left edge, and finishes the activity when the drag is let go far enough
// (a third of the width) or fast enough. The sliding mode moves the page with the finger, with a
// shadow at its edge and a scrim over the uncovered part; the stay and bezier modes keep the page
// still and show a round bump at the edge instead. An edge size of 0 means a 24 dp edge. The
// previous activity is not moved, so the sliding mode's relative move factor is not used.
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class SmartSwipeBack {
    /** Swipe from the left edge towards the right. */
    public static final int DIRECTION_LEFT = 1;

    private SmartSwipeBack() {
    }

    /** Decides which activities get swipe back. */
    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }

    /** QQ style: the page stays where it is and closes once the swipe is long or fast enough. */
    public static void activityStayBack(Application application, ActivitySwipeBackFilter filter,
                                        int edgeSize, int minVelocity, int direction) {
        install(application, new Config(filter, edgeSize, minVelocity, direction, false, 0, 0, 0));
    }

    /** WeChat style: the page follows the finger and slides out. */
    public static void activitySlidingBack(Application application, ActivitySwipeBackFilter filter,
                                           int edgeSize, int scrimColor, int shadowColor, int shadowSize,
                                           float relativeMoveFactor, int direction) {
        install(application, new Config(filter, edgeSize, 0, direction, true, scrimColor, shadowColor, shadowSize));
    }

    /** Xiaomi style: a bump grows at the left edge while swiping; the page stays where it is. */
    public static void activityBezierBack(Application application, ActivitySwipeBackFilter filter, int edgeSize) {
        install(application, new Config(filter, edgeSize, 0, DIRECTION_LEFT, false, 0, 0, 0));
    }

    private static void install(Application application, final Config config) {
        if ((config.direction & DIRECTION_LEFT) == 0) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                if (config.filter != null && !config.filter.onFilter(activity)) {
                    return;
                }
                // Runs once onCreate (and its setContentView) is over.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        wrap(activity, config);
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Moves the decor view's child that holds android.R.id.content into a SwipeLayout. */
    private static void wrap(Activity activity, Config config) {
        if (activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof SwipeLayout) {
                return;
            }
            if (child.findViewById(android.R.id.content) != null) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                decor.removeViewAt(i);
                SwipeLayout layout = new SwipeLayout(activity, config);
                // The child keeps its own layout params (the decor view may set margins on them).
                layout.addView(child, params);
                decor.addView(layout, i, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return;
            }
        }
    }

    private static final class Config {
        final ActivitySwipeBackFilter filter;
        final int edgeSize;
        final int minVelocity;
        final int direction;
        final boolean sliding;
        final int scrimColor;
        final int shadowColor;
        final int shadowSize;

        Config(ActivitySwipeBackFilter filter, int edgeSize, int minVelocity, int direction,
               boolean sliding, int scrimColor, int shadowColor, int shadowSize) {
            this.filter = filter;
            this.edgeSize = edgeSize;
            this.minVelocity = minVelocity;
            this.direction = direction;
            this.sliding = sliding;
            this.scrimColor = scrimColor;
            this.shadowColor = shadowColor;
            this.shadowSize = shadowSize;
        }
    }

    private static final class SwipeLayout extends FrameLayout {
        private final Activity activity;
        private final Config config;
        private final int edge;
        private final int minVelocity;
        private final int touchSlop;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GradientDrawable shadow;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        private float offset;
        private boolean tracking;
        private boolean dragging;

        SwipeLayout(Activity activity, Config config) {
            super(activity);
            this.activity = activity;
            this.config = config;
            Context context = activity;
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            this.edge = config.edgeSize > 0 ? config.edgeSize : SmartSwipe.dp2px(24, context);
            this.minVelocity = config.minVelocity > 0 ? config.minVelocity
                    : 8 * viewConfiguration.getScaledMinimumFlingVelocity();
            this.touchSlop = viewConfiguration.getScaledTouchSlop();
            this.shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{config.shadowColor & 0x00FFFFFF, config.shadowColor});
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    tracking = downX <= edge && !activity.isFinishing();
                    break;
                case MotionEvent.ACTION_MOVE:
                    startDragIfNeeded(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // An edge touch that no child took: keep following it.
                    return tracking;
                case MotionEvent.ACTION_MOVE:
                    startDragIfNeeded(ev);
                    if (dragging) {
                        velocityTracker.addMovement(ev);
                        moveTo(ev.getX() - downX);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                        boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                                && (offset > getWidth() / 3F || velocityTracker.getXVelocity() > minVelocity);
                        release(close);
                    }
                    tracking = false;
                    dragging = false;
                    return true;
            }
            return tracking || dragging;
        }

        private void startDragIfNeeded(MotionEvent ev) {
            if (!tracking || dragging) {
                return;
            }
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (dx > touchSlop && dx > 2 * Math.abs(dy)) {
                dragging = true;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        private void moveTo(float x) {
            offset = Math.max(0F, x);
            if (config.sliding) {
                getChildAt(0).setTranslationX(offset);
            }
            invalidate();
        }

        private void release(boolean close) {
            if (!config.sliding) {
                moveTo(0F);
                if (close) {
                    activity.finish();
                }
                return;
            }
            final View content = getChildAt(0);
            content.animate()
                    .translationX(close ? getWidth() : 0F)
                    .setDuration(200L)
                    .setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                            offset = content.getTranslationX();
                            invalidate();
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (close) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    });
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (offset <= 0F) {
                return;
            }
            if (config.sliding) {
                if (config.scrimColor != 0) {
                    paint.setColor(config.scrimColor);
                    canvas.drawRect(0F, 0F, offset, getHeight(), paint);
                }
                if (config.shadowSize > 0 && config.shadowColor != 0) {
                    shadow.setBounds((int) offset - config.shadowSize, 0, (int) offset, getHeight());
                    shadow.draw(canvas);
                }
            } else {
                paint.setColor(0x80000000);
                canvas.drawCircle(0F, downY, Math.min(offset / 2F, edge * 2F), paint);
            }
        }
    }
}
