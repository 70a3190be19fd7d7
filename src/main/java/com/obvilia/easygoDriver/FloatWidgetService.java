/*
 * Puts a tappable image over other apps as a window of its own. onCreate checks the overlay
 * permission, builds the window parameters, adds the view and stores the window manager. The
 * view's click listener opens DailyRides and stops the service. onDestroy then takes the view back
 * out through that stored window manager, so both fields are set together or neither is.
 */
package com.obvilia.easygoDriver;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows a bubble over other apps while the driver navigates. A tap brings DailyRides back to the
 * front and stops the service; stopping it removes the bubble.
 */
public class FloatWidgetService extends Service {

    private WindowManager mWindowManager;
    private ImageView mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the draw over other apps permission the window cannot be added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Returning here leaves both fields null, and the null check in onDestroy relies on
            // that.
            stopSelf();
            return;
        }
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath, and the window is only
        // as large as the image.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With a top-start anchor, y is an offset from the top edge, so the bubble sits 100 pixels
        // down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = 100;

        mFloatingView = new ImageView(this);
        mFloatingView.setImageResource(R.drawable.float_bubble);
        mFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatWidgetService.this, DailyRides.class);
                // NEW_TASK is required to start an activity from a Service context;
                // REORDER_TO_FRONT brings an existing DailyRides forward instead of creating
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Stopping leads to onDestroy, which removes the bubble.
                stopSelf();
            }
        });
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate stopped early for lack of permission, or when the view was already
        // removed.
        if (mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
            mFloatingView = null;
        }
    }
}
