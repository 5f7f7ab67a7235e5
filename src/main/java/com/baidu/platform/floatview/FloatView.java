/*
 * Shows a draggable floating icon in its own application window over the host activity, plus a
 * second full-width window at the bottom that serves as a drop target for closing the icon. The
 * constructor adds both windows, plays a delayed slide-in, and may show a promotional popup once
 * the action notice has finished. The touch listener moves the window by writing to the shared
 * mParams. On release it snaps the icon to the nearer side and treats a short motion as a click.
 * Dropping the icon on the close target removes both windows until a shake rebuilds them. After
 * each interaction, scheduleAutoHide chains a fade (DelayedHideTask) and then an edge slide
 * (EdgeSlideTask) that tucks the icon partly off screen and shrinks the window. Every new touch
 * first cancels the queued tasks and running animators, and release must be called to remove the
 * windows, the receiver and the shake listener.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.AdLauncher;
import com.baidu.platform.SdkState;
import com.baidu.platform.event.ActionBuilder;
import com.baidu.platform.event.EventReporter;
import com.baidu.platform.model.FloatInfo;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.dialog.ExitDialogManager;
import com.baidu.platform.utils.AppUtils;
import com.baidu.platform.utils.ConfigManager;
import com.baidu.platform.utils.DebugConfig;
import com.baidu.platform.utils.DebugUtils;
import com.baidu.platform.utils.DialogUtils;
import com.baidu.platform.utils.LogUtil;
import com.baidu.platform.utils.ResUtils;
import com.baidu.platform.view.floating.BaseFloatView;
import com.baidu.platform.view.floating.FloatPopup;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.GuestUpgradeManager;
import com.baidu.platformsdk.utils.NotchUtils;
import com.baidu.platformsdk.utils.RomUtils;
import com.baidu.platformsdk.utils.StatHelper;

import java.util.ArrayList;

/**
 * Timing and appearance are driven by Runnables posted on mHandler and by property animators. The
 * lists mPendingTasks and mAnimators exist so that one touch can stop all of them at once.
 */
public class FloatView extends BaseFloatView {
	/**
	 * Static state shared by every instance. loadUserInfo reads it, and the receiver updates its
	 * unread count. release sets it to null, so a later load falls back to zero unread and hint
	 * mode off.
	 */
	public static FloatInfo sGameInfo;
	private static final String TAG = FloatView.class.getSimpleName();

	/**
	 * 关闭窗口布局参数
	 */
	private WindowManager.LayoutParams mCloseLayoutParams;
	/**
	 * Holds the most recently started property animator; every animator started by animate is also
	 * added to mAnimators.
	 */
	private ObjectAnimator mAnimator;

	/**
	 * 角标
	 */
	private TextView mBadgeView;
	private RelativeLayout.LayoutParams mBadgeParams;

	private TextView mBubbleContent;
	private TextView mBubbleClose;
	private TextView mBubbleGo;

	/**
	 * Only the values "1" and "2" lead BigBubbleShowTask to show the popup; any other value, or an
	 * empty one, shows nothing.
	 */
	private String mBubbleType;
	/**
	 * "2" opens mActionUrl as a float page and "3" launches mPackageName; other values only
	 * dismiss the popup when its button is clicked.
	 */
	private String mActionType;
	private String mActionUrl;
	private String mBubbleText;
	private String mBubbleButton;
	private String mPackageName;

	/**
	 * Kept in a field so that both popup listeners can remove the pending five second dismissal
	 * before acting.
	 */
	private BigBubbleDismissTask mDismissTask;

	/**
	 * An empty value makes the popup wait 3500 ms after the notice callback; any other value shows
	 * it at once.
	 */
	private String mAnnoType;
	/**
	 * Used by the move handler to stop upward drags just below the status bar; it falls back to 50
	 * when the helper returns -1.
	 */
	private int mStatusBarHeight;
	private ImageView mCloseIcon;

	/**
	 * 底部关闭图标控件
	 */
	RelativeLayout mCloseView;

	/**
	 * 大泡泡
	 */
	FloatPopup mBigBubble;

	/**
	 * The finger position inside the view at ACTION_DOWN. A move sets mParams.x to the raw x minus
	 * this offset, so the grip point stays under the finger instead of the window jumping.
	 */
	private int mTouchOffsetX;
	private int mTouchOffsetY;
	/**
	 * Raw position at ACTION_DOWN, compared on release to tell a click from a drag. mLastRawX/Y
	 * instead follow each accepted move step.
	 */
	private float mDownRawX;
	private float mDownRawY;
	/**
	 * 0 marks a logged-in guest, which the click handler sends to the guest upgrade flow;
	 * loadUserInfo assigns 1 to 3 for the other user types.
	 */
	private int mUserType;

	private float mLastRawX = 0.0F;
	private float mLastRawY = 0.0F;

	/**
	 * Set only by the long-jump release path: true when the icon started in the left half of the
	 * display.
	 */
	private boolean mSnapLeft = true;
	/**
	 * Becomes true once a move passes SNAP_DISTANCE and is cleared on ACTION_DOWN. mClickListener
	 * returns early while it is set.
	 */
	private boolean mDragging = false;
	public Context mContext = null;
	private Display mDisplay = null;
	private RelativeLayout mFloatLayout = null;
	private WindowManager mWindowManager = null;
	private WindowManager mCloseWindowManager = null;
	/**
	 * Cache of the last isVisibleOnScreen result.
	 */
	private boolean mVisible = true;

	/**
	 * Edge codes held in mEdge are 1 for left and 2 for top; the switch statements use the
	 * literals 3 for right and 4 for bottom.
	 */
	private final int LEFT = 1;
	private final int TOP = 2;
	/**
	 * A pixel threshold on raw coordinates. A move must exceed it on one axis to drag, and a
	 * release must stay under it on both axes to count as a click.
	 */
	private final int SNAP_DISTANCE = 10;

	/**
	 * True when sGameInfo reports unread items; it selects the hint variants of the normal,
	 * pressed and frame-animation icons.
	 */
	private boolean mHintMode = false;
	private String mH5Url = "https://profile.example/static/profile.html";
	/**
	 * True while a finger is down. The fade and slide tasks check it so they leave the icon alone
	 * during a touch.
	 */
	boolean mTouching = false;
	private ArrayList<ObjectAnimator> mAnimators = new ArrayList<ObjectAnimator>();
	/**
	 * Only Runnables added here are removed by cancelPendingTasks. The entry, close-hiding and
	 * popup tasks are posted directly and are not cancelled by it.
	 */
	ArrayList<Runnable> mPendingTasks = new ArrayList<Runnable>();
	/**
	 * Default sizes used by the slide offsets until EntryAnimTask replaces both with the icon's
	 * measured width and height.
	 */
	private int mBubbleWidth = 140;
	private int mBubbleHeight = 140;

	/**
	 * 当前停靠的边
	 */
	private int mEdge = LEFT;

	/**
	 * Set when a release counts as a click, so that release skips the immediate edge hide and its
	 * own auto-hide scheduling. It is cleared at the end of the release handling.
	 */
	private boolean mClicked = false;

	/**
	 * 大泡泡view
	 */
	private View mBigBubbleView = null;

	/**
	 * 未读消息数
	 */
	private int mUnreadCount = 0;

	private int mPendingCount = 0;
	/**
	 * The snap animator from the last release. It is not in mAnimators, so cancelAnimators cancels
	 * it separately.
	 */
	private ValueAnimator mEdgeAnimator = null;
	/**
	 * True after the icon is dropped on the close target and both windows are removed. While it is
	 * set, refresh and the receiver do nothing, and a shake calls restoreFloatView.
	 */
	private boolean mHidden = false;
	private boolean mHintAtEdge = false;
	/**
	 * Stays true only when the SDK is enabled and floatMode is 1. Together with mFullScreenMode it
	 * places the icon a third of the display height from the centre.
	 */
	private boolean mAutoSnap = true;

