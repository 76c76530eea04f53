/*
 * Plays a frame animation by posting one delayed Runnable per frame to the given Handler, each
 * setting the ImageView background to the next drawable resource. start() bumps a generation
 * counter and posts frame 0. Every Runnable checks running and its own generation before acting,
 * so a stop or a restart turns older pending posts into no-ops. Playback loops back to frame 0
 * unless oneShot is set.
 */
package velnelia.fishgame.ui.base;

import android.os.Handler;
import android.widget.ImageView;

/**
 * 场景动画类
 *
 */
public class SceneAnimation
{

    private int[] frames;
    private int frameDelay;
    private Handler handler;
    private ImageView imageView;
    private int lastFrame;
    private boolean oneShot = false;
    private boolean running = false;
    /**
     * Incremented by each start(), so frames posted under an older value are dropped.
     */
    private int generation = 0;

    /**
     * 初始化一个场景动画实例
     *
     * @param h    主线程Handler
     * @param iv   播放器显示的ImageView
     * @param fr   播放的帧资源组
     * @param time 每帧的间隔时间
     */
    public SceneAnimation(Handler h, ImageView iv, int[] fr, int time)
    {
        imageView = iv;
        frames = fr;
        frameDelay = time;
        // Index of the final frame. Frame numbers above it are clamped to it when drawn.
        lastFrame = fr.length - 1;
        handler = h;
    }

    /**
     * Even frame 0 waits frameDelay, so nothing changes on screen until one delay after start().
     */
    private void scheduleFrame(final int frameNum)
    {
        if (!running) return;
        final int gen = generation;
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!running || gen != generation) return;
                // The clamp covers setFrame switching to a shorter array mid-play. For example, at
                // frameNum 7 with a new 5-frame array, index 4 is shown. Since 7 is not below 4,
                // play then restarts at 0 or stops in oneShot mode.
                imageView.setBackgroundResource(frames[Math.min(frameNum, lastFrame)]);
                if (frameNum < lastFrame)
                {
                    scheduleFrame(frameNum + 1);
                }
                else if (!oneShot)
                {
                    scheduleFrame(0);
                }
            }
        }, frameDelay);
    }

    /**
     * 返回该动画是否为Oneshot模式
     *
     * @return 是否Oneshot模式
     */
    public boolean isOneShot()
    {
        return oneShot;
    }

    /**
     * 更换动画帧
     *
     * @param f 新的帧资源组
     */
    public void setFrame(int[] f)
    {
        frames = f;
        lastFrame = f.length - 1;
    }

    /**
     * 设置该动画是否为Oneshot模式
     *
     * @param flag Oneshot模式标识
     */
    public void setOneShot(boolean flag)
    {
        oneShot = flag;
    }

    /**
     * 开始播放动画
     */
    public void start()
    {
        running = true;
        // Bumping the generation before posting invalidates frames still queued from an earlier
        // start, so two loops never run at once.
        generation++;
        scheduleFrame(0);
    }

    /**
     * 停止播放动画
     */
    public void stop()
    {
        // Pending posts stay queued but return early because running is false. Calling start()
        // again restarts from frame 0.
        running = false;
    }
}
