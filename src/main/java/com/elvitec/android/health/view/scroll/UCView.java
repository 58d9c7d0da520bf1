/*
 * A FrameLayout that stacks an inflated navigation bar and an inflated content panel and slides
 * both vertically, the content by the finger's full vertical movement and the navigation by a
 * proportional share of it. The constructors read the navigation height, the show offset and both
 * layout resources from attributes, then build and add the two children. Vertical drags past the
 * touch slop are intercepted and moveContent applies each incremental delta. On release,
 * animateSettle animates the content margin to one end stop, recomputes the navigation margin from
 * it, and reports through OnScrollFinishedListener. touchOrSlip is set on touch handling and
 * cleared when a settle completes, and outside code can read or reset it.
 */
package com.elvitec.android.health.view.scroll;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvitec.android.health.R;
import com.orhanobut.logger.Logger;

public class UCView extends FrameLayout {

    private Context context;
    private UCNavigationView navigationView;
    private UCContentHeadView headView;
    private UCContentView contentView;
    /**
     * Rounded from a dimension attribute; it is the content's show stop and the target of the
     * closing settle.
     */
    private int showMarginTop; //展开页面时，内容部分距离上方偏移量
    /**
     * Kept unrounded; rounded with +0.5 it is both the content's initial top margin and the
     * opening target.
     */
    private float navigationHeight;
    private OnScrollFinishedListener finishedListener; //滑动完成监听器

    private float touchDownX;
    private float touchDownY;
    /**
     * Delta of the most recent touch event only, so ACTION_UP judges direction by the last
     * movement rather than by the whole drag.
     */
    private float deltaY;
    private float touchSlop;//ViewConfiguration.get(context).getScaledTouchSlop() 滑动判定

    private int scrollStep = 30; // delta movement per scheduled scroll
    private int settleDelayMillis = 1; // ms delay between scheduled scrolls

    /**
     * Holds the latest settle or show animation; a new touch down ends it so the next drag starts
     * from its final value.
     */
    private ValueAnimator animator;
    private boolean touchOrSlip = false;//点击或滑动中状态

    public UCView(@NonNull Context context) {
        super(context);
        initAttrs(context, null);
    }

    public UCView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public UCView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * The content fills the parent below a top margin equal to the rounded head height. Example:
     * head height 120.4 and showMarginTop 20 give topMargin 120, hide stop 120, show stop 20 and a
     * travel of 100.
     */
    private void initContentView(int contentViewLayoutId, float contentHeadViewHeight) {
        // getResourceId returns its default of 0 when the attribute is absent, so a missing layout
        // fails here at construction.
        if (contentViewLayoutId == 0) {
            throw new IllegalArgumentException("please set attribution contentViewLayoutId int UCIndexView");
        }

        contentView = new UCContentView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = (int) (contentHeadViewHeight + 0.5f);
        contentView.setLayoutParams(params);
        contentView.setShowStopMarginTop(showMarginTop);
        contentView.setHideStopMarginTop(params.topMargin);
        contentView.setNeedMoveHeight(Math.abs(params.topMargin - showMarginTop));
        //中间Layout
        View.inflate(context, contentViewLayoutId, contentView);
        addView(contentView);
    }