	/**
	 * Copied in the constructor from the cached notch check.
	 */
	private boolean mFullScreenMode;
	private RefreshReceiver mReceiver;
	/**
	 * The single layout params object for the icon window, shared by the touch handling, the snap
	 * animators and the slide tasks. A change takes effect only after updateFloatLayout or
	 * addView.
	 */
	private WindowManager.LayoutParams mParams;
	private LayoutInflater mInflater;

	/**
	 * 悬浮框图标布局参数
	 */
	private ViewGroup.LayoutParams mIconParams;

	/**
	 * Its callback acts only while mHidden is set; release unregisters it from the sensor manager.
	 */
	private ShakeDetector mShakeDetector;

	/**
	 * 点击关闭大泡泡的监听
	 */
	View.OnClickListener mBubbleCloseListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// Removes the pending five second dismissal, then dismisses only if the popup is still
			// showing and clears the shared sBubbleShowing flag.
			mHandler.removeCallbacks(mDismissTask);
			if (mBigBubble != null && mBigBubble.isShowing) {
				mBigBubble.dismiss();
				mBigBubble = null;
				sBubbleShowing = false;
				StatLogger.getInstance();
				StatLogger.getInstance();
				StatLogger.onEvent(mContext, "cp_bigbubble_close_click");
			}
		}
	};

	View.OnClickListener mBubbleGoListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			mHandler.removeCallbacks(mDismissTask);
			// For action "3", a package that is not installed makes getPackageInfo throw
			// NameNotFoundException. The exception is caught, so the popup is still dismissed and
			// the click is logged below.
			if ("2".equals(mActionType)) {
				showFloatPage(mActionUrl);
			} else if ("3".equals(mActionType)
					&& !TextUtils.isEmpty(mPackageName)) {
				boolean launched = false;
				try {
					if (mContext.getPackageManager().getPackageInfo(mPackageName, 0) != null) {
						Intent appIntent = mContext.getPackageManager()
								.getLaunchIntentForPackage(mPackageName);
						if (mContext != null && appIntent != null) {
							mContext.startActivity(appIntent);
							launched = true;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The toast appears only when nothing was launched and the landscape debug flag is
				// set.
				if (!launched && DebugConfig.landscape) {
					DialogUtils.showToast(mContext, "已添加到下载管理器");
				}
			}

			if (mBigBubble != null && mBigBubble.isShowing) {
				mBigBubble.dismiss();
				mBigBubble = null;
				sBubbleShowing = false;
			}
			StatLogger.getInstance();
			StatLogger.getInstance();
			StatLogger.onEvent(mContext, "cp_bigbubble_click");
		}
	};

	private Handler mVisibilityHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			int what = message.what;
			// Message 1 makes the icon layout visible and message 2 sets it to GONE. Other codes
			// are ignored, as is any message that arrives while the layout is null.
			if (what != 1) {
				if (what == 2 && mFloatLayout != null) {
					mFloatLayout.setVisibility(View.GONE);
				}
			} else if (mFloatLayout != null) {
				mFloatLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// The view's own touch handling runs on every event, but its result is returned
				// only for actions other than down, move, up and cancel.
				boolean handled = v.onTouchEvent(event);
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					mDragging = false;
					mTouching = true;
					mTouchOffsetX = (int) event.getX();
					mTouchOffsetY = (int) event.getY();

					// 获得第一个手指按下的位置
					mLastRawX = (int) event.getRawX();
					mLastRawY = (int) event.getRawY();

					mDownRawX = event.getRawX();
					mDownRawY = event.getRawY();

					if (mIconView != null) {
						// 宽高相等表示图标尚未贴边收起
						mHintAtEdge = mIconView.getWidth() == mIconView.getHeight();
					}

					// 隐藏动画取消
					mHandler.removeCallbacks(mDelayedRunnable);
					// Stops pending fades and slides and any running animation so that a tucked
					// icon does not keep moving under the finger; showPressedIcon then restores
					// the full 52dp pressed icon.
					cancelPendingTasks();
					cancelAnimators();
					showPressedIcon();
					return mDragging;

				case MotionEvent.ACTION_MOVE: {
					// 以荧幕左上角为原点，向右为x轴正方向，向下为y轴正方向
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					if (mFloatLayout == null) {
						return false;
					}
					int[] location = new int[2];
					mFloatLayout.getLocationOnScreen(location);
					int layoutY = location[1];

					// 当手指滑动的值很小的时候，不视为拖拽
					if (!(Math.abs(rawX - mLastRawX) > SNAP_DISTANCE)
							&& !(Math.abs(rawY - mLastRawY) > SNAP_DISTANCE)) {
						// For example, from a last point of (300, 500), a move to (308, 505)
						// changes x by 8 and y by 5, neither over 10. The window stays put and
						// mLastRawX/Y are not advanced, so small steps add up until one axis
						// passes 10.
						mDragging = false;
						return mDragging;
					}
					// 设置窗口新位置
					mParams.x = rawX - mTouchOffsetX;

					// x follows the finger absolutely while y grows by the vertical step. Upward
					// steps are dropped once the layout top is within 10 px of the status bar, for
					// example a top of 55 with a 50 px bar. Downward steps are dropped when the
					// top equals the display height minus the view height.
					if (layoutY < mStatusBarHeight + SNAP_DISTANCE
							&& rawY - mLastRawY < 0) {
						mParams.y += 0;
					} else if (layoutY == mDisplay.getHeight()
							- v.getHeight()
							&& rawY - mLastRawY > 0) {
						mParams.y += 0;
					} else {
						mParams.y += (rawY - mLastRawY);
					}

					if (mWindowManager != null) {
						updateViewLayout(v);
						LogUtil.tag(TAG).debug(
								"------- x :" + mParams.x + "---y:"
										+ mParams.y);
					}

					// The close target appears only once a real drag starts.
					if (mCloseView != null) {
						mCloseView.setVisibility(View.VISIBLE);
					}

					// Strict hit test against the close icon's on-screen rectangle, with the
					// border pixels excluded; only the target's image changes to signal the drop
					// zone.
					final int[] closeIconLocation = new int[2];
					if (mCloseIcon != null) {
						mCloseIcon.getLocationOnScreen(closeIconLocation);
						// 浮层图标，坐标位于关闭浮层图标中才触发
						if (rawX > closeIconLocation[0]
								&& rawX < (closeIconLocation[0] + mCloseIcon
										.getWidth())
								&& rawY > closeIconLocation[1]
								&& rawY < (closeIconLocation[1] + mCloseIcon
										.getHeight())) {
							// 当悬浮计移动至关闭按钮处时，改变关闭按钮图标
							mCloseIcon
									.setImageResource(ResUtils
											.getDrawableId(mContext,
													"bd_suspension_close_move"));
						} else {
							// 当悬浮计未移动至关闭按钮处时，或移开时，恢复关闭按钮图标
							mCloseIcon
									.setImageResource(ResUtils
											.getDrawableId(mContext,
													"bd_suspension_close_normal"));
						}
					}

					// The last point advances only on accepted moves, so the next vertical step is
					// measured from here.
					mLastRawX = rawX;
					mLastRawY = rawY;
					mDragging = true;
					return mDragging;
				}

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					// Logged on every up or cancel, including releases that end up counting as
					// clicks.
					StatHelper.getInstance(mContext).onEvent("floatview_drag");
					int upRawX = (int) event.getRawX();
					int upRawY = (int) event.getRawY();
					int[] closeIconLocation = new int[2];
					if (mCloseIcon != null) {
						mCloseIcon.getLocationOnScreen(closeIconLocation);
						// 浮层图标，坐标位于关闭浮层图标中
						if (upRawX > closeIconLocation[0]
								&& upRawX < (closeIconLocation[0] + mCloseIcon.getWidth())
								&& upRawY > closeIconLocation[1]
								&& upRawY < (closeIconLocation[1] + mCloseIcon.getHeight())) {
							// 当用户松开手指时，悬浮计隐藏
							mTouching = false;
							// The drop removes both windows and marks the icon hidden;
							// restoreFloatView later builds new views and windows instead of
							// reusing these.
							cancelPendingTasks();
							cancelAnimators();
							mCloseWindowManager.removeView(mCloseView);
							mFloatLayout.removeAllViews();
							mWindowManager.removeView(mFloatLayout);
							mHidden = true;
							StatHelper.getInstance(mContext).onEvent(
									"floatview_close");
							return true;
						}
						// A release outside the target hides the close window again.
						if (mCloseView != null) {
							mCloseView.setVisibility(View.GONE);
						}
					}
					mTouching = false;
					int newRawX = (int) event.getRawX();
					int newRawY = (int) event.getRawY();
					int[] location = new int[2];
					if (mFloatLayout == null) {
						return true;
					}
					// Restores the resting image (plain or hint) before snapping.
					updateIconImage();
					mFloatLayout.getLocationOnScreen(location);
					int startX = location[0];
					final int startY = location[1];

					// A release at least half the display width away from the last move point
					// snaps with no animation. For example, on a 1080 px display a jump of 540 px
					// or more takes this path. It skips click detection and auto-hide, and returns
					// false.
					if (Math.abs(newRawX - mLastRawX) >= mDisplay.getWidth() / 2) {
						if (startX < mDisplay.getWidth() / 2) {
							mParams.x = 0;
							mSnapLeft = true;
						} else {
							mSnapLeft = false;
						}
						updateViewLayout(v);
						return false;
					}

					// beginDX/beginDY keep the pre-release position as the start value for the 200
					// ms animators below.
					final int height = mDisplay.getHeight();
					int width = mDisplay.getWidth();
					// 动画初始位置
					final int beginDX = mParams.x;
					final int beginDY = mParams.y;

					// The release point picks the side. For example, on a 1080 px display a
					// release at x 700 is not below 540, so the target x becomes 1080 and mEdge is
					// set to the right code.
					if (newRawX < width / 2) {
						mParams.x = 0;
						mEdge = LEFT;
						// The sign of y is kept. Because the gravity has no vertical part, y is an
						// offset from the vertical centre, so a 2340 px display gives 780 above or
						// below the centre.
						if (mFullScreenMode && mAutoSnap) {
							if (mParams.y < 0) {
								mParams.y = -mDisplay.getHeight() / 3;
							} else {
								mParams.y = mDisplay.getHeight() / 3;
							}
						}
					} else {
						mParams.x = mDisplay.getWidth();
						// 右边
						mEdge = 3;
					}

					// 当手指滑动的值很小的时候，我们认为手指为点击事件
					if (Math.abs(newRawX - mDownRawX) < SNAP_DISTANCE
							&& Math.abs(newRawY - mDownRawY) < SNAP_DISTANCE) {
						// A click invokes the click listener directly while mDragging is false,
						// which lets it pass its drag guard; mClicked is set afterwards.
						mDragging = false;
						mClickListener.onClick(mFloatLayout);
						mClicked = true;
					} else {
						mDragging = true;
					}

					// Each case animates from the pre-release position to the target, and every
					// frame writes into mParams and pushes it with updateFloatLayout.
					switch (mEdge) {
					case LEFT:
						// In full-screen auto-snap mode x and y animate together; otherwise only x
						// moves.
						if (mFullScreenMode && mAutoSnap) {
							mEdgeAnimator = ValueAnimator.ofInt(beginDX, mParams.x).setDuration(200);
							mEdgeAnimator
									.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											mParams.x = (Integer) animation
													.getAnimatedValue();
											updateFloatLayout();
										}

									});
							ValueAnimator edgeAnimatorY = ValueAnimator
									.ofInt(beginDY, mParams.y).setDuration(200);
							edgeAnimatorY
									.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											mParams.y = (Integer) animation
													.getAnimatedValue();
											updateFloatLayout();
										}

									});
							AnimatorSet set = new AnimatorSet();
							set.playTogether(mEdgeAnimator, edgeAnimatorY);
							set.start();
						} else {
							mEdgeAnimator = ValueAnimator.ofInt(beginDX, mParams.x).setDuration(200);
							mEdgeAnimator.start();
							mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									int x = (Integer) animation.getAnimatedValue();
									mParams.x = x;
									updateFloatLayout();
								}
							});
						}
						break;
					case TOP:
						// The top and bottom cases animate an offset that is added to beginDY:
						// -startY for the top, and the gap below the view for the bottom.
						mEdgeAnimator = ValueAnimator.ofInt(0, -startY).setDuration(200);
						mEdgeAnimator.start();
						mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int y = (Integer) animation.getAnimatedValue();
								mParams.y = beginDY + y;
								updateFloatLayout();
							}
						});
						break;
					case 3: // 右边
						mEdgeAnimator = ValueAnimator.ofInt(beginDX, mParams.x).setDuration(200);
						mEdgeAnimator.start();
						mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int x = (Integer) animation.getAnimatedValue();
								mParams.x = x;
								updateFloatLayout();
							}
						});
						break;
					case 4: // 底部
						mEdgeAnimator = ValueAnimator.ofInt(0, height - startY - v.getHeight()).setDuration(200);
						mEdgeAnimator.start();
						mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int y = (Integer) animation.getAnimatedValue();
								mParams.y = beginDY + y;
								updateFloatLayout();
							}
						});
						break;
					default:
						break;
					}

					// A drag that started within 20 px of the left, right or bottom border fades
					// at once, and the slide follows right after the fade ends. For example, with
					// a 1080 px display and a 150 px view, the right band starts at x 910.
					if ((startX < 20
							|| startX > width - v.getWidth() - 20
							|| startY > height - v.getHeight() - 20) && !mClicked) {
						DelayedHideTask delayedHideTask = new DelayedHideTask(0);
						mPendingTasks.add(delayedHideTask);
						mHandler.postDelayed(delayedHideTask, 0);
						LogUtil.tag(TAG).debug(
								"吸附：mLayoutLocationX:" + startX
										+ "---mLayoutLocationY:" + startY);
						mTouching = false;
						return mDragging;
					}
					// Publishes the selector drawable for the current edge through the shared
					// sSelectorRes field.
					sSelectorRes = getEdgeSelectorRes();
					if (!mClicked) {
						scheduleAutoHide();
					}
					mClicked = false;
					mTouching = false;
					return mDragging;
				}

				default:
					mTouching = false;
					return handled;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return mDragging;
			}
		}

	};

	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	/**
	 * 球体的点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// This guard stops a release that was a drag from opening anything.
			if (mDragging)
				return;
			StatHelper.getInstance(mContext).onEvent("floatview_click");
			// When nobody is logged in, the account switch is used if a game service is
			// registered; otherwise result code 2005 is reported to AdLauncher.
			if (!BDGameSDK.isLogined()) {
				if (BDGameSDK.mIService != null) {
					// 实现了切换账号接口则切换账号
					BDGameSDK.changeAccount();
					return;
				}
				EventReporter.getInstance();
				AdLauncher.notifyResult(ActionBuilder.build(2005));
				return;
			}
			// A guest is sent to the upgrade flow with a callback that ignores the result, and any
			// popup is dismissed.
			if (mUserType == 0) {
				GuestUpgradeManager.getInstance();
				GuestUpgradeManager.upgrade(SdkState.getInstance().context,
						new GuestUpgradeManager.Callback() {
							@Override
							public void onResult(int resultCode) {
							}
						}, 2);
				if (mBigBubble != null) {
					mBigBubble.dismiss();
					mBigBubble = null;
					sBubbleShowing = false;
				}
				scheduleAutoHide();
				return;
			}
			// Only the full-size icon opens the page mH5Url, which is the field default or the
			// value from sGameInfo.
			if (mHintAtEdge) {
				showFloatPage(mH5Url);
				return;
			}
			scheduleAutoHide();
		}
	};

	/**
	 * The context must be an Activity: it is cast to one for the window and later for the page and
	 * the finishing check. The icon and close windows are added here, so release must follow.
	 */
	public FloatView(Context context) {
		super(context);
		mContext = context;
		if (!SdkState.getInstance().isEnabled() || DebugConfig.floatMode != 1) {
			mAutoSnap = false;
		}

		NotchUtils notchUtils = NotchUtils.getInstance();
		Window window = ((Activity) context).getWindow();
		// Notch detection runs once and is then cached in the NotchUtils singleton. It runs only
		// on Android O and later, and picks a check by ROM helper or system property; any other
		// device counts as having no notch.
		if (!notchUtils.checked) {
			boolean hasNotch;
			if (NotchUtils.sdkInt >= Build.VERSION_CODES.O) {
				RomUtils.init();
				if (NotchUtils.sdkInt >= Build.VERSION_CODES.O) {
					if (RomUtils.isFirstVendor()) {
						hasNotch = NotchUtils.hasNotchFirstVendor(window);
					} else if (!TextUtils.isEmpty(RomUtils.getSystemProperty("ro.miui.ui.version.name"))) {
						hasNotch = NotchUtils.hasNotchMiui();
					} else if (!TextUtils.isEmpty(RomUtils.getSystemProperty("ro.vivo.os.name"))) {
						hasNotch = NotchUtils.hasNotchVivo(window);
					} else if (RomUtils.isSecondVendor()) {
						hasNotch = NotchUtils.hasNotchSecondVendor(window);
					} else if (RomUtils.isThirdVendor()) {
						hasNotch = NotchUtils.hasNotchThirdVendor(window);
					} else {
						hasNotch = false;
					}
				} else {
					hasNotch = false;
				}
			} else {
				hasNotch = false;
			}
			notchUtils.hasNotch = hasNotch;
			notchUtils.checked = true;
		}
		mFullScreenMode = notchUtils.hasNotch;

		try {
			// Registration failures are swallowed, and the icon then simply never refreshes from
			// broadcasts.
			if (mReceiver == null) {
				mReceiver = new RefreshReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.baidu.ACTION_GIFT_REFRESH");
				filter.addAction("com.baidu.ACTION_MESSAGE_REFRESH");
				filter.addAction("com.baidu.ACTION_VISITOR_UPDATE");
				filter.addAction("com.baidu.ACTION_UI_REFRESH");
				filter.addAction("com.baidu.platform.ACTION_H5_CLOSE");
				filter.addAction("com.baidu.platform.ACTION_JUMP_HOTGAME");
				mContext.registerReceiver(mReceiver, filter);
			}
		} catch (Exception e) {
		}

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();

		mParams = new WindowManager.LayoutParams();
		// Gravity is horizontal only, so y counts from the vertical centre; for example, -height/3
		// with a 2340 px display puts the icon 780 px above the centre.
		mParams.gravity = Gravity.LEFT;
		mParams.format = PixelFormat.TRANSLUCENT;

		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		if (mFullScreenMode && mAutoSnap) {
			mParams.y = -mDisplay.getHeight() / 3;
		}

		// A non-focusable window that is not touch modal lets touches outside the icon, and key
		// input, go to the activity; the screen is also kept on while it is shown.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		// An application window type needs the activity's window, which is why the constructor
		// requires an Activity context.
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initCloseWindow inflates with mInflater, so it must run after the inflater is fetched.
		initCloseWindow();

		// Runs before the icon is chosen, because mUserType selects the visitor image.
		loadUserInfo();

		mFloatLayout = new RelativeLayout(mContext);
		// The default Handler binds to the constructing thread's Looper, so construction must
		// happen on a thread that has one, such as the UI thread.
		mHandler = new Handler();
		mIconView = new ImageView(mContext);
		mIconParams = new ViewGroup.LayoutParams(AppUtils.dp2px(mContext, 52),
				AppUtils.dp2px(mContext, 52));

		mBigBubbleView = mInflater.inflate(
				ResUtils.getLayoutId(mContext, "bd_dialog_float_big_bubble"), null);

		if (mUserType == 0) {
			mIconView.setImageResource(ResUtils.getDrawableId(mContext,
					"bd_suspension_window_visitor_hint"));
		} else
		mIconView.setImageResource(ResUtils.getDrawableId(mContext,
				"bd_suspension_start_normal_01"));

		mFloatLayout.setOnTouchListener(mTouchListener);
		mFloatLayout.setOnLongClickListener(mLongClickListener);

		sSelectorRes = getEdgeSelectorRes();

		// The icon stays invisible until EntryAnimTask makes it visible 800 ms later.
		mIconView.setVisibility(View.INVISIBLE);
		mFloatLayout.addView(mIconView, mIconParams);
		mWindowManager.addView(mFloatLayout, mParams);

		scheduleEntryAnim();
		// 检测是否弹出登录公告，公告结束后再延迟显示大泡泡
		ExitDialogManager.getInstance().showActionNotice(mContext, new AdCallback() {
			@Override
			public final void onComplete() {
				// The popup is scheduled only after the action notice finishes: 3500 ms later when
				// no notice type is configured, or immediately otherwise.
				int delay = TextUtils.isEmpty(mAnnoType) ? 3500 : 0;
				BigBubbleShowTask bigBubbleShowTask = new BigBubbleShowTask();
				mHandler.postDelayed(bigBubbleShowTask, delay);
			}
		});

		// Creates a hidden badge so that mBadgeView exists before any slide task reads its size.
		showBadge(0, 0, 2,
				ResUtils.getDrawableId(mContext, "bd_suspension_left_window_tvbg"));
		mBadgeView.setVisibility(View.INVISIBLE);

		mShakeDetector = new ShakeDetector(context, new ShakeListener() {
			@Override
			public final void onShake() {
				if (mHidden) {
					restoreFloatView();
				}
			}
		});

		// A pending debug message is shown once in a plain dialog.
		if (DebugUtils.hasMessage()) {
			new AlertDialog.Builder(context).setMessage(DebugUtils.getMessage())
					.setPositiveButton("确定", null).show();
		}
	}

	// 初始化底部关闭图标窗口
	private void initCloseWindow() {
		// The close window is bottom-centred, full width and starts GONE. Any failure is printed
		// and can leave mCloseView or mCloseIcon null, which the touch code checks before use.
		try {
			mCloseWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

			mCloseLayoutParams = new WindowManager.LayoutParams();

			mCloseLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

			mCloseLayoutParams.format = PixelFormat.TRANSLUCENT;

			mCloseLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mCloseLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

			mCloseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

			mCloseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

			mCloseView = (RelativeLayout) mInflater.inflate(
					ResUtils.getLayoutId(mContext, "bd_floatview_close"), null);
			mCloseIcon = mCloseView.findViewById(ResUtils.getId(
					mContext, "bd_iv_icon"));

			mCloseView.setVisibility(View.GONE);

			mCloseWindowManager.addView(mCloseView, mCloseLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadUserInfo() {
		// Without a login user or user type this returns early, leaving the notice type, status
		// bar height and game info from the previous load.
		BDPlatformUser loginUser = BDGameSDK.getLoginUser(SdkState.getInstance().context);
		if (loginUser == null)
			return;

		BDPlatformUser.UserType userType = loginUser.getUserType();
		if (userType == null)
			return;
		// The first type maps to 3, lowered to 0 for a logged-in guest, and the other two types
		// map to 2 and 1; any other type keeps the previous value.
		if (userType == BDPlatformUser.UserType.Baidu) {
			mUserType = 3;
			if (BDGameSDK.isLogined()) {
				if (loginUser.isGuest()) {
					mUserType = 0;
				}
			}
		} else if (userType == BDPlatformUser.UserType._91) {
			mUserType = 2;
		} else if (userType == BDPlatformUser.UserType.Duoku) {
			mUserType = 1;
		}
		mAnnoType = ConfigManager.getInstance(mContext).get("bdp_actionanno_actiontype");
		mStatusBarHeight = AppUtils.getStatusBarHeight(mContext);
		if (mStatusBarHeight == -1) {
			mStatusBarHeight = 50;
		}
		FloatInfo gameInfo = FloatView.sGameInfo;
		// Copies the shared game info into fields; hint mode is on exactly when the unread count
		// is above zero.
		if (gameInfo != null) {
			mH5Url = gameInfo.h5Url;
			mUnreadCount = FloatView.sGameInfo.unreadCount;
			mBubbleType = gameInfo.bubbleType;
			mBubbleText = gameInfo.bubbleText;
			mBubbleButton = gameInfo.bubbleButton;
			mActionType = gameInfo.actionType;
			mActionUrl = gameInfo.actionUrl;
			mPackageName = gameInfo.packageName;
			mHintMode = mUnreadCount > 0;
		} else {
			mUnreadCount = 0;
			mHintMode = false;
		}
	}

	/**
	 * 入场动画
	 */
	private void scheduleEntryAnim() {
		// An 800 ms delay before the slide-in; EntryAnimTask reads the icon's measured size, which
		// is zero until the view has been laid out.
		if (mIconView != null) {
			EntryAnimTask entryAnimTask = new EntryAnimTask();
			mHandler.postDelayed(entryAnimTask, 800);
		}
	}

	/**
	 * 显示拖拽控件
	 */
	private void showIconAnimated() {
		cancelPendingTasks();
		cancelAnimators();

		if (mFloatLayout == null) {
			return;
		}

		mFloatLayout.removeAllViews();

		// Restores the full 52dp square window. The new icon is added only if the layout update
		// succeeds, which fails for a finishing activity.
		mParams.width = AppUtils.dp2px(mContext, 52);
		mParams.height = AppUtils.dp2px(mContext, 52);
		if (updateFloatLayout()) {
			mIconView = new ImageView(mContext);
			updateIconImage();
			mFloatLayout.addView(mIconView, mIconParams);

			/**
			 * 设置动画播放完监听器
			 */
			AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
				@Override
				public final void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					scheduleAutoHide();
				}
			};
			// The icon slides back in from the side it is docked on, for example from
			// -mBubbleWidth to 0 on the left, and the end listener then schedules the next
			// auto-hide.
			switch (mEdge) {
			case LEFT:
				animate(mIconView, "x", -mBubbleWidth, 0, 250, new OvershootInterpolator(), listener);
				break;
			case TOP:
				animate(mIconView, "y", -mBubbleHeight, 0, 250, new AccelerateDecelerateInterpolator(), listener);
				break;
			case 3: // 右边
				animate(mIconView, "x", mBubbleWidth, 0, 250, new AccelerateDecelerateInterpolator(), listener);
				break;
			case 4: // 底部
				animate(mIconView, "y", mBubbleHeight, 0, 250, new AccelerateDecelerateInterpolator(), listener);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 根据当前的停靠不同的边，返回对应的drawable
	 */
	private int getEdgeSelectorRes() {
		// Returns 0 when mEdge holds none of the four codes.
		int resId = 0;
		switch (mEdge) {
		case LEFT:
			resId = ResUtils.getDrawableId(mContext,
					"bd_suspension_btn_left_selector");
			break;
		case TOP:
			resId = ResUtils.getDrawableId(mContext,
					"bd_suspension_btn_top_selector");
			break;
		case 3: // 右边
			resId = ResUtils.getDrawableId(mContext,
					"bd_suspension_btn_right_selector");
			break;
		case 4: // 底部
			resId = ResUtils.getDrawableId(mContext,
					"bd_suspension_btn_bottom_selector");
			break;

		default:
			break;
		}
		return resId;
	}

	/**
	 * 取消所有任务
	 */
	private void cancelPendingTasks() {
		// Removes every tracked callback and empties the list so that removed tasks are not held.
		for (Runnable runnable : mPendingTasks) {
			mHandler.removeCallbacks(runnable);
		}
		mPendingTasks.clear();
	}

	/**
	 * 取消所有属性动画
	 */
	private void cancelAnimators() {
		// A cancel runs the end listener, which may start the next stage: that one is cancelled too.
		while (!mAnimators.isEmpty()) {
			mAnimators.remove(0).cancel();
		}
		if (mEdgeAnimator != null) {
			mEdgeAnimator.cancel();
		}
	}

	private void updateIconImage() {
		if (mIconView != null) {
			if (!mHintMode) {
				mIconView.setImageResource(ResUtils.getDrawableId(mContext,
						"bd_suspension_window_normal"));
				return;
			}
			mIconView.setImageResource(ResUtils.getDrawableId(mContext,
					"bd_suspension_window_normal_hint"));
		}
	}

	/**
	 * 显示角标
	 */
	private void showBadge(int leftMargin, int topMargin, int unreadCount,
			int badgeBgRes) {
		if (mFloatLayout == null) {
			return;
		}

		// Counts above 99 are shown as 99; for example, 150 becomes "99".
		if (unreadCount > 99) {
			unreadCount = 99;
		}

		// Each call adds a new badge view without removing earlier ones; mBadgeView always points
		// to the newest.
		mBadgeView = new TextView(mContext);
		mBadgeView.setText(String.valueOf(unreadCount));
		mBadgeView.setTextSize(6);
		mBadgeView.setTextColor(Color.parseColor("#ffffff"));
		mBadgeView.setBackgroundResource(badgeBgRes);
		mBadgeView.setAlpha(0.6f);
		mBadgeParams = new RelativeLayout.LayoutParams(AppUtils.dp2px(mContext, 12),
				AppUtils.dp2px(mContext, 14));
		mBadgeView.setGravity(Gravity.CENTER);
		mBadgeParams.setMargins(leftMargin, topMargin, 0, 0);
		mFloatLayout.addView(mBadgeView, mBadgeParams);
	}

	/**
	 * 打开浮层页面，优先交给游戏服务处理
	 */
	private void showFloatPage(String url) {
		// Stops current motion and then starts a fresh auto-hide, so the icon tucks away again
		// while the page is open.
		cancelAnimators();
		cancelPendingTasks();
		scheduleAutoHide();
		if (BDGameSDK.mIService != null) {
			Log.i("GameService", "start showFloatView:".concat(String.valueOf(url)));
			try {
				// Orientation 1 is passed when the landscape flag is set and 2 otherwise; if the
				// service call throws, nothing falls back to the native page.
				int orientation = DebugConfig.landscape ? 1 : 2;
				Log.i("Changer", "start url:" + url + "start buildH5Data:"
						+ EventReporter.getInstance().buildH5Data());
				BDGameSDK.showFloatView((Activity) mContext, orientation, url,
						EventReporter.getInstance().buildH5Data());
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		Log.i("GameService", "showFloatView  native");
		openUrl(url);
	}

	private void animate(Object object, String property, float from, float to,
			long duration, TimeInterpolator timeInterpolator,
			AnimatorListenerAdapter listener) {
		// Only API levels above 11 animate. On lower levels nothing is started or tracked, and the
		// listener never runs, so later stages of a chain never happen.
		if (Build.VERSION.SDK_INT > 11) {
			mAnimator = ObjectAnimator.ofFloat(object, property, from, to);
			mAnimator.setDuration(duration).setInterpolator(timeInterpolator);
			if (listener != null) {
				mAnimator.addListener(listener);
			}
			// The animator is tracked before it starts, so cancelAnimators can reach it even if it
			// ends quickly.
			mAnimators.add(mAnimator);
			mAnimator.start();
			LogUtil.tag(TAG).debug(
					"animator:" + from + ":" + to + ":"
							+ mIconView.getWidth() + ":"
							+ mIconView.getHeight());
		}
	}

	private boolean updateViewLayout(View view, WindowManager.LayoutParams param) {
		// Returns false when the activity is finishing or the window manager throws, for example
		// after the view has been removed. Callers use this to skip adding new children.
		if (((Activity) this.mContext).isFinishing()) {
			return false;
		}
		try {
			mWindowManager.updateViewLayout(view, param);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 还原为停靠边对应的图标，以便进行平移动画
	 */
	private void resetIconToSelector() {
		// Swaps in a fresh full-size icon that shows the current edge's selector, which the second
		// slide stage then moves.
		if (mFloatLayout == null) {
			return;
		}
		mFloatLayout.removeAllViews();
		mIconView = new ImageView(mContext);
		mIconView.setImageResource(getEdgeSelectorRes());
		mFloatLayout.addView(mIconView, mIconParams);
	}

	/**
	 * 摇一摇后重新显示悬浮计
	 */
	private void restoreFloatView() {
		StatHelper.getInstance(mContext).onEvent("floatview_shake");
		mEdge = LEFT;
		// Rebuilds fresh windows and params as at construction, and always docks on the left
		// again.
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		mParams = new WindowManager.LayoutParams();
		mParams.gravity = Gravity.LEFT;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		if (mFullScreenMode && mAutoSnap) {
			mParams.y = -mDisplay.getHeight() / 3;
		}
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Adds a new close window; the one removed on drop is not reused.
		initCloseWindow();
		cancelPendingTasks();
		cancelAnimators();
		mHidden = false;
		mFloatLayout = new RelativeLayout(mContext);
		mIconView = new ImageView(mContext);
		mFloatLayout.setOnTouchListener(mTouchListener);
		mFloatLayout.setOnLongClickListener(mLongClickListener);
		updateIconImage();
		mIconView.setVisibility(View.INVISIBLE);
		mFloatLayout.addView(mIconView, mIconParams);
		mWindowManager.addView(mFloatLayout, mParams);
		scheduleEntryAnim();
	}

	/**
	 * 手指按下时显示按压状态的完整图标
	 */
	private void showPressedIcon() {
		// Shows the pressed image at full 52dp size. The icon is re-added only when the window
		// update succeeds.
		if (mFloatLayout == null) {
			return;
		}
		mHandler.removeCallbacks(mDelayedRunnable);
		cancelPendingTasks();
		cancelAnimators();
		mFloatLayout.removeAllViews();
		ViewGroup.LayoutParams layoutParams = mFloatLayout.getLayoutParams();
		layoutParams.width = AppUtils.dp2px(mContext, 52);
		layoutParams.height = AppUtils.dp2px(mContext, 52);
		mFloatLayout.setLayoutParams(layoutParams);
		mParams.width = AppUtils.dp2px(mContext, 52);
		mParams.height = AppUtils.dp2px(mContext, 52);
		if (updateFloatLayout()) {
			mIconView = new ImageView(mContext);
			if (mIconView != null) {
				mIconView.setImageResource(ResUtils.getDrawableId(mContext,
						!mHintMode ? "bd_suspension_window_normal_press"
								: "bd_suspension_window_normal_hint_press"));
			}
			mFloatLayout.addView(mIconView, mIconParams);
		}
	}

	public final void openUrl(String url) {
		Intent intent = new Intent(this.mContext,
				BDContainerActivity.class);
		intent.putExtra(BDContainerActivity.FUNCTION_CODE, BDContainerActivity.FUNCTION_WEB);
		// The URL extra is added only when the URL is non-empty; otherwise the web page starts
		// without one.
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("bdp_operate_url", url);
		}
		SdkState.getInstance().taskManager.launch(this.mContext, intent);
	}

	final boolean updateFloatLayout() {
		return updateViewLayout(mFloatLayout, mParams);
	}

	final boolean updateViewLayout(View view) {
		return updateViewLayout(view, mParams);
	}

	/**
	 * 每次界面恢复刷新图标以及小角标
	 */
	public final void refresh() {
		// Reloads user and game info and re-runs the slide-in; while hidden, or after release, it
		// does nothing.
		if (mFloatLayout != null && !mHidden) {
			loadUserInfo();
			showIconAnimated();
		}
	}

	public final boolean isVisibleOnScreen() {
		// Also refreshes the mVisible cache; false once the layout is null or not VISIBLE.
		mVisible = mFloatLayout != null
				&& mFloatLayout.getVisibility() == View.VISIBLE;
		return mVisible;
	}

	/**
	 * 释放所有资源
	 */
	public final void release() {
		// Animators and tasks are cancelled first so that no callback touches views after they are
		// removed. Each window removal is wrapped in a try block so one failure does not stop the
		// rest of the cleanup.
		cancelAnimators();
		cancelPendingTasks();

		if (mIconView != null) {
			mIconView.setImageResource(0);
			mIconView = null;
		}

		if (mBigBubble != null) {
			mBigBubble.dismiss();
			mBigBubble = null;
		}

		if (this.mFloatLayout != null) {
			try {
				this.mFloatLayout.removeAllViews();
				this.mWindowManager.removeView(this.mFloatLayout);
				this.mFloatLayout = null;
				this.mWindowManager = null;
			} catch (Exception e) {
			}
		}

		if (this.mCloseView != null) {
			try {
				this.mCloseView.removeAllViews();
				this.mCloseWindowManager.removeView(this.mCloseView);
				this.mCloseIcon = null;
				this.mCloseView = null;
				this.mCloseWindowManager = null;
			} catch (Exception e) {
			}
		}

		try {
			if (this.mReceiver != null)
				this.mContext.unregisterReceiver(this.mReceiver);
		} catch (Exception e) {
		}
		if (mShakeDetector != null) {
			mShakeDetector.sensorManager.unregisterListener(mShakeDetector);
			mShakeDetector = null;
		}

		// Clears the shared game info for every instance.
		sGameInfo = null;
	}

	/**
	 * 设置悬浮计自动漂移到边界的延时
	 */
	final void scheduleAutoHide() {
		// Worked timing: the fade starts after 4000 ms, lasts 200 ms, and the edge slide is posted
		// 4000 ms after the fade ends, so the icon tucks away about 8.2 s after this call.
		DelayedHideTask delayedHideTask = new DelayedHideTask(4000L);
		mPendingTasks.add(delayedHideTask);
		mHandler.postDelayed(delayedHideTask, 4000L);
	}

	/**
	 * 贴边隐藏
	 */
	final class EdgeSlideTask implements Runnable {

		@Override
		public final void run() {
			// Skipped when the icon is not visible or a finger is down; each stage below checks
			// mTouching again before moving on.
			if (!isVisibleOnScreen() || mTouching) {
				return;
			}
			switch (mEdge) {
			case LEFT:
				animate(mIconView, "x", mIconView.getX(), -mBubbleWidth, 250,
						new AccelerateInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(Animator animation) {
								if (!mTouching) {
									resetIconToSelector();
									mIconView.setAlpha(0.6f);
									// The second stage brings the icon back to 11/14 of its width
									// off screen; for example, with a 140 px icon it settles at
									// -110, leaving 30 px visible.
									animate(mIconView, "x",
											-mBubbleWidth, -mBubbleWidth * 11 / 14f,
											250,
											new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public final void onAnimationEnd(Animator animation) {
													super.onAnimationEnd(animation);
													if (mFloatLayout == null) {
														return;
													}
													ViewGroup.LayoutParams lp = mFloatLayout.getLayoutParams();

													mFloatLayout.removeView(mIconView);

													// The window is then narrowed to a 15x52dp strip
													// showing the edge image, and the badge appears only
													// after a successful update when there are unread
													// items.
													lp.width = AppUtils.dp2px(mContext, 15);
													lp.height = AppUtils.dp2px(mContext, 52);
													mFloatLayout.setLayoutParams(lp);
													mIconView = new ImageView(mContext);
													mIconView.setImageResource(ResUtils.getDrawableId(mContext, "bd_suspension_left_window_normal_last"));
													mIconView.setAlpha(0.6f);
													mFloatLayout.addView(mIconView, mIconParams);
													if (updateFloatLayout() && mUnreadCount > 0) {
														showBadge(0, 0,
																mUnreadCount,
																ResUtils.getDrawableId(mContext,
																		"bd_suspension_right_window_tvbg"));
													}
												}
											});
								}
							}
						});
				break;
			case TOP:
				animate(mIconView, "y", mIconView.getY(), -mBubbleHeight, 250,
						new AccelerateDecelerateInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(Animator animation) {
								if (!mTouching) {
									resetIconToSelector();
									// For a 140 px icon the target is -140 + 46 = -94, so about a
									// third stays visible.
									animate(mIconView, "y", -mBubbleHeight,
											-mBubbleHeight + (mBubbleHeight / 3),
											250,
											new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public final void onAnimationEnd(Animator animation) {
													super.onAnimationEnd(animation);
													if (mUnreadCount > 0) {
														showBadge(0, 0,
																mUnreadCount,
																ResUtils.getDrawableId(mContext, "bd_suspension_left_window_normal_last"));
													}
												}
											});
								}
							}
						});
				break;
			case 3: // 右边
				animate(mIconView, "x", mIconView.getX(), mBubbleWidth, 250,
						new AccelerateDecelerateInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(Animator animation) {
								if (!mTouching) {
									resetIconToSelector();
									mIconView.setAlpha(0.6f);
									animate(mIconView, "x",
											mBubbleWidth, mBubbleWidth * 11 / 14f,
											250,
											new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public final void onAnimationEnd(Animator animation) {
													super.onAnimationEnd(animation);
													if (mFloatLayout == null)
														return;

													// The right case replaces the whole window with a
													// new 15x52dp one, and the badge is placed 15dp
													// minus the previous badge's width from the left.
													mWindowManager.removeView(mFloatLayout);
													mFloatLayout = new RelativeLayout(mContext);
													mIconView = new ImageView(mContext);
													mIconView.setImageResource(ResUtils.getDrawableId(mContext,
															"bd_suspension_right_window_normal_last"));
													mIconView.setAlpha(0.6f);
													mFloatLayout
															.setOnTouchListener(mTouchListener);
													mFloatLayout
															.setOnLongClickListener(mLongClickListener);
													mFloatLayout.addView(mIconView, mIconParams);
													mParams.width = AppUtils.dp2px(mContext, 15);
													mParams.height = AppUtils.dp2px(mContext, 52);
													mWindowManager.addView(mFloatLayout, mParams);

													if (updateFloatLayout() && mUnreadCount > 0) {
														showBadge(AppUtils.dp2px(mContext, 15) - mBadgeView.getWidth(), 0, mUnreadCount,
																ResUtils.getDrawableId(mContext, "bd_suspension_left_window_tvbg"));
													}
												}
											});
								}
							}
						});
				break;
			case 4: // 底部
				animate(mIconView, "y", mIconView.getY(), mBubbleHeight, 250,
						new AccelerateDecelerateInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(Animator animation) {
								if (!mTouching) {
									resetIconToSelector();
									mIconView.setAlpha(0.6f);
									animate(
											mIconView,
											"y",
											mBubbleHeight,
											mBubbleHeight * 11 / 14.0F,
											250,
											new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animator animation) {
													super.onAnimationEnd(animation);
													if (mFloatLayout == null) {
														return;
													}
													mWindowManager
															.removeView(mFloatLayout);
													mFloatLayout = new RelativeLayout(
															mContext);
													mIconView = new ImageView(
															mContext);
													mIconView.setImageResource(ResUtils
															.getDrawableId(mContext,
																	"bd_suspension_window_normal_press_last"));
													mIconView.setAlpha(0.6f);
													mFloatLayout
															.setOnTouchListener(mTouchListener);
													mFloatLayout
															.setOnLongClickListener(mLongClickListener);
													mFloatLayout.addView(mIconView, mIconParams);
													// The bottom case uses a 52x15dp window. The
													// compound assignment truncates half the icon height
													// back to int, so a 140 px icon adds 70 to y.
													mParams.width = AppUtils.dp2px(mContext, 52);
													mParams.height = AppUtils.dp2px(mContext, 15);
													mWindowManager.addView(mFloatLayout, mParams);
													mParams.y += (mBubbleHeight / 2f);
													if (updateFloatLayout() && mUnreadCount > 0) {
														showBadge(mBubbleWidth - mBadgeView.getWidth(), AppUtils.dp2px(mContext, 15) - mBadgeView.getHeight(), mUnreadCount, ResUtils.getDrawableId(mContext, "bd_suspension_right_window_tvbg"));
													}
												}
											});
								}
							}
						});
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Fades the icon, then queues the edge slide.
	 */
	final class DelayedHideTask implements Runnable {

		/**
		 * The wait before the edge slide after the fade, not this task's own start delay: 4000
		 * from scheduleAutoHide, 0 from an edge release.
		 */
		private long delay;

		DelayedHideTask(long delay) {
			this.delay = delay;
		}

		@Override
		public final void run() {
			// Fades alpha from 1.0 to 0.5 over 200 ms; the slide is queued only if the icon is
			// still visible and untouched when the fade ends.
			if (isVisibleOnScreen() && !mTouching) {
				animate(mIconView, "alpha", 1.0f, 0.5f, 200,
						new LinearInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								if (isVisibleOnScreen() && !mTouching) {
									EdgeSlideTask edgeSlideTask = new EdgeSlideTask();
									mPendingTasks.add(edgeSlideTask);
									mHandler.postDelayed(edgeSlideTask, delay);
								}
							}
						});
			}
		}
	}

	/**
	 * 广播
	 */
	final class RefreshReceiver extends BroadcastReceiver {

		private RefreshReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// All broadcasts are ignored while the icon is hidden after a drop.
			if (mHidden) {
				return;
			}
			String action = intent.getAction();
			if ("com.baidu.ACTION_MESSAGE_REFRESH" == action
					|| "com.baidu.ACTION_MESSAGE_REFRESH".equals(action)) {
				// A missing extra reads as 0. For example, with a stored count of 3, a broadcast
				// of 3 does nothing, while 5 stores 5 and refreshes, and loadUserInfo then copies
				// the new count.
				int unreadCount = intent.getIntExtra("unreadCount", 0);
				if (unreadCount >= 0) {
					if (sGameInfo != null && sGameInfo.unreadCount != unreadCount) {
						sGameInfo.unreadCount = unreadCount;
						refresh();
					}
				}
			} else if ("com.baidu.ACTION_GIFT_REFRESH" == action
					|| "com.baidu.ACTION_GIFT_REFRESH".equals(action)) {
				refresh();
			} else if ("com.baidu.ACTION_VISITOR_UPDATE" == action
					|| "com.baidu.ACTION_VISITOR_UPDATE".equals(action)) {
				refresh();
			} else if ("com.baidu.ACTION_UI_REFRESH".equals(action)) {
				// The close window is made invisible after 50 ms.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 关闭按钮消失
						if (mCloseView != null) {
							mCloseView.setVisibility(View.INVISIBLE);
						}
					}
				}, 50);
			} else if ("com.baidu.platform.ACTION_H5_CLOSE" == action
					|| "com.baidu.platform.ACTION_H5_CLOSE".equals(action)) {
				// 关闭按钮消失
				if (mCloseView != null) {
					// The close window is hidden at once, made invisible again after 100 ms, and
					// then the icon slides back in.
					mCloseView.setVisibility(View.GONE);
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCloseView != null) {
							mCloseView.setVisibility(View.INVISIBLE);
						}
						// 重新显示悬浮计
						showIconAnimated();
					}
				}, 100);
			}
		}
	}

	final class HideCloseTask implements Runnable {

		@Override
		public final void run() {
			// Starts the first auto-hide cycle and hides the close window, one second after the
			// entry animation.
			scheduleAutoHide();
			if (mCloseView != null) {
				mCloseView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 悬浮计入场效果
	 */
	final class EntryAnimTask implements Runnable {

		@Override
		public final void run() {
			if (mIconView != null) {
				mIconView.setVisibility(View.VISIBLE);
				// Replaces the default 140 px sizes with the measured size; all later slide
				// offsets depend on these values.
				mBubbleWidth = mIconView.getWidth();
				mBubbleHeight = mIconView.getHeight();
				animate(mIconView, "x", -mBubbleWidth,
						0, 250,
						new OvershootInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// The icon switches to a frame animation. The cast requires the
								// resource to be an animation-list drawable, otherwise a
								// ClassCastException is thrown.
								mIconView.setImageResource(mHintMode ? ResUtils
										.getDrawableId(mContext, "bd_float_frameanimation_nomal_hint") : ResUtils
										.getDrawableId(mContext, "bd_float_frameanimation_nomal"));
								((AnimationDrawable) (mIconView.getDrawable())).start();
								HideCloseTask hideCloseTask = new HideCloseTask();
								mHandler.postDelayed(hideCloseTask, 1000);
							}
						});
			}
		}
	}

	final class BigBubbleDismissTask implements Runnable {

		@Override
		public final void run() {
			// Dismisses only a popup that is still showing and clears the shared flag.
			if (mBigBubble != null && mBigBubble.isShowing) {
				mBigBubble.dismiss();
				mBigBubble = null;
				sBubbleShowing = false;
			}
		}
	}

	final class BigBubbleShowTask implements Runnable {
		@Override
		public final void run() {
			// Runs only for popup type "1" or "2" with non-empty text and button labels.
			if (TextUtils.isEmpty(mBubbleType)
					|| (!"1".equals(mBubbleType) && !"2".equals(mBubbleType))
					|| TextUtils.isEmpty(mBubbleText)
					|| TextUtils.isEmpty(mBubbleButton)) {
				return;
			}
			// A popup that is already showing is not shown a second time.
			if (mBigBubble == null || !mBigBubble.isShowing) {
				sBubbleShowing = true;
				mBigBubble = new FloatPopup(mContext, mBigBubbleView);
				mBigBubble.width = AppUtils.dp2px(mContext, 224);
				mBigBubble.height = WindowManager.LayoutParams.WRAP_CONTENT;
				mBigBubble.animationStyle = ResUtils.getStyleId(mContext,
						"bd_floatbigbubble");
				mBigBubble.outsideTouchable = true;

				mBubbleContent = mBigBubbleView.findViewById(ResUtils.getId(mContext, "tv_float_big_bubble_content"));
				mBubbleClose = mBigBubbleView.findViewById(ResUtils.getId(mContext, "tv_float_big_bubble_close"));
				mBubbleGo = mBigBubbleView.findViewById(ResUtils.getId(mContext, "tv_float_big_bubble_go"));
				View bubbleContainer = mBigBubbleView.findViewById(ResUtils.getId(mContext, "ll_float_big_bubble_contain"));

				// Type "1" hides the close link and makes the main button close the popup. Type
				// "2" wires the close link to closing, and both the main button and the whole
				// container to the action.
				if ("1".equals(mBubbleType)) {
					mBubbleClose.setVisibility(View.INVISIBLE);
					mBubbleGo.setOnClickListener(mBubbleCloseListener);

					mBubbleContent.setText(mBubbleText);
					mBubbleGo.setText(mBubbleButton);
				} else if ("2".equals(mBubbleType)) {
					mBubbleContent.setText(mBubbleText);
					mBubbleGo.setText(mBubbleButton);

					mBubbleClose.setOnClickListener(mBubbleCloseListener);
					mBubbleGo.setOnClickListener(mBubbleGoListener);
					bubbleContainer.setOnClickListener(mBubbleGoListener);
				}

				FloatPopup bubble = mBigBubble;
				// The popup is shown at 65dp right and 10dp down from the top-left anchor
				// position, with a width of 224dp.
				int bubbleX = AppUtils.dp2px(mContext, 65);
				int bubbleY = AppUtils.dp2px(mContext, 10);
				if (!bubble.isShowing && bubble.contentView != null) {
					bubble.prepareShow();
					bubble.isShowing = true;
					bubble.aboveAnchor = false;
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					layoutParams.windowAnimations = bubble.computeAnimationResource();
					// Missing content, context or window manager throws IllegalStateException.
					if (bubble.contentView == null || bubble.context == null || bubble.windowManager == null) {
						throw new IllegalStateException(
								"You must specify a valid content view by calling setContentView() before attempting to show the popup.");
					}
					// With a background set, the content is wrapped in a popup container that
					// draws it. Its height is WRAP_CONTENT only when the content asks for that,
					// and MATCH_PARENT otherwise.
					if (bubble.background != null) {
						ViewGroup.LayoutParams viewParams = bubble.contentView
								.getLayoutParams();
						int height = ViewGroup.LayoutParams.MATCH_PARENT;
						if (viewParams != null
								&& viewParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
							height = ViewGroup.LayoutParams.WRAP_CONTENT;
						}
						FloatPopup.PopupContainer contentFrame = bubble.new PopupContainer(
								bubble.context);
						FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								height);
						contentFrame.setBackgroundDrawable(bubble.background);
						contentFrame.addView(bubble.contentView, lparams);

						bubble.popupView = contentFrame;
					} else {
						bubble.popupView = bubble.contentView;
					}
					bubble.lastWidth = layoutParams.width;
					bubble.lastHeight = layoutParams.height;
					layoutParams.x = bubbleX;
					layoutParams.y = bubbleY;
					layoutParams.format = PixelFormat.RGBA_8888;
					layoutParams.gravity = Gravity.LEFT;
					layoutParams.width = bubble.width;
					layoutParams.height = bubble.height;
					layoutParams.packageName = bubble.context.getPackageName();
					// The popup goes into its own window; isShowing was already set, so repeated
					// runs skip this block.
					bubble.windowManager.addView(bubble.popupView, layoutParams);
				}

				StatLogger.getInstance();
				StatLogger.getInstance();
				StatLogger.onEvent(mContext, "cp_bigbubble_show");
				// The popup closes by itself after 5000 ms unless one of its listeners removes
				// this task first.
				mDismissTask = new BigBubbleDismissTask();
				mHandler.postDelayed(mDismissTask, 5000L);
			}
		}
	}

	/**
	 * Invoked by showActionNotice once the notice has finished, to schedule the popup.
	 */
	public interface AdCallback {
		void onComplete();
	}

}
