/*
 * Moves the landing net under the player's finger and carries a catch from the net to the keep
 * net. dragStart picks a grab offset; each drag event then moves and clamps the net and nets the
 * fish on contact. When the net reaches the keep-net area, the drag is cancelled and a fish-drop
 * animation is queued, whose last step validates and records the catch, may celebrate a new
 * record, and sets the next screen state. Shared state lives on GameScreen and is reached through
 * its static accessors, which take the held screen.
 */
package velnelia.fishgame.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.manager.WeatherHelper;

/**
 * Drag handler for the landing net. The net's yu type tracks progress: -1 means empty, and
 * dragging onto the fish sets its type. A later drag into the keep-net area sets -2, meaning landed,
 * and settles the catch. Once it is -2, neither branch runs again.
 */
class YuDragListener extends DragListener {
    final GameScreen gameScreen;

    YuDragListener(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        // Runs on every drag event, not only the first, so the arrow stays hidden throughout the
        // drag.
        GameScreen.hideGuideArrow(gameScreen);

        // 抄网跟随拖动，限制在舞台范围内
        Vector2 pos = GameScreen.getChaoWang(gameScreen).localToStageCoordinates(new Vector2(x, y));
        // Shifts the net back by the grab offset so the touch point is not its bottom-left corner.
        pos.add(-GameScreen.getNetGrabOffsetX(gameScreen), -GameScreen.getNetGrabOffsetY(gameScreen));
        // The top limit also leaves room for the bubble image. Both axes clamp at 0.
        pos.y = Math.max(0, Math.min(pos.y, gameScreen.stage.getHeight() - GameScreen.getChaoWang(gameScreen).getHeight() - GameScreen.getBubbleImage(gameScreen).getHeight()));
        // The event point is converted to stage coordinates through the net's own transform,
        // shifted by the grab offset, and then clamped on both axes. With a 1080-wide stage and a
        // 200-wide net, x stays in 0..880; if the net were wider than the stage, the outer max
        // would pin x to 0.
        pos.x = Math.max(0, Math.min(pos.x, gameScreen.stage.getWidth() - GameScreen.getChaoWang(gameScreen).getWidth()));
        GameScreen.getChaoWang(gameScreen).setPosition(pos.x, pos.y);
        // 检测抄网是否碰到了鱼
        if (GameScreen.getChaoWang(gameScreen).getYuType() == ChaoWangActor.EMPTY) {
            // Only the fish actor's bottom-left corner is tested. On contact the fish is hidden
            // and its actions are cleared, which stops its current animation; the rod goes idle
            // and the line is hidden.
            if (GameScreen.getChaoWang(gameScreen).isTouchFish(GameScreen.getYuActor(gameScreen).getX(), GameScreen.getYuActor(gameScreen).getY())) {
                // The type is read from the stage manager at the moment of contact. Any value
                // other than EMPTY or FISH_OUT sends later drags into the keep-net branch.
                GameScreen.getChaoWang(gameScreen).setYuType(GameScreen.getStageManager(gameScreen).getCurFishType());
                GameScreen.getYuActor(gameScreen).setVisible(false);
                GameScreen.getYuActor(gameScreen).clearActions();
                GameScreen.getYuGanActor(gameScreen).setState(YuGanActor.STATE_IDLE);
                GameScreen.getYuXianActor(gameScreen).setVisible(false);
            }
        } else if (GameScreen.getChaoWang(gameScreen).getYuType() != ChaoWangActor.FISH_OUT) {
            // Target area is the scaled keep-net image with its height tripled, reaching three
            // keep-net heights up from its y.
            Rectangle yuHuRect = new Rectangle(GameScreen.getYuHuImage(gameScreen).getX(), GameScreen.getYuHuImage(gameScreen).getY(), GameScreen.getYuHuImage(gameScreen).getWidth()*GameScreen.getYuHuImage(gameScreen).getScaleX(), GameScreen.getYuHuImage(gameScreen).getHeight()*GameScreen.getYuHuImage(gameScreen).getScaleY()*3);
            // Example: a keep-net image 100 wide and 80 high at scale 1.5 gives a target 150 wide
            // and 360 high.
            if (GameScreen.getChaoWang(gameScreen).isTouchYuHu(yuHuRect)) {
                // FISH_OUT is set first, so any further drag events skip both branches.
                GameScreen.getChaoWang(gameScreen).setYuType(ChaoWangActor.FISH_OUT);
                // The net snaps to an edge using the 1080 literal. With a net 200 wide and a hit
                // rectangle 120 wide, lefty mode gives x = 1080 - 200 - 60 = 820, and right-handed
                // mode gives x = 60.
                if (gameScreen.configManager().isLeftyMode()) {
                    GameScreen.getChaoWang(gameScreen).setX(1080-GameScreen.getChaoWang(gameScreen).getWidth() - (GameScreen.getChaoWang(gameScreen).getRectHit().getWidth()/2));
                } else {
                    GameScreen.getChaoWang(gameScreen).setX(GameScreen.getChaoWang(gameScreen).getRectHit().getWidth()/2);
                }
                // cancel ends this drag, so no more drag calls arrive for the current touch.
                cancel();   // 停止拖动

                // 设置鱼
                float yuX;
                // With a keep-net image 100 wide at scale 1.5, lefty mode gives 1080 - 75 = 1005,
                // and right-handed mode gives 75.
                if (gameScreen.configManager().isLeftyMode()) {
                    // Fish x is half the scaled keep-net width in from the matching edge.
                    yuX = 1080 - GameScreen.getYuHuImage(gameScreen).getWidth() * GameScreen.getYuHuImage(gameScreen).getScaleX() / 2;
                } else {
                    yuX = GameScreen.getYuHuImage(gameScreen).getWidth() * GameScreen.getYuHuImage(gameScreen).getScaleX() / 2;
                }
                // The fish starts one fish height above the net's bottom edge.
                float yuY = GameScreen.getChaoWang(gameScreen).getY() + GameScreen.getYuActor(gameScreen).getHeight();
                Gdx.app.log("seebobber", String.format("drag: yu pos: (%f, %f)", yuX, yuY));
                // Clearing first stops leftover fish actions from running alongside the drop
                // sequence.
                GameScreen.getYuActor(gameScreen).clearActions();
                // The sequence moves the fish to its start point at once, unmasks and shows it,
                // and drops it to y = 0 over 0.6 seconds with sineIn easing, which starts slow and
                // speeds up. It then hides the fish and settles the catch in the final run step.
                GameScreen.getYuActor(gameScreen).addAction(Actions.sequence(
                        Actions.moveTo(yuX, yuY),
                        Actions.run(() -> {
                            GameScreen.getYuActor(gameScreen).setMasked(false);
                        }),
                        Actions.visible(true),
                        Actions.moveTo(yuX, 0, 0.6f, Interpolation.sineIn),
                        Actions.visible(false),
                        Actions.run(() -> {
                            // The sound plays only when music is not masked, while the splash and
                            // caught text always show.
                            if (!gameScreen.configManager().isMaskMusic()) {
                                Assets.sndGetFish.play();
                            }
                            GameScreen.playSplashEffect(gameScreen);
                            GameScreen.showFishCaughtText(gameScreen, GameScreen.getStageManager(gameScreen).getCurFishType(), GameScreen.getStageManager(gameScreen).getCurWeight());
                            int curFishType = GameScreen.getStageManager(gameScreen).getCurFishType();
                            int curWeight = GameScreen.getStageManager(gameScreen).getCurWeight();
                            // In pond type 4, when the weight is rejected, only the coin dialog
                            // appears: nothing is recorded, no record check runs and the screen
                            // state is left unchanged.
                            if (gameScreen.configManager().getCurFishPond().getPondType()==4 && !gameScreen.dataManager().isEnoughPaidFarm(curWeight)) {
                                GameScreen.getGameInterface(gameScreen).showCoinNotEnough();
                            } else {
                                // Type 99 counts as an invalid fish, but its weight is still
                                // passed on unless a check below zeroes it.
                                boolean isFishValid = GameScreen.getStageManager(gameScreen).getCurFishType() != 99;
                                // The three checks run independently, so one landing can send
                                // reports with codes 7, 20 and 21. Any failure zeroes the weight
                                // and marks the fish invalid.
                                if (!GameScreen.getStageManager(gameScreen).isValidStageMac(curFishType, curWeight)) {
                                    // 该鱼数值被外挂修改了
                                    GameScreen.getGameInterface(gameScreen).reportCheater(7, String.format("Stage fish type: %d, weight: %d, MAC invalid", GameScreen.getStageManager(gameScreen).getCurFishType(), GameScreen.getStageManager(gameScreen).getCurWeight()));
                                    curWeight = 0;
                                    isFishValid = false;
                                }
                                if (!gameScreen.gearManager().isValidGearMac()) {
                                    // 鱼具数据被外挂修改了
                                    GameScreen.getGameInterface(gameScreen).reportCheater(20, String.format("CurWeightParam: %s", GameScreen.getStageManager(gameScreen).getCurWeightParamJson()));
                                    curWeight = 0;
                                    isFishValid = false;
                                }
                                if (!WeatherHelper.isWeatherDataValid(GameScreen.getWeatherData(gameScreen))) {
                                    // 天气数据被外挂修改了
                                    GameScreen.getGameInterface(gameScreen).reportCheater(21, String.format("Weather: %s", WeatherHelper.getWeatherJson(GameScreen.getWeatherData(gameScreen))));
                                    curWeight = 0;
                                    isFishValid = false;
                                }
                                // In a bet pond, refreshFishData gets the catch-confirmed flag
                                // instead of isFishValid. Weight is recorded here only for a
                                // valid fish when that flag is false.
                                if (GameScreen.isBetPond(gameScreen)) {
                                    gameScreen.refreshFishData(GameScreen.isCatchConfirmed(gameScreen), curFishType, curWeight);
                                    if (isFishValid && !GameScreen.isCatchConfirmed(gameScreen)) {
                                        GameScreen.checkFishWeight(gameScreen, curFishType, curWeight);
                                        gameScreen.dataManager().refreshAllFishMaxWeight(curWeight, curFishType);
                                    }
                                } else {
                                    // 钓鱼完毕，记录鱼数据
                                    gameScreen.refreshFishData(isFishValid, curFishType, curWeight);
                                }
                                // The comparison is a strict greater-than. With a record of 1200,
                                // a 1500 catch stores 1500 with its type and queues the
                                // celebration, while a tie changes nothing.
                                if (curWeight > gameScreen.dataManager().getMaxFishWeight()) {
                                    gameScreen.dataManager().setMaxFish(curWeight, curFishType);
                                    Gdx.app.log("seebobber", "addSuperFireWorks");
                                    // curWeight is reassigned above, so it is not effectively
                                    // final, and the lambda needs this final copy.
                                    final int curWeightRef = curWeight;
                                    // The action is added to the stage rather than the fish, so
                                    // clearing the fish's actions does not remove it. Shake pauses
                                    // and the fireworks start at once, and the record hint follows
                                    // one second later.
                                    gameScreen.stage.addAction(Actions.sequence(
                                            Actions.run(() -> {
                                                gameScreen.setShakePaused(true);
                                                GameScreen.getWishActor(gameScreen).addSuperFireWorks();
                                            }),
                                            Actions.delay(1),
                                            Actions.run(() -> {
                                                GameScreen.getGameInterface(gameScreen).showWeightMaxHint(curWeightRef);
                                            })
                                    ));
                                }
                                // Runs after the data updates above, so the bar reflects them.
                                gameScreen.refreshTopBar();
                                // check连钓天数奖励
                                if (GameScreen.getGameInterface(gameScreen).shouldContinuousDayAward(5)) {
                                    // When the day-award check with argument 5 passes, the screen
                                    // enters the luck state, pauses shake and opens the five-day
                                    // dialog; otherwise the round ends in STATE_OVER.
                                    gameScreen.setState(gameScreen.STATE_LUCK);
                                    gameScreen.setShakePaused(true);
                                    GameScreen.getGameInterface(gameScreen).show5DayAwardDialog();
                                } else {
                                    gameScreen.setState(gameScreen.STATE_OVER);
                                }
                            }
                        })
                ));
            }
        }
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        // drag subtracts this offset from the touch point. For a net 200 x 300, right-handed mode
        // gives (180, 30), which puts the touch near the net's bottom-right; lefty mode gives (20,
        // 30), near its bottom-left.
        if (gameScreen.configManager().isLeftyMode()) {
            GameScreen.setNetGrabOffsetX(gameScreen, GameScreen.getChaoWang(gameScreen).getWidth() / 10.0f * 1);
            GameScreen.setNetGrabOffsetY(gameScreen, GameScreen.getChaoWang(gameScreen).getHeight() / 10.0f * 1);
        } else {
            GameScreen.setNetGrabOffsetX(gameScreen, GameScreen.getChaoWang(gameScreen).getWidth() / 10.0f * 9);
            GameScreen.setNetGrabOffsetY(gameScreen, GameScreen.getChaoWang(gameScreen).getHeight() / 10.0f * 1);
        }
    }
}
