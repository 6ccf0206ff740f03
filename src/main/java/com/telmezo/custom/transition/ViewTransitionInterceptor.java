/*
 * Splits vertical drags and flings inside a container between a ViewTransition and the vertical
 * scroll of a child tagged scrollable, found in the container or in the ViewPager's primary page.
 * Callbacks from TouchInterceptionFrameLayout decide when to take the gesture and pass every event
 * to a GestureDetector, whose onScroll and onFling both end in _scrollYByDelta. A fling runs a
 * Scroller stepped once per animation frame on the container, and when a gesture or fling ends the
 * transition snaps to its nearest anchor.
 */
package com.telmezo.custom.transition;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.telmezo.custom.common.viewpager.FragmentStatePagerAdapter;
import com.telmezo.custom.view.TouchInterceptionFrameLayout;

public class ViewTransitionInterceptor implements
    GestureDetector.OnGestureListener,
    TouchInterceptionFrameLayout.TouchInterceptionListener {

    /**
     * Decides the order for a negative delta: LIST_FIRST scrolls the child back to its top before
     * moving the transition, TRANSITION_FIRST moves the transition back to its start before
     * scrolling the child.
     */
    public enum Mode {
        LIST_FIRST,
        TRANSITION_FIRST
    }

    // Controls
    private final int _touchSlop;
    private final int _maxFlingVelocity;
    private final GestureDetector _gesture;
    private final Scroller _scroller;
    private final Runnable _scrollerAnim;
    private final ViewTransition _transition;
    private final String _scrollableTag;

    // Containers
    private final View _container;
    private final ViewPager _pager;

    // State
    private boolean _isIntercepting = false;
    private int _scrollerLastY;
    private Mode _mode;


    public ViewTransitionInterceptor(ViewTransition transition, View container, ViewPager pager) {
        this(transition, container, pager, Mode.LIST_FIRST);
    }

    public ViewTransitionInterceptor(ViewTransition transition, View container, ViewPager pager, Mode mode) {
        Context context = container.getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);

        _transition = transition;
        _container = container;
        _pager = pager;

        _touchSlop = configuration.getScaledTouchSlop();
        _maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        _gesture = new GestureDetector(context, this);
        _scroller = new Scroller(context);
        _scrollerAnim = new ScrollerAnimation();
        _scrollableTag = "scrollable";
        _mode = mode;

        if (_pager != null) {
            _pager.addOnPageChangeListener(new InterruptScrollerAnimationWhenPageChange());
        }
    }


    // ------------------------------------------------------
    // TouchInterceptionFrameLayout.TouchInterceptionListener
    // ------------------------------------------------------
    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
        // Once a gesture is taken it stays taken until up or cancel clears the flag.
        if (_isIntercepting) {
            return true;
        }

        // Nothing is taken until the vertical distance reaches the system touch slop, which leaves
        // taps and small movements to the children.
        if (Math.abs(diffY) >= _touchSlop) {
            // If the transition is at its start and the current scrollY is 0, then
            // stop the user at the first view and start the "list" scroller
            if (diffY > 0 && _getScrollY(_getCurrScrollable()) == 0 && _transition.getCurrentAt() == _transition.getStartAt()) {
                return false;
            }

            _isIntercepting = true;

            return true;
        }

        return false;
    }

    @Override
    public void onDownMotionEvent(MotionEvent ev) {
        // The detector must see the down event to track the gesture, and onDown returning true
        // keeps it reporting scrolls and flings.
        _gesture.onTouchEvent(ev);
    }

    @Override
    public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
        _gesture.onTouchEvent(ev);
    }

    @Override
    public void onUpOrCancelMotionEvent(MotionEvent ev) {
        // The detector handles the up first, so a fling can start before anchoring; the fling's
        // frames then move the transition, which cancels that anchor animation, and the fling
        // anchors again when it finishes.
        _gesture.onTouchEvent(ev);

        _isIntercepting = false;
        _transition.anchorToNearest(true);
    }


    // ------------------------------------------------------
    // GestureDetector.OnGestureListener
    // ------------------------------------------------------
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent motionEvent, float deltaX, float deltaY) {
        // The detector's distance is the previous minus the current event position, so deltaY is
        // positive when the finger moves up.
        _scrollYByDelta(deltaY);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent motionEvent, float velocityX, float velocityY) {
        float clampedVelocityY = Math.max(-_maxFlingVelocity, Math.min(_maxFlingVelocity, velocityY));

        _scrollerLastY = 0;
        // The fling starts at 0 with no vertical bounds, so only the change between frames
        // matters; resetting _scrollerLastY keeps that change relative to this fling.
        _scroller.fling(0, 0, 0, (int) clampedVelocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

        _container.postOnAnimation(_scrollerAnim);

        return true;
    }


    // ------------------------------------------------------
    // Public scroll management
    // ------------------------------------------------------
    public void interruptScrollAnimation() {
        // A forced finish makes the next ScrollerAnimation frame anchor the transition and stop
        // posting itself.
        _scroller.forceFinished(true);
    }


    // ------------------------------------------------------
    // Internal scroll management
    // ------------------------------------------------------
    private void _scrollYByDelta(float deltaYFloat) {
        View currScrollable;
        // Rounding to whole pixels means a delta of 0.4 moves nothing, while 2.6 moves 3.
        int deltaY = Math.round(deltaYFloat);
        int currScrollableY;
        int moveY;
        int scrollY;

        currScrollable = _getCurrScrollable();
        currScrollableY = _getScrollY(currScrollable);

        // A positive delta advances the transition to its end before the child scrolls: at 40 of
        // 100 with delta 80, the transition moves 60 and the child scrolls 20.
        if (deltaY > 0) {
            // Move the transition
            if (_transition.getCurrentAt() < _transition.getEndAt()) {
                moveY = Math.min(deltaY, _transition.getEndAt() - _transition.getCurrentAt());

                _transition.moveBy(moveY);
                deltaY -= moveY;
            }
            // Scroll the current scrollable view
            if (currScrollable != null && deltaY != 0) {
                currScrollable.scrollBy(0, deltaY);
            }
        } else if (deltaY < 0) {
            if (_mode == Mode.TRANSITION_FIRST) {
                if (_transition.getCurrentAt() > _transition.getStartAt()) {
                    // The transition backs off at most to its start: at 10 with start 0 and delta
                    // -25, it moves -10 and the child scrolls -15.
                    moveY = Math.max(deltaY, -(_transition.getCurrentAt() - _transition.getStartAt()));

                    // Move the transition
                    _transition.moveBy(moveY);
            
                    // Add remaining delta to scrolling
                    deltaY += -1 * moveY;
                }
            
                // Scroll the current scrollable view
                if (currScrollable != null && deltaY != 0) {
                    currScrollable.scrollBy(0, deltaY);
                }
            } else {
                // Scroll the current scrollable view
                if (currScrollable != null && currScrollableY > 0) {
                    // The child gives back at most its current offset: at offset 30 with delta
                    // -50, it scrolls -30 and the transition takes the remaining -20, which moveTo
                    // clamps at the start.
                    scrollY = Math.max(deltaY, -currScrollableY);

                    // Scroll the current scrollable view
                    currScrollable.scrollBy(0, scrollY);

                    // Keep the remaining delta for the transition
                    deltaY -= scrollY;
                }

                // Move the transition
                if (deltaY != 0) {
                    _transition.moveBy(deltaY);
                }
            }
        }
    }

    private View _getCurrScrollable() {
        View lookInView = null;

        // Only a FragmentStatePagerAdapter exposes the primary page; with any other adapter no
        // scrollable is found, and with no pager the container itself is searched.
        if (_pager != null && _pager.getAdapter() instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) _pager.getAdapter();

            if (adapter.getPrimaryItem() instanceof Fragment) {
                // A fragment whose view does not exist yet gives null, and so no scrollable.
                lookInView = ((Fragment) adapter.getPrimaryItem()).getView();
            } else {
                lookInView = (View) adapter.getPrimaryItem();
            }
        } else if (_pager == null) {
            lookInView = _container;
        }

        return lookInView != null ? (View) lookInView.findViewWithTag(_scrollableTag) : null;
    }

    private int _getScrollY(View view) {
        if (view == null) {
            return 0;
        }
        else if (view instanceof RecyclerView) {
            // RecyclerView moves its children rather than its own scroll position, so its offset
            // comes from computeVerticalScrollOffset.
            return ((RecyclerView) view).computeVerticalScrollOffset();
        } else {
            return view.getScrollY();
        }
    }


    // ------------------------------------------------------
    // Classes
    // ------------------------------------------------------
    private class ScrollerAnimation implements Runnable {
        @Override
        public void run() {
            // When the fling ends or was forced to finish, the transition anchors and no further
            // frame is posted; otherwise each frame passes last minus current Y, matching
            // onScroll's sign, so going from 0 to 30 gives -30.
            if (_scroller.isFinished()) {
                _transition.anchorToNearest(true);

                return;
            }

            // Compute the next frame position
            _scroller.computeScrollOffset();

            // Scroll by delta
            _scrollYByDelta(_scrollerLastY - _scroller.getCurrY());

            // Keep track of the last Y
            _scrollerLastY = _scroller.getCurrY();

            // Post an animation frame
            _container.postOnAnimation(this);
        }
    }

    private class InterruptScrollerAnimationWhenPageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stopping the fling here keeps its remaining frames from scrolling the newly selected
            // page.
            interruptScrollAnimation();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
