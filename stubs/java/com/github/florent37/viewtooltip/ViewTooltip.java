// Stand-in for the ViewTooltip library (com.github.florent37.viewtooltip), which no
// registry here serves: shows the text in a PopupWindow beside the anchor view.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows the text as a plain rounded TextView in a PopupWindow, placed by screen coordinates. The
 * library draws its tooltip with an arrow pointing at the anchor; this stub draws no arrow.
 */
public class ViewTooltip {

    public enum ALIGN { START, CENTER, END }

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final Activity activity;
    private final View anchor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean autoHide;
    private long autoHideMillis;
    private boolean clickToHide;
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    private String text = "";
    private int textColor;
    private int color;
    private int corner;
    private int distance;
    private ListenerHide listenerHide;

    private PopupWindow popup;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (popup != null && popup.isShowing() && !activity.isDestroyed()) {
                popup.dismiss();
            }
        }
    };

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    public ViewTooltip autoHide(boolean autoHide, long millis) {
        this.autoHide = autoHide;
        this.autoHideMillis = millis;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip distanceWithView(int distance) {
        this.distance = distance;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listenerHide) {
        this.listenerHide = listenerHide;
        return this;
    }

    // Shown once the anchor has been laid out, so an unattached view is fine.
    public void show() {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (anchor.getWindowToken() == null || activity.isFinishing()) {
                    return;
                }
                popup = createPopup();
                int[] xy = place(popup.getContentView());
                popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, xy[0], xy[1]);
                if (autoHide) {
                    handler.postDelayed(hide, autoHideMillis);
                }
            }
        });
    }

    private PopupWindow createPopup() {
        final TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        tv.setBackground(background);
        tv.setPadding(24, 16, 24, 16);
        if (clickToHide) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide.run();
                }
            });
        }
        PopupWindow window = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(hide);
                if (listenerHide != null) {
                    listenerHide.onHide(tv);
                }
            }
        });
        return window;
    }

    // Screen position of the tooltip's top-left corner, per position, align and distance.
    private int[] place(View tip) {
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tw = tip.getMeasuredWidth();
        int th = tip.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int w = anchor.getWidth();
        int h = anchor.getHeight();
        int x;
        int y;
        switch (position) {
            case LEFT:
                x = loc[0] - tw - distance;
                y = aligned(loc[1], h, th);
                break;
            case RIGHT:
                x = loc[0] + w + distance;
                y = aligned(loc[1], h, th);
                break;
            case TOP:
                x = aligned(loc[0], w, tw);
                y = loc[1] - th - distance;
                break;
            default:
                x = aligned(loc[0], w, tw);
                y = loc[1] + h + distance;
                break;
        }
        return new int[] {x, y};
    }

    private int aligned(int start, int anchorSize, int tipSize) {
        switch (align) {
            case START:
                return start;
            case END:
                return start + anchorSize - tipSize;
            default:
                return start + (anchorSize - tipSize) / 2;
        }
    }
}
