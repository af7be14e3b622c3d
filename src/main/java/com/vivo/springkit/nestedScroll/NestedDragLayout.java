/*
 * Lets a single scrollable child be pulled past its content edge along this layout's orientation,
 * moving the child by translation with growing resistance and springing it back to rest. As a
 * nested-scrolling parent it receives the child's scroll deltas: handlePreScroll first takes
 * deltas that move an already displaced child back toward rest, onNestedScroll sends leftover
 * deltas to dampedMove, and onStopNestedScroll starts a spring from the current offset back to
 * zero. Flings are replayed on a SpringScroller, and computeScroll follows it each frame,
 * switching it into a spring back or applying its position as the translation. mMoveDistance (the
 * current translation) and mStatus are shared by all these paths. A drag-call listener can be
 * notified when the displacement first reaches a set distance in a chosen direction.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.scroller.SpringScroller;
import com.vivo.springkit.util.SpringLog;

public class NestedDragLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Negative values belong to the refresh side, positive values to the load-more side, and zero
     * is the resting state; in this class setStatus is only ever given STATUS_DEFAULT or
     * STATUS_SWIPING_TO_LOAD_MORE.
     */
    private static final class DragStatus {
        private static final int STATUS_REFRESH_RETURNING = -4;
        private static final int STATUS_REFRESHING = -3;
        private static final int STATUS_RELEASE_TO_REFRESH = -2;
        private static final int STATUS_SWIPING_TO_REFRESH = -1;
        private static final int STATUS_DEFAULT = 0;
        private static final int STATUS_SWIPING_TO_LOAD_MORE = 1;  // swiping to load more
        private static final int STATUS_RELEASE_TO_LOAD_MORE = 2;  // release to load more
        private static final int STATUS_LOADING_MORE = 3;          // loading more
        private static final int STATUS_LOAD_MORE_RETURNING = 4;   // return from loading status

        private static boolean isStatusDefault(int status) {
            return STATUS_DEFAULT == status;
        }

        /**
         * Maps a status to its log name; any value outside -4..4 yields "status_illegal!".
         */
        private static String getStatusName(int status) {
            switch (status) {
                case STATUS_REFRESH_RETURNING:
                    return "status_refresh_returning";
                case STATUS_REFRESHING:
                    return "status_refreshing";
                case STATUS_RELEASE_TO_REFRESH:
                    return "status_release_to_refresh";
                case STATUS_SWIPING_TO_REFRESH:
                    return "status_swiping_to_refresh";
                case STATUS_DEFAULT:
                    return "status_default";
                case STATUS_SWIPING_TO_LOAD_MORE:
                    return "status_swiping_to_load_more";
                case STATUS_RELEASE_TO_LOAD_MORE:
                    return "status_release_to_load_more";
                case STATUS_LOADING_MORE:
                    return "status_loading_more";
                case STATUS_LOAD_MORE_RETURNING:
                    return "status_load_more_returning";
                default:
                    return "status_illegal!";
            }
        }

        private static void printStatus(int status) {
            SpringLog.i("STATUS", "printStatus:" + DragStatus.getStatusName(status));
        }
    }

    /**
     * Provide drag call feedback
     *
     */
    public interface DragCallListener {

        /**
         * Invoked from doDragCall, which then leaves the default status, so it fires at most once
         * until the status is reset.
         */
        void onDragCall();

    }

    /**
     * Created once in onFinishInflate; drives both flings and spring backs, and computeScroll
     * reads its positions.
     */
    private SpringScroller mScroller;

    /**
     * Raw screen coordinates of ACTION_DOWN, compared against later moves to find the dominant
     * drag axis.
     */
    private float mDownX, mDownY;
    /**
     * Last scroller position seen by computeScroll; fling resets it to 0 because each fling starts
     * at 0, so the difference gives the per-frame step.
     */
    private int mLastX, mLastY;

    // The distance that the view moved
    private float mMoveDistance;
    // parent can move this distance
    private int mTopMaxDistance;
    /**
     * Top and bottom both take the vertical limit from ScrollEdgeUtils, left and right the
     * horizontal one; 0 means that edge cannot be pulled.
     */
    private int mBottomMaxDistance;
    private int mLeftMaxDistance;
    private int mRightMaxDistance;
    // The maximum value in left, right, top, and bottom maximum distance.
    private int mMaxDistance;

    private boolean mTopOverScrollEnable;
    private boolean mBottomOverScrollEnable;
    private boolean mLeftOverScrollEnable;
    private boolean mRightOverScrollEnable;

    /**
     * Set on ACTION_DOWN and cleared by the first ACTION_MOVE, which also stops any running
     * animation.
     */
    private boolean mTouchDown;
    private boolean mIntercepted;
    /**
     * Counts moves in the current gesture; after the third, mIntercepted stops further
     * parent-intercept negotiation.
     */
    private int mMoveCount;

    // Whether the content is springing back
    private boolean mOverScrolling;
    // Whether touch events are handled
    private boolean mTouchEnable;

    /**
     * When true, dispatchTouchEvent asks the parent not to intercept gestures that run mainly
     * along this layout's orientation.
     */
    private boolean mDisallowIntercept;

    /**
     * Scales the fling velocity handed to the spring back; left at its default 0, spring backs
     * start with no velocity.
     */
    private float mVelocityMultiplier;

    private View mChild;

    private NestedScrollingParentHelper mParentHelper;

    /**
     * Absolute displacement the drag must reach before the listener fires; defaults to 0.
     */
    private float mDragCallDistance;

    private DragCallListener mDragCallListener;

    // The current status. The default value is non drag status.
    private int mStatus = DragStatus.STATUS_DEFAULT;

    /**
     * 1 fires on a positive vertical offset, 2 on a negative vertical one, 3 and 4 likewise
     * horizontally; the default 0 matches no case, so the listener never fires.
     */
    private int mDragCallMode;

    public NestedDragLayout(Context context) {
        this(context, null);
    }

    public NestedDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParentHelper = new NestedScrollingParentHelper(this);
        // Touches and overscroll at every edge are on until a setter turns them off.
        mTouchEnable = true;
        mTopOverScrollEnable = mBottomOverScrollEnable = mLeftOverScrollEnable = mRightOverScrollEnable = true;
    }

    @Override
    public void computeScroll() {
        // Also counts as finished before inflation (no scroller yet) or when computeScrollOffset
        // reports no further motion.
        boolean isFinished = mScroller == null || mScroller.isFinished() || !mScroller.computeScrollOffset();
        if (!isFinished) {
            int currPos;
            if (getOrientation() == VERTICAL) {
                currPos = mScroller.getCurrY();
                int diffY = currPos - mLastY;
                mLastY = currPos;

                // While not yet overscrolling, a step away from the current displacement with the
                // child able to scroll on hands over to a spring back using the scroller's
                // velocity; once mOverScrolling is set, each frame's position becomes the
                // translation instead.
                if (!mOverScrolling && diffY < 0 && mMoveDistance >= 0 && !ScrollEdgeUtils.isAtTop(mChild)) {
                    SpringLog.v("NestedDragLayout", "ORIENTATION_DOWN overScroll");
                    overScroll(1, diffY);
                } else if (!mOverScrolling && diffY > 0 && mMoveDistance <= 0 && !ScrollEdgeUtils.isAtBottom(mChild)) {
                    SpringLog.v("NestedDragLayout", "ORIENTATION_UP overScroll");
                    overScroll(0, diffY);
                } else if (mOverScrolling) {
                    SpringLog.v("test>>>", "currY=" + currPos);
                    scrollContent(currPos);
                }
            } else {
                currPos = mScroller.getCurrX();
                int diffX = currPos - mLastX;
                mLastX = currPos;

                if (!mOverScrolling && diffX < 0 && mMoveDistance >= 0 && !ScrollEdgeUtils.isAtStart(mChild)) {
                    SpringLog.v("NestedDragLayout", "ORIENTATION_RIGHT overScroll");
                    overScroll(3, diffX);
                } else if (!mOverScrolling && diffX > 0 && mMoveDistance <= 0 && !ScrollEdgeUtils.isAtEnd(mChild)) {
                    SpringLog.v("NestedDragLayout", "ORIENTATION_LEFT overScroll");
                    overScroll(2, diffX);
                } else if (mOverScrolling) {
                    SpringLog.v("test>>>", "currX=" + currPos);
                    scrollContent(currPos);
                }
            }

            // Requests another frame so computeScroll keeps running until the scroller finishes.
            invalidate();
        } else {
            // At the end of any animation the status returns to default, which also re-arms the
            // drag call.
            if (!DragStatus.isStatusDefault(mStatus)) {
                setStatus(DragStatus.STATUS_DEFAULT);
            }
            SpringLog.v("NestedDragLayout", "computeScroll finish!");
            mOverScrolling = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mTouchEnable) {
            // Reports every event as handled without dispatching, so children receive no touches
            // while disabled.
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDown = true;
                mMoveCount = 0;
                mIntercepted = false;
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                // When the content is not displaced, a leftover status is reset to STATUS_DEFAULT
                if (mMoveDistance == 0 && !DragStatus.isStatusDefault(this.mStatus)) {
                    setStatus(DragStatus.STATUS_DEFAULT);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Hands interception back to the parent when the gesture ends.
                if (mDisallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mTouchDown) {
                    // The first move stops any running fling or spring so the finger takes over
                    // from the animation.
                    resetTouch();
                }

                float diffX = ev.getRawX() - mDownX;
                float diffY = ev.getRawY() - mDownY;

                // Negotiates only during the first moves. Example: vertical layout, diffX 5 and
                // diffY 20 gives |5| < |20|, so the parent is told not to intercept; diffX 30 and
                // diffY 10 releases it again.
                if (!mIntercepted && mDisallowIntercept) {
                    ViewParent parent = getParent();
                    boolean disallowIntercept = true;

                    if (getOrientation() == HORIZONTAL) {
                        disallowIntercept = Math.abs(diffX) >= Math.abs(diffY);
                    } else {
                        disallowIntercept = Math.abs(diffX) < Math.abs(diffY);
                    }
                    if (disallowIntercept) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }

                if (++mMoveCount > 2) {
                    mIntercepted = true;
                }

                break;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroller();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChild();
        initScroller();

        // Flags set through the setters before inflation are applied here; a disabled edge gets a
        // limit of 0.
        int topDistance = ScrollEdgeUtils.getVerticalMaxDistance(getContext());
        int leftDistance = ScrollEdgeUtils.getHorizontalMaxDistance(getContext());

        mTopMaxDistance = mTopOverScrollEnable ? topDistance : 0;
        mLeftMaxDistance = mLeftOverScrollEnable ? leftDistance : 0;
        mBottomMaxDistance = mBottomOverScrollEnable ? topDistance : 0;
        mRightMaxDistance = mRightOverScrollEnable ? leftDistance : 0;
        updateMaxDistance();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places only the first child at padding plus margins, ignoring LinearLayout's stacking;
        // the drag moves it by translation, not by layout.
        MarginLayoutParams lp = (MarginLayoutParams) mChild.getLayoutParams();
        mChild.layout(getPaddingLeft() + lp.leftMargin,
                getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + mChild.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + mChild.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Measures every child again with its margins after LinearLayout's own pass, so
            // onLayout can use the measured size.
            measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Before API 21 the fling is reported as consumed.
        return Build.VERSION.SDK_INT >= 21 ? super.onNestedFling(target, velocityX, velocityY, consumed) : true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= 21) {
            SpringLog.v("NestedDragLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + mMoveDistance);
            // At rest, a fling toward an edge whose overscroll is disabled is not taken, so the
            // child keeps it.
            if (mMoveDistance == 0) {
                if (getOrientation() == VERTICAL) {
                    if (!mTopOverScrollEnable && velocityY < 0) {
                        return false;
                    }
                    if (!mBottomOverScrollEnable && velocityY > 0) {
                        return false;
                    }
                } else {
                    if (!mRightOverScrollEnable && velocityX < 0) {
                        return false;
                    }
                    if (!mLeftOverScrollEnable && velocityX > 0) {
                        return false;
                    }
                }
            }

            // The fling is always replayed on the scroller, but it is reported consumed only when
            // it moves toward rest. Example: vertical, mMoveDistance 30 and velocityY 800 gives
            // true; velocityY -800 gives false.
            fling(velocityX, velocityY);
            return getOrientation() == VERTICAL
                    ? (velocityY > 0 && mMoveDistance > 0 || velocityY < 0 && mMoveDistance < 0)
                    : (velocityX > 0 && mMoveDistance > 0 || velocityX < 0 && mMoveDistance < 0);
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= 21) {
            handlePreScroll(dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= 21) {
            SpringLog.v("test>>>", "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            // Only the part of the child's scroll that the child could not use displaces this
            // layout.
            float offset = getOrientation() == VERTICAL ? dyUnconsumed : dxUnconsumed;
            dampedMove(offset);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= 21) {
            mParentHelper.onNestedScrollAccepted(child, target, axes);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Accepts nested scrolls only on the axis matching the layout's orientation, and none
            // before API 21.
            return getOrientation() == VERTICAL ?
                    (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0 :
                    (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        } else {
            return false;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT >= 21) {
            SpringLog.v("NestedDragLayout", "onStopNestedScroll, mMoveDistance = " + mMoveDistance);
            // If displaced, springs from the current offset to 0; mOverScrolling makes
            // computeScroll apply the scroller position as the translation.
            if (mMoveDistance != 0) {
                mOverScrolling = true;
                if (getOrientation() == VERTICAL) {
                    mScroller.springBackY((int) mMoveDistance, 0, 0);
                } else {
                    mScroller.springBackX((int) mMoveDistance, 0, 0);
                }
                postInvalidateOnAnimation();
            }
        }
    }

    public void setBottomOverScrollEnable(boolean enable) {
        // The limit is recomputed immediately, so the change also takes effect after inflation.
        mBottomMaxDistance = enable ? ScrollEdgeUtils.getVerticalMaxDistance(getContext()) : 0;
        mBottomOverScrollEnable = enable;
        updateMaxDistance();
    }

    public void setDisallowInterceptEnable(boolean disallowIntercept) {
        SpringLog.v("NestedDragLayout", "setDisalowInterceptEnable, enable = " + disallowIntercept);
        mDisallowIntercept = disallowIntercept;
    }

    public void setDragCallListener(DragCallListener dragCallListener) {
        this.mDragCallListener = dragCallListener;
    }

    public void setDragCallDistance(float dragCallDistance) {
        this.mDragCallDistance = dragCallDistance;
    }

    public void setDragCallMode(int dragCallMode) {
        // Values outside 1-4 are ignored and the previous mode stays.
        if (dragCallMode >= 1 && dragCallMode <= 4) {
            this.mDragCallMode = dragCallMode;
        }
    }

    public void setLeftOverScrollEnable(boolean enable) {
        mLeftMaxDistance = enable ? ScrollEdgeUtils.getHorizontalMaxDistance(getContext()) : 0;
        mLeftOverScrollEnable = enable;
        updateMaxDistance();
    }

    public void setRightOverScrollEnable(boolean enable) {
        mRightMaxDistance = enable ? ScrollEdgeUtils.getHorizontalMaxDistance(getContext()) : 0;
        mRightOverScrollEnable = enable;
        updateMaxDistance();
    }

    public void setTopOverScrollEnable(boolean enable) {
        mTopMaxDistance = enable ? ScrollEdgeUtils.getVerticalMaxDistance(getContext()) : 0;
        mTopOverScrollEnable = enable;
        updateMaxDistance();
    }

    public void setTouchEnable(boolean enable) {
        mTouchEnable = enable;
    }

    public void setVelocityMultiplier(float multiplier) {
        mVelocityMultiplier = multiplier;
    }

    private void initChild() {
        // Only the first child is used; a layout with no children throws here during inflation.
        mChild = getChildAt(0);
        if (mChild == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }

        // A RecyclerView or NestedScrollView gets nested scrolling switched on so that it reports
        // its scrolls to this parent.
        if ((mChild instanceof RecyclerView
                || mChild instanceof NestedScrollView)
                && !ScrollableHelper.isNestedScrollEnabled(getContext(), mChild, true)) {
            ScrollableSetter.setNestedScrollEnabled(getContext(), mChild, true);
        }
    }

    private void initScroller() {
        // Runs once; a later inflate keeps the existing scroller.
        if (mScroller != null) {
            return;
        }
        mScroller = (mChild instanceof RecyclerView) ? new SpringScroller(getContext())
                : new SpringScroller(getContext());
    }

    private void scrollContent(float distance) {
        transContent(distance);
    }

    private void stopScroller() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private void fling(float velocityX, float velocityY) {
        if (getOrientation() == VERTICAL) {
            // The fling starts at 0 with an unbounded range on the active axis and zero on the
            // other, so its position is the distance travelled since the fling began.
            mLastY = 0;
            mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastX = 0;
            mScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    /**
     * The velocity argument is only logged; the spring uses the scroller's current velocity times
     * mVelocityMultiplier, negated. Example: current velocity 1200 and multiplier 0.5 give value
     * 600, passed as -600.
     */
    private void doSpringBack(int direction, float velocity) {
        SpringLog.v("NestedDragLayout", "doSpringBack orientation=" + direction + " , offset = " + velocity);
        if (getOrientation() == VERTICAL) {
            int value = (int) (mScroller.getCurrVelocityY() * mVelocityMultiplier);
            SpringLog.v("NestedDragLayout", "doSpringBack velocity=" + value);
            if (direction == 1 || direction == 0) {
                mScroller.springBackY(0, 0, -value);
            }
        } else if (getOrientation() == HORIZONTAL) {
            int value = (int) (mScroller.getCurrVelocityX() * mVelocityMultiplier);
            SpringLog.v("NestedDragLayout", "doSpringBack velocity=" + value);
            if (direction == 3 || direction == 2) {
                mScroller.springBackX(0, 0, -value);
            }
        }
        postInvalidateOnAnimation();
        // Advances the scroller at once so the next computeScroll starts from the spring state.
        mScroller.computeScrollOffset();
    }

    private void overScroll(int direction, int value) {
        SpringLog.v("NestedDragLayout", "overScroll, orientation = " + direction + ", offset = " + value);
        mOverScrolling = true;
        doSpringBack(direction, value);
    }

    /**
     * Turns an unconsumed scroll delta into a smaller translation change that shrinks as the child
     * gets farther from rest.
     */
    private void dampedMove(float distance) {
        if (distance == 0) {
            return;
        }

        float maxDistance = 0;
        if (getOrientation() == VERTICAL) {
            // A positive delta pulls toward the bottom or right edge, so that edge's limit
            // applies.
            maxDistance = distance > 0 ? mBottomMaxDistance : mTopMaxDistance;
        } else {
            maxDistance = distance > 0 ? mRightMaxDistance : mLeftMaxDistance;
        }

        // A limit of 0 means the edge is disabled and the delta is dropped.
        if (maxDistance == 0) {
            return;
        }

        float rate = mMoveDistance / maxDistance;
        // Damping grows from 2 at rest to 6 at the limit. Example: limit 300 and offset 150 give
        // rate 0.5 and damping 3, so a delta of -30 becomes -10 and the target offset is 160.
        float damping = (float) Math.pow(rate, 2) * 4 + 2;
        // Truncation drops small deltas: -1 / 2 = -0.5 becomes 0.
        distance = (int) (distance / damping);
        SpringLog.v("test>>>", "distance = " + distance + ", mMoveDistance = " + mMoveDistance + " , damping = " + damping);

        checkDragCall(mMoveDistance - distance);
        transContent(mMoveDistance - distance);
    }

    private void resetTouch() {
        stopScroller();
        mTouchDown = false;
    }

    /**
     * Keeps mMaxDistance as the larger of the two limits on the current orientation.
     */
    private void updateMaxDistance() {
        int value1, value2;
        if (getOrientation() == VERTICAL) {
            value1 = mTopMaxDistance;
            value2 = mBottomMaxDistance;
        } else {
            value1 = mRightMaxDistance;
            value2 = mLeftMaxDistance;
        }
        mMaxDistance = Math.max(value1, value2);
        SpringLog.v("NestedDragLayout", "mMaxDistance=" + mMaxDistance);
    }

    private void doDragCall() {
        if (mDragCallListener != null) {
            mDragCallListener.onDragCall();
            SpringLog.v("NestedDragLayout", "doDragCall : STATUS_SWIPING_TO_LOAD_MORE");
            // Leaving the default status blocks further calls until computeScroll finishes or a
            // new touch starts at rest.
            setStatus(DragStatus.STATUS_SWIPING_TO_LOAD_MORE);
        }
    }

    private void checkDragCall(float distance) {
        if (mDragCallListener == null) {
            return;
        }
        // A positive offset counts only when both left and top overscroll are on, a negative one
        // only when both right and bottom are on.
        if (!(mLeftOverScrollEnable && mTopOverScrollEnable) && distance > 0) {
            return;
        }
        if (!(mRightOverScrollEnable && mBottomOverScrollEnable) && distance < 0) {
            return;
        }
        // Fires only from the default status once the offset reaches the threshold in the
        // direction chosen by mDragCallMode.
        if (DragStatus.isStatusDefault(mStatus) && Math.abs(distance) >= mDragCallDistance) {
            SpringLog.v("NestedDragLayout", "drag distance : " + distance);
            if (getOrientation() == VERTICAL) {
                if ((distance > 0 && mDragCallMode == 1)
                        || (distance < 0 && mDragCallMode == 2)) {
                    doDragCall();
                }
            } else {
                if ((distance > 0 && mDragCallMode == 3)
                        || (distance < 0 && mDragCallMode == 4)) {
                    doDragCall();
                }
            }
        }
    }

    /**
     * Applies an absolute offset to the child's translation, or leaves the current one unchanged
     * when the target is rejected.
     */
    private void transContent(float moveDistance) {
        SpringLog.v("test>>>", "transContent : distance = " + moveDistance);
        if (!(mLeftOverScrollEnable && mTopOverScrollEnable) && moveDistance > 0) {
            return;
        }
        if (!(mRightOverScrollEnable && mBottomOverScrollEnable) && moveDistance < 0) {
            return;
        }

        if (getOrientation() == VERTICAL) {
            // A target beyond the larger limit is ignored rather than clamped. Example: limits
            // 300, target 310 leaves the old offset in place.
            if (Math.abs(moveDistance) > Math.max(mTopMaxDistance, mBottomMaxDistance)) {
                return;
            }
        } else {
            if (Math.abs(moveDistance) > Math.max(mRightMaxDistance, mLeftMaxDistance)) {
                return;
            }
        }

        mMoveDistance = moveDistance;
        if (mChild != null) {
            if (getOrientation() == VERTICAL) {
                mChild.setTranslationY(mMoveDistance);
            } else {
                mChild.setTranslationX(mMoveDistance);
            }
        }
    }

    private void setStatus(int status) {
        SpringLog.v("NestedDragLayout", "setStatus from:" + this.mStatus + " to:" + status);
        this.mStatus = status;
        DragStatus.printStatus(status);
    }

    /**
     * Runs before the child scrolls and takes the part of the delta that moves a displaced child
     * back toward rest. Example: offset 40 and dy 15 consume 15 and leave offset 25; dy 60
     * consumes 40, snaps the offset to 0 and leaves 20 for the child.
     */
    private void handlePreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && mMoveDistance > 0) {
                if (dy > mMoveDistance) {
                    // The compound assignment truncates the float offset to int.
                    consumed[1] += mMoveDistance;
                } else {
                    consumed[1] += dy;
                    transContent(mMoveDistance - dy);
                    return;
                }
            } else if (dy < 0 && mMoveDistance < 0) {
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                } else {
                    consumed[1] += dy;
                    transContent(mMoveDistance - dy);
                    return;
                }
            } else {
                // Deltas that would increase the displacement, or any delta at rest, are left
                // entirely to the child.
                return;
            }
        } else {
            if (dx > 0 && mMoveDistance > 0) {
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                } else {
                    consumed[0] += dx;
                    transContent(mMoveDistance - dx);
                    return;
                }
            } else if (dx < 0 && mMoveDistance < 0) {
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                } else {
                    consumed[0] += dx;
                    transContent(mMoveDistance - dx);
                    return;
                }
            } else {
                return;
            }
        }
        transContent(0);
    }
}
