// Stand-in for the StoriesProgressView library (jp.shts.android.storiesprogressview),
// which no registry here serves: one horizontal progress bar per story, the
// current one filling over the story duration, driven by a main-looper Handler.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Fills plain horizontal ProgressBars, one child per story, in 1000 steps. A Handler tick reads
 * uptime every 50 ms to advance them, where the library uses animated bars.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX = 1000;
    private static final long TICK_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StoriesListener listener;
    private int count;
    private long duration = 2000;

    private int current = -1;        // -1: not started
    private boolean running;
    private long startedAt;          // uptime when the timer last (re)started
    private long elapsedBefore;      // time already run before the last pause

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = elapsed();
            if (elapsed >= duration) {
                finishCurrent();
            } else {
                bar(current).setProgress((int) (elapsed * MAX / duration));
                handler.postDelayed(this, Math.min(TICK_MS, duration - elapsed));
            }
        }
    };

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    public void setStoriesCount(int count) {
        stop();
        current = -1;
        this.count = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(2, 0, 2, 0);
            addView(bar, lp);
        }
    }

    public void setStoryDuration(long duration) {
        this.duration = duration;
    }

    public void startStories(int from) {
        if (from < 0 || from >= count) {
            return;
        }
        begin(from);
    }

    public void skip() {
        if (current < 0) {
            return;
        }
        finishCurrent();
    }

    public void reverse() {
        if (current < 0) {
            return;
        }
        begin(Math.max(current - 1, 0));
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (!running) {
            return;
        }
        elapsedBefore = elapsed();
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (running || current < 0) {
            return;
        }
        running = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void destroy() {
        stop();
        current = -1;
    }

    // Makes story i current: earlier bars full, it and later ones empty; starts its timer.
    private void begin(int i) {
        stop();
        current = i;
        for (int j = 0; j < count; j++) {
            bar(j).setProgress(j < i ? MAX : 0);
        }
        elapsedBefore = 0;
        resume();
    }

    // The current story ended (time up or skipped): go on to the next, or complete.
    private void finishCurrent() {
        stop();
        bar(current).setProgress(MAX);
        if (current + 1 < count) {
            begin(current + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            current = -1;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private long elapsed() {
        return running ? elapsedBefore + SystemClock.uptimeMillis() - startedAt : elapsedBefore;
    }

    private ProgressBar bar(int i) {
        return (ProgressBar) getChildAt(i);
    }
}