    private void initContentHeadView(int contentViewLayoutId, float navigationHeight, float contentHeadViewHeight) {
        if (contentViewLayoutId == 0) {
            throw new IllegalArgumentException("please set attribution contentHeadViewLayoutId int UCIndexView");
        }
        headView = new UCContentHeadView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (navigationHeight + 0.5f));
        params.topMargin = (int) (contentHeadViewHeight + 0.5f);
        headView.setLayoutParams(params);
        headView.setShowStopMarginTop(0);
        headView.setHideStopMarginTop(params.topMargin);
        headView.setNeedMoveHeight(params.height);
        //中间Layout
        View.inflate(context, contentViewLayoutId, headView);
        addView(headView);
    }

    /**
     * New FrameLayout params have a top margin of 0, so the hide stop is 0, while the show stop is
     * minus half the bar height. Example: height 120 gives show stop -60 and travel 60.
     */
    private void initNavigationView(int pageNavigationViewLayoutId, float navigationHeight) {
        if (pageNavigationViewLayoutId == 0) {
            throw new IllegalArgumentException("please set attribution pageNavigationViewLayoutId int UCIndexView");
        }
        navigationView = new UCNavigationView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (navigationHeight + 0.5f));
        navigationView.setLayoutParams(params);
        //这里使用负的高度
        navigationView.setShowStopMarginTop(-params.height / 2);
        navigationView.setNeedMoveHeight(params.height / 2);
        navigationView.setHideStopMarginTop(params.topMargin);
        View.inflate(context, pageNavigationViewLayoutId, navigationView);
        addView(navigationView);
    }

    // animate
    private void animateSettle(final float delta) {
        if (delta > 0) {
            if (isFullyOpen()) {
                touchOrSlip = false;
                return;
            }
            animator = ValueAnimator.ofInt(contentView.getMarginTop(), (int) (navigationHeight + 0.5f)).setDuration(200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    touchOrSlip = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    contentView.setMarginTop((Integer) animator.getAnimatedValue());
                    // Maps content progress linearly onto navigation travel, then shifts by that
                    // travel. Example: showMarginTop 20, content travel 100, navigation travel 60,
                    // value 70 gives (50/100)*60+0.5=30.5, truncated to 30, margin -30; value 120
                    // gives 0 and value 20 gives -60.
                    int distance = (int) (1.0f * ((Integer) animator.getAnimatedValue() - showMarginTop) / contentView.getNeedMoveHeight() * navigationView.getNeedMoveHeight() + 0.5);
                    navigationView.setMarginTop(distance - navigationView.getNeedMoveHeight());
                }
            });
            animator.start();
        } else {
            if (isFullyClosed()) {
                if (finishedListener != null)
                    finishedListener.onCollapsed();
                touchOrSlip = false;
                return;
            }
            animator = ValueAnimator.ofInt(contentView.getMarginTop(), showMarginTop).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    contentView.setMarginTop((Integer) animator.getAnimatedValue());
                    int distance = (int) (1.0f * ((Integer) animator.getAnimatedValue() - showMarginTop) / contentView.getNeedMoveHeight() * navigationView.getNeedMoveHeight() + 0.5);
                    navigationView.setMarginTop(distance - navigationView.getNeedMoveHeight());
                    // onCollapsed fires only when an update lands exactly on showMarginTop.
                    if (((Integer) animator.getAnimatedValue()) == showMarginTop) {
                        if (finishedListener != null)
                            finishedListener.onCollapsed();
                        touchOrSlip = false;
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * The context is stored first because the init methods read the field, and all attributes are
     * read before recycle.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Styleable entries are read by fixed index; a missing dimension falls back to 0 and a
        // missing layout to 0, which the init methods reject.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.z2);
        navigationHeight = ta.getDimension(3, 0);
        int pageNavigationViewLayoutId = ta.getResourceId(4, 0);
        showMarginTop = (int) (ta.getDimension(0, 0) + 0.5f);
        int contentViewLayoutId = ta.getResourceId(2, 0);
        ta.recycle();
        // The navigation is added before the content, so FrameLayout draws the content over it
        // wherever they overlap.
        initNavigationView(pageNavigationViewLayoutId, navigationHeight);
        // navigationHeight is passed as the head height, so the content starts just below the bar.
        initContentView(contentViewLayoutId, navigationHeight);
    }

    /**
     * Open only when both children report their hide stop; if either is short, dragging and
     * settling continue.
     */
    private boolean isFullyOpen() {
        return navigationView.isAtHideStop() && contentView.isAtHideStop();
    }

    private boolean isFullyClosed() {
        boolean value = navigationView.isAtShowStop() && contentView.isAtShowStop() ;
        return value ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When closed, touches are never intercepted, so they reach the children first.
        if (isFullyClosed()) {
            //当前布局完全隐藏
            return false;
        }
        boolean intercept = false;
        Logger.i("onInterceptTouchEvent");

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                // end() jumps the animation to its final value and runs its end listener before
                // the new gesture is tracked.
                if (animator != null && animator.isRunning()) {
                    animator.end();//如果当前动画正在执行，则结束动画，准备接收后面事件
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getRawX();
                float moveY = ev.getRawY();
                // Only vertical distance from the recorded down point counts; horizontal movement
                // never triggers interception.
                if (Math.abs(moveY - touchDownY) >= touchSlop) {
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set for every event delivered here, including the release that starts a settle.
        touchOrSlip = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null && animator.isRunning()) {
                    animator.end();//如果当前动画正在执行，则结束动画，准备接收后面事件
                    break;
                }
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                touchDownX = moveX;
                touchDownY = moveY;
                // Always 0 here because touchDownY was just set, so a tap with no move reaches
                // ACTION_UP with deltaY 0.
                deltaY = moveY - touchDownY;
                moveContent(deltaY);
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();
                // touchDownY is re-based after each move, so every delta is incremental. Example:
                // events at 300 then 310 open the panel by 10.
                deltaY = moveY - touchDownY;
                moveContent(deltaY);
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int marginTop;
                // The sign of the last delta picks which of the content view's two offsets is
                // compared below.
                if (deltaY > 0) {
                    marginTop = contentView.getHideOffset();
                } else {
                    marginTop = contentView.getShowOffset();
                }
                // With no movement, an offset at or below half of navigationHeight opens the panel
                // and a larger one closes it.
                if (deltaY == 0) {
                    if (marginTop <= navigationHeight / 2) {
                        animateSettle(1f);
                    } else {
                        animateSettle(-1f);
                    }
                } else if (marginTop <= navigationView.getNeedMoveHeight() / 2) {
                    animateSettle(-1 * deltaY);
                } else {
                    animateSettle(deltaY);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The navigation moves by its travel divided by the content travel per pixel. Example: delta
     * 10, navigation travel 60, content travel 100 gives 6. A zero delta takes the closing branch.
     */
    private void moveContent(float delta) {
        float deltaAbs = Math.abs(delta);
        float subDelta = navigationView.getNeedMoveHeight() * deltaAbs / contentView.getNeedMoveHeight();
        if (delta > 0) {
            // opening
            if (!isFullyOpen()) {
                contentView.moveDown(deltaAbs);
                navigationView.moveDown(subDelta);
            }
        } else {
            // closing
            if (!isFullyClosed()) {
                contentView.moveUp(deltaAbs);
                navigationView.moveUp(subDelta);
            }
        }
    }

    private void scheduleSettle(final float delta) {
        if (delta > 0) {
            if (isFullyOpen()) {
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveContent(scrollStep);
                    scheduleSettle(scrollStep);
                }
            }, settleDelayMillis);
        } else {
            if (isFullyClosed()) {
                if (finishedListener != null)
                    finishedListener.onCollapsed();
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveContent(-scrollStep);
                    scheduleSettle(-scrollStep);
                }
            }, settleDelayMillis);
        }
    }

    /**
     * Animates the content from showMarginTop to showMarginTop plus its travel over 350 ms, and
     * the navigation from minus its travel up to 0 by elapsed fraction. Example: fraction 0.5 and
     * travel 60 give -29.5, which truncates to -29. touchOrSlip is not changed.
     */
    public void animateShow() {
        animator = ValueAnimator.ofInt(showMarginTop, contentView.getNeedMoveHeight() + showMarginTop).setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                contentView.setMarginTop((Integer) animator.getAnimatedValue());
                int distance = (int) (1.0f * (animator.getAnimatedFraction() - 1) * navigationView.getNeedMoveHeight() + 0.5);
                navigationView.setMarginTop(distance);
                // onExpanded fires only on an update whose value equals the rounded
                // navigationHeight.
                if (((Integer) animator.getAnimatedValue()) == (int) (navigationHeight + 0.5f)
                        && finishedListener != null) {
                    finishedListener.onExpanded();
                }
            }
        });
        animator.start();
    }

    public boolean isTouchOrSlip() {
        return touchOrSlip;
    }

    public void setFinishedListener(OnScrollFinishedListener onScrollFinishedListener) {
        this.finishedListener = onScrollFinishedListener;
    }

    /**
     * Lets outside code clear the flag, because only a completed settle clears it internally.
     */
    public void setTouchOrSlip(boolean touchOrSlip) {
        this.touchOrSlip = touchOrSlip;
    }

    /**
     * onCollapsed comes from the closing settle paths; onExpanded comes only from animateShow.
     */
    public interface OnScrollFinishedListener {
        void onExpanded();
        void onCollapsed();
    }


}
