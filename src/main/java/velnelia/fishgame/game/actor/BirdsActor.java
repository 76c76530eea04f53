/*
 * Spawns pooled, animated birds inside a group that flies right to left across the upper part of
 * the stage, either as a small flock or as one large bird. An outside caller drives the schedule
 * through onTimer, which counts down its own calls and invokes createBirds when the count reaches
 * zero. createBirds first returns any active birds to the pool they came from, then picks a pool
 * and places new birds inside the group. It then moves the whole group past the left edge and
 * clears the birds when the move ends. The group must already be on a stage before createBirds
 * runs, because it reads the stage size.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;

public class BirdsActor extends Group {
    public static final int DURATION_MIN = 120;
    public static final int DURATION_MAX = 60 * 6;
    public static final int DURATION_FIRST = 120;
    public static final float STD_SCALE = 2.25f;

    /**
     * One pool per bird type, and each pool builds actors of its own type only, so birds must be
     * freed back to the pool recorded in currentPool.
     */
    static class BirdPool extends Pool<AnimatedActor> {
        int birdType;

        public BirdPool(int birdType) {
            this.birdType = birdType;
        }

        @Override
        protected AnimatedActor newObject() {
            String path = "animation/bird1/bird1";
            // Types 1, 2, 3 and 101 load frames from their own atlas folder; any other type falls
            // back to the bird1 frames.
            if (birdType == 1 || birdType == 2 || birdType == 3 || birdType == 101) {
                path = String.format("animation/bird%d/bird%d", birdType, birdType);
            }

            // Each frame shows for about 0.1 seconds, and the animation loops.
            Animation animation = new Animation(0.10000001f, Assets.atlas.findRegions(path));
            AnimatedActor actorBird = new AnimatedActor();
            AnimationDrawable ad = new AnimationDrawable(animation);
            actorBird.setAnimationDrawable(ad);
            actorBird.setPlayMode(Animation.PlayMode.LOOP);
            actorBird.randomState();
            return actorBird;
        }

        public int getBirdType() {
            return birdType;
        }
    }

    public List<BirdPool> pools = new ArrayList<>();
    List<AnimatedActor> activeBirds = new ArrayList<>();
    int countdown;
    /**
     * This is the pool that supplied the birds now in activeBirds. clearBirds frees into it, so it
     * must not change while birds are still active.
     */
    private BirdPool currentPool;

    public BirdsActor() {
        pools.add(new BirdPool(1));
        pools.add(new BirdPool(2));
        pools.add(new BirdPool(3));
        pools.add(new BirdPool(101));

        // The first spawn comes after 60 to 120 onTimer calls, both ends inclusive, which is
        // sooner than later spawns.
        countdown = MathUtils.random(DURATION_MIN / 2, DURATION_MIN);
    }

    private void clearBirds() {
        Gdx.app.log("BirdsActor", "clearBirds");

        for (int i = 0; i < activeBirds.size(); i++) {
            AnimatedActor bird = activeBirds.get(i);
            bird.setVisible(false);
            this.removeActor(bird);
            // 回池
            if (currentPool != null)
                currentPool.free(bird);
        }
        activeBirds.clear();
    }

    public void createBirds() {
        // Picks an index from 0 to pools.size() - 1 inclusive, so with the four pools it is any of
        // 0..3.
        createBirds(MathUtils.random(pools.size() - 1));
    }

    public void onTimer() {
        countdown--;

        if (countdown <= 0) {
            createBirds();
            // Later spawns wait 120 to 360 calls.
            countdown = MathUtils.random(DURATION_MIN, DURATION_MAX);
        }
    }

    public void createBirds(int poolIndex) {
        Gdx.app.log("BirdsActor", String.format("createBirds: poolIndex: %d", poolIndex));
        // 清除活动的小鸟
        if (!activeBirds.isEmpty()) {
            // This must run before currentPool is replaced below, so the old birds go back to the
            // pool of their own type.
            clearBirds();
        }

        currentPool = pools.get(poolIndex);
        if (currentPool == null) {
            return;
        }

        // 有一定机率出现小鸟群
        if (currentPool.getBirdType() < 100) {
            // Types below 100 spawn a flock of 1 to 5 small birds. They are scattered over x
            // 0..225 and y -112.5..112.5 inside the group, at scale 0.45 (0.2 × 2.25).
            int n = MathUtils.random(1, 5);
            Gdx.app.log("BirdsActor", String.format("createBirds: count: %d", n));
            for (int i = 0; i < n; i++) {
                AnimatedActor bird = currentPool.obtain();
                bird.setPosition(MathUtils.random(225f), MathUtils.random(-112.5f, 112.5f));
                bird.setScale(0.2f * STD_SCALE);
                bird.setVisible(true);
                this.addActor(bird);
                activeBirds.add(bird);
            }
        } else {
            // Types 100 and above spawn one bird at the group origin, at scale 0.9 (0.4 × 2.25).
            AnimatedActor bird = currentPool.obtain();
            bird.setPosition(0, 0);
            bird.setScale(0.4f * STD_SCALE);
            bird.setVisible(true);
            this.addActor(bird);
            activeBirds.add(bird);
        }

        float stageW = getStage().getWidth();
        float stageH = getStage().getHeight();

        float yPos = stageH - 450;

        // The group starts 112.5 units past the right edge and 450 below the top of the stage.
        // moveTo then carries it to x = -337.5 over 15 seconds, after which clearBirds hides the
        // birds and returns them to the pool.
        this.setPosition(stageW + 112.5f, yPos);
        this.setVisible(true);

        // 飞到屏幕外以外
        this.addAction(Actions.sequence(
                Actions.moveTo(-337.5f, yPos, 15),
                Actions.run(() -> {
                    // 立刻销毁和回池
                    clearBirds();
                })
        ));
    }

}
