/*
 * Draws a scrolling waveform on a transparent SurfaceView from samples pushed into the static WAVE
 * queue. The run method is meant for its own thread: it polls the queue, stores each sample in a
 * ring buffer, and redraws the newest samples while the surface exists. pause, resume and stop
 * control that loop from other threads, and release empties both the queue and the ring.
 */
package com.elvitec.android.health.ecg.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 心电波形绘制: 在自己的线程中取出收到的采样点, 按增益从左到右画出波形
 */
public class DrawThreadPC80B extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    /** 收到的采样点(0..255), 由 ReceiveService 放入 */
    public static final LinkedBlockingQueue<Integer> WAVE = new LinkedBlockingQueue<>();

    private final Paint paint = new Paint();
    private volatile boolean stopped = false;
    private volatile boolean paused = false;
    private volatile boolean surfaceReady = false;
    /** 暂停时队列中已有的采样点数: 暂停前收到的仍画完, 暂停后收到的留在队列中等恢复(或给正在回放的界面) */
    private volatile int backlog;
    private int gain = 2;
    private Handler handler;
    /**
     * Ring of the newest 2048 samples; position counts every sample stored, so position % 2048 is
     * the next slot.
     */
    private final int[] trace = new int[2048];
    private int position;

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1A, 0x8C, 0x3C));
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    public static void addData(int value) {
        WAVE.offer(value);
    }

    public void setmHandler(Handler handler) {
        this.handler = handler;
    }

    public void setGain(int gain) {
        this.gain = gain <= 0 ? 2 : gain;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        // backlog is captured before paused is set, so run never sees paused with a stale zero
        // backlog and never strands the samples that came in before the pause.
        backlog = WAVE.size();
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        WAVE.clear();
        position = 0;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                if (paused && backlog <= 0) {
                    Thread.sleep(100);
                    continue;
                }
                Integer value = WAVE.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (value == null) {
                    // An empty poll means the queue has drained, so any leftover backlog is
                    // cleared and a paused view stops consuming.
                    backlog = 0;
                    continue;
                }
                if (paused) {
                    backlog--;
                }
                trace[position % trace.length] = value;
                position++;
                if (surfaceReady) {
                    draw();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void draw() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            int width = getWidth();
            int height = getHeight();
            // Draws at most one sample per pixel column: with 500 samples stored and a 300 px
            // view, count is 300 and start is 200, so samples 200 to 499 are drawn.
            int count = Math.min(position, Math.min(width, trace.length));
            int start = position - count;
            float lastY = -1;
            for (int i = 0; i < count; i++) {
                int v = trace[(start + i) % trace.length];
                // Sample 128 sits at mid-height, and each step away from it moves the point by
                // gain*height/1024 px: at gain 2 on a 512 px view, sample 192 lands at 256-64 =
                // 192.
                float y = height / 2f - (v - 128) * gain * height / 1024f;
                if (lastY >= 0) {
                    canvas.drawLine(i - 1, lastY, i, y, paint);
                }
                lastY = y;
            }
        } finally {
            // Placed in finally so the canvas is always posted back, even if drawing throws.
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // 界面出现前已取到的采样点(如回放的心电文件)此时画出
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
