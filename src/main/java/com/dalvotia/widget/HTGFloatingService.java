/*
 * Bound service that shows FloatingView in its own application-type window. The user can drag it;
 * on release it snaps to the left or right screen edge, and two seconds later it is half hidden
 * past that edge. A client binds, gets the instance from LocalBinder.getService(), then calls
 * setWindowListener; until that call no window exists and the listener fields are null. Clicks
 * open the user center through WindowListener unless Config.popupShowing is set. mHandler maps
 * delayed messages to the half-hide actions.
 */
package com.dalvotia.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dalvotia.api.Config;
import com.dalvotia.window.WindowListener;

public class HTGFloatingService extends Service {

    private FloatingView mFloatingBtn = null;
    private WindowManager mWindowManager = null;
    private LayoutParams mLayoutParams = null;
    private WindowListener mListener;
    /**
     * arg1 1 calls left(), 0 calls right(), and any other value calls back(). sendMessage only
     * ever posts 0 or 1.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                left();
            } else if (msg.arg1 == 0) {
                right();
            } else {
                back();
            }
            return false;
        }
    });

    /**
     * Creates the window and installs the click and touch listeners, and each call adds a new
     * FloatingView.
     */
    public void setWindowListener(Context context, WindowListener mListener) {
        this.mListener = mListener;
        initView(context);
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view exists only if setWindowListener ran, so the null checks cover a service that
        // was bound but never set up.
        if (mWindowManager != null && mFloatingBtn != null)
            mWindowManager.removeView(mFloatingBtn);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void initView(Context context) {
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new LayoutParams();
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key focus with the window underneath. START | CENTER_VERTICAL
        // makes x a distance from the left edge and y an offset from the vertical center.
        mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLayoutParams.type = LayoutParams.TYPE_APPLICATION;
        mFloatingBtn = new FloatingView(context);
        mFloatingBtn.setFocusable(true);
        mLayoutParams.width = mFloatingBtn.width;
        mLayoutParams.height = mFloatingBtn.height;
        mWindowManager.addView(mFloatingBtn, mLayoutParams);
    }

    private void initEvent() {
        mFloatingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 弹窗显示时不响应悬浮按钮点击
                if (mListener != null && !Config.popupShowing) {
                    mListener.showUserCenter();
                }
            }
        });
        mFloatingBtn.setOnTouchListener(new View.OnTouchListener() {

            // lastX and lastY hold the previous move point so each move adds only the incremental
            // delta. downX and downY keep the press point for the drag-versus-click test.
            float lastX, lastY;

            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Any half-hide is undone at press time, so the full button is visible
                        // while dragging.
                        back();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;

                        // The compound assignment truncates the float sum into the int field. For
                        // example, x = 100 plus dx = 3.7 becomes 103, and the fraction is lost on
                        // each move.
                        mLayoutParams.x += dx;
                        mLayoutParams.y += dy;

                        mWindowManager.updateViewLayout(mFloatingBtn,
                                mLayoutParams);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:

                        float upX = event.getRawX();
                        float upY = event.getRawY();
                        // The release point picks a side: left of mid-screen snaps to x = 0 and
                        // schedules left(); otherwise x = screenWidth - width and right() is
                        // scheduled. On a 1080-pixel screen with a 120-pixel button, releasing at
                        // 700 gives x = 960.
                        float upDx = 0;
                        // 松手后吸附到屏幕左侧或右侧
                        if (upX < getScreenWidth() / 2) {
                            upDx = 0;
                            sendMessage(1);
                        } else {
                            upDx = getScreenWidth() - mFloatingBtn.width;
                            sendMessage(0);
                        }

                        mLayoutParams.x = (int) upDx;
                        mWindowManager.updateViewLayout(mFloatingBtn,
                                mLayoutParams);
                        // A release more than 6 pixels from the down point on either axis is a
                        // drag: returning true consumes ACTION_UP so the click listener does not
                        // fire. Returning false lets the click through.
                        if ((Math.abs(upX - downX) > 6 || Math.abs(upY
                                - downY) > 6)) {
                            return true;
                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The window starts at the left edge (x = 0 with start gravity), so the initial delayed
        // message half-hides it to the left.
        sendMessage(1);
    }

    private void sendMessage(final int arg) {
        // The new Handler is bound to the calling thread's looper, and the message reaches
        // mHandler only after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = arg;
                mHandler.sendMessage(msg);
            }
        }, 2000);
    }

    private void back() {
        // Both the scroll and the translation are reset, which undoes either half-hide.
        mFloatingBtn.scrollTo(0, 0);
        mFloatingBtn.setTranslationX(0);
    }

    private void left() {
        // Scrolling by half the width shifts the drawn content left, cutting off its left half
        // while the window sits at the left edge.
        mFloatingBtn.scrollTo(mFloatingBtn.width / 2, 0);
    }

    private void right() {
        // Translating right by half the width pushes the right half out of the window bounds,
        // leaving the left half visible at the right edge.
        mFloatingBtn.setTranslationX(mFloatingBtn.width / 2);
    }

    public int getScreenWidth() {
        return mWindowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Returns the live service object so an in-process client can call setWindowListener on it.
     */
    public class LocalBinder extends Binder {
        public HTGFloatingService getService() {
            return HTGFloatingService.this;
        }
    }
}
