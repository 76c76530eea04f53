package velnelia.fishgame.game.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.Calendar;
import java.util.TimeZone;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.SeeBobberInterface;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.ChatNumActor;
import velnelia.fishgame.game.actor.CountDownActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.GuideArrowActor;
import velnelia.fishgame.game.actor.LabelBgActor;
import velnelia.fishgame.game.actor.LineSetActor;
import velnelia.fishgame.game.actor.PlayerNumActor;
import velnelia.fishgame.game.actor.TimerActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.FishTypeItem;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.intf.StageManagerIntf;
import velnelia.fishgame.game.intf.TicketManagerIntf;

/**
 * 钓鱼主界面
 */
public class GameScreen extends BaseScreen implements GameControlInterface {
    private GuideArrowActor clickRodArrow;
    private Group guideGroup;
    private GuideArrowActor changeRodArrow;
    private TimerActor timerActor;
    private Group adjustHideGroup;
    private Group adjustGroup;
    private Group adjustTipGroup;
    private Image adjustGearButton;
    private float centerX;
    private float centerY;
    private AnimatedActor animActor1;
    private ChatNumActor chatNumActor;
    private AnimatedActor animActor;
    private Sound chimeSound;
    private ChaoWangActor chaoWangActor;
    private LineSetActor lineSetActor;
    private Image bobberLeftImage;
    private FishStage fishStage;
    private Image bobberRightImage;
    private int fishWeight;
    private long clickTime;
    private float accelX;
    private float dragDistance;
    private CountDownActor countDownActor;
    private float accelY;
    private int countDownStep;
    private float accelZ;
    private PlayerNumActor playerNumActor2;
    private YuGanActor yuGanActor;
    private FuPiaoActor fuPiaoActor;
    private Group effectGroup;
    private long tourneyStartTime;
    private Group bottomPanel;
    private Label guideLabel;
    private Image guideArrowImage;
    private boolean isLoading = false;
    private float stateTime = 0.0f;
    private boolean fishBiting = false;
    private Music backgroundMusic = null;
    private Music ambientMusic = null;
    private boolean autoRefresh = false;
    private boolean activityPaused = false;
    private boolean musicPaused = false;
    private boolean topBarVisible = true;
    private boolean firstRun = true;
    private boolean tourneyOver = false;
    private boolean betOver = false;
    private boolean holdingBobber = false;
    private boolean guessing = false;
    private boolean fishHooked = false;
    private long tourneyDuration = 1800000L;
    private int hintCooldown = 0;
    private int lowWeightThreshold = 10;
    private int ambientTimer = 60;
    private int lastFishIndex = -1;
    private int fishType = -1;
    private int lastCatchIndex = -1;
    private long lastFishTime = 0L;
    private int catchStreak = 0;
    private boolean catchConfirmed = false;
    private boolean guideEnabled = true;
    private int rainState = 0;
    private int curStageId = -1;
    private long lastDayTime = 0L;
    private long lastFeedMillis = 0L;
    private long idleStart = 0L;
    private int rainDuration = 0;
    private boolean feedingInProgress = false;
    private GearIconActor.OnIconClickListener gearClickListener;
    private Runnable pendingTask;
    private Runnable fishRunAction;
    private int tickCount;

    private StageManagerIntf getStageManager() {
        return gameInterface().getStageManager();
    }

    private SeeBobberInterface gameInterface() {
        return ((SeeBobberGame) game).getGameIntf();
    }

    private boolean hasTourney() {
        Tourney curTourney = configManager().getCurTourney();
        return curTourney != null;
    }

    private boolean isBetPond() {
        FishPond curPond = configManager().getCurFishPond();
        // Assumes a current pond is set. A bet pond is pond type 5 with betType 1.
        return curPond.getPondType() == 5
                && curPond.betType == 1;
    }

    private boolean isGuessTourney() {
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null)
            return false;
        // A guess tourney is one with scoreType 4. With no tourney this returns false.
        return tourney.scoreType == 4;
    }

    private boolean isNoTourney() {
        return !hasTourney();
    }

    private TicketManagerIntf getTicketManager() {
        return gameInterface().getTicketManager();
    }

    /**
     * Maps mask to a vibration level from 1 to 6. Below 300 gives 1, 300-999 gives 2, 1000-4999
     * gives 3, 5000-14999 gives 4, 15000-24999 gives 5, and 25000 or more gives 6.
     */
    private int getVibrateLevel(int mask) {
        if (mask < 300) {
            return 1;
        }
        if (mask < 1000) {
            return 2;
        }
        if (mask < 5000) {
            return 3;
        }
        if (mask < 15000) {
            return 4;
        }
        if (mask < 25000) {
            return 5;
        }
        return 6;
    }

    private void hideGuideArrow2() {
        Gdx.app.log("seebobber", "hideGuideArrow()");
        // Hiding is queued as an action, so it takes effect on the next act of adjustHideGroup
        // rather than immediately.
        adjustHideGroup.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (clickRodArrow.isVisible()) {
                    clickRodArrow.setVisible(false);
                    clickRodArrow.clearActions();
                }
                if (changeRodArrow.isVisible()) {
                    changeRodArrow.setVisible(false);
                    changeRodArrow.clearActions();
                }
            }
        }));
    }

    private void showGuide2(int type) {
        Gdx.app.log("seebobber", String.format("showGuide(): runtimes: %d, isFirstTime: %b", getStageManager().getRunTimes(), getStageManager().isFirstTime()));
        // The guide is shown only on the first run of a first-time player.
        if (getStageManager().getRunTimes() <= 1 && getStageManager().isFirstTime()) {
            guideLabel.setText(gameInterface().getGuideText(type));
            Gdx.app.log("seebobber", "GUIDE: " + gameInterface().getGuideText(type));
            guideLabel.setVisible(true);
            // Guide type 2 chains guide type 3 six seconds later.
            if (type == 2) {
                fuPiaoActor.addAction(Actions.sequence(
                        Actions.delay(6f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showGuide2(3);
                            }
                        })
                ));
            }
            guideArrowImage.setVisible(type == 4);
            guideGroup.setVisible(true);
            // Clearing actions first stops an earlier 5 s hide timer from cutting the new guide
            // short.
            guideGroup.clearActions();
            guideGroup.addAction(Actions.sequence(
                    Actions.delay(5f),
                    Actions.visible(false)
            ));
        }
    }

    private void uploadGameData2() {
        Gdx.app.log("seebobber", "updateGameData()");
        FishPond fishPond = gameInterface().getConfigManager().getCurFishPond();
        // Game data is uploaded only for pond types 1, 3 and 4. Type 5 is handled by
        // uploadBetGameData.
        if (fishPond.getPondType() == 1 || fishPond.getPondType() == 3 || fishPond.getPondType() == 4)
            gameInterface().uploadGameData();
    }

    private void startTicketCountDown() {
        timerActor.setVisible(false);
        countDownActor.setVisible(true);
        FishPond curPond = configManager().getCurFishPond();
        PondTicket ticket = getTicketManager().queryTicketValid(curPond);
        // With no valid ticket, or an expired one, the bet ends at once and the countdown is never
        // started.
        if (ticket == null) {
            endBet();
            return;
        }
        if (ticket.isExpired()) {
            endBet();
            return;
        }
        long curTime = serverTime().getServerNow();
        // Remaining time is taken from server time rather than the device clock, so the countdown
        // matches the ticket's expiry.
        long timeLeft = ticket.getExpireTime() - curTime;
        countDownActor.startCountDown(timeLeft);
        playBackgroundMusic();
        setState(2);
    }

    private void showNewUserHints() {
        // holdingBobber acts as a once-only guard. The hints are shown once, and only while
        // getNewUserPrize() is 1.
        if (configManager().getNewUserPrize() != 1 || holdingBobber) {
            return;
        }

        clickRodArrow.clearActions();
        clickRodArrow.setFlipX(configManager().isLeftyMode());
        clickRodArrow.setText(gameInterface().getTxtClickRod());
        // In lefty mode the arrow sits a quarter rod width in from the left edge. Otherwise it is
        // mirrored from the 1080 right edge.
        float hintX = configManager().isLeftyMode() ? yuGanActor.getWidth() * 0.25f : (1080 - clickRodArrow.getWidth()) - yuGanActor.getWidth() * 0.25f;
        clickRodArrow.setPosition(hintX, 0);
        // The arrow swings 22.5 px left and back once a second until its actions are cleared.
        clickRodArrow.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.moveBy(-22.5f, 0, 0.5f),
                        Actions.moveBy(22.5f, 0, 0.5f)
                ))
        ));
        changeRodArrow.clearActions();
        changeRodArrow.setFlipX(false);
        changeRodArrow.setText(gameInterface().getTxtChangeRod());
        changeRodArrow.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.moveBy(-22.5f, 0, 0.5f),
                        Actions.moveBy(22.5f, 0, 0.5f)
                ))
        ));
        holdingBobber = true;
    }

    private Rod getEquippedRod2() {
        int rodId = gearManager().getGearEquipped(3000);
        // The gear equipped in slot 3000 is cast to Rod.
        return (Rod) gearManager().getGearById(rodId);
    }

    private void vibrateFishRunning(int mask) {
        if (configManager().isMaskVibrator())
            return;

        long[] pattern;
        // Every pattern starts with a 0 ms wait, then alternates 200 ms on and 300 ms off, and
        // ends with a 50 ms pulse. Higher levels only add more on/off pairs.
        switch (getVibrateLevel(mask)) {
        case 1:
            pattern = new long[]{0, 200, 300, 200, 300, 50};
            break;
        case 2:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 50};
            break;
        case 3:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 50};
            break;
        case 4:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 50};
            break;
        case 5:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 50};
            break;
        case 6:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300,
                    200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 50};
            break;
        default:
            return;
        }

        Rod rod = getEquippedRod2();
        Gdx.app.log("seebobber", String.format("doFishRunningVibrate(): rod.rodSlidFishTime: %f", rod.rodSlidFishTime));
        // Each duration is scaled by the rod's rodSlidFishTime. The compound assignment truncates
        // back to long, so a factor of 1.5 turns 200 into 300 and 50 into 75.
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] *= rod.rodSlidFishTime;
        }
        // A repeat index of -1 plays the pattern once and does not loop.
        Gdx.input.vibrate(pattern, -1);
    }

    private void showMoveNetGuide() {
        // guessing is set at the end and used as a once-only guard for this guide.
        if (guessing)
            return;

        clickRodArrow.setFlipX(configManager().isLeftyMode());
        clickRodArrow.clearActions();
        // Copies the net's hit rectangle and offsets it by the net's position, so the arrow is
        // centred vertically on the hit area. The actor's own rectangle is left untouched.
        Rectangle hitRect = new Rectangle(chaoWangActor.getRectHit());
        hitRect.setX(hitRect.getX() + chaoWangActor.getX());
        hitRect.setY(hitRect.getY() + chaoWangActor.getY());
        if (configManager().isLeftyMode()) {
            clickRodArrow.setPosition(clickRodArrow.getWidth() + 540, hitRect.getY() + hitRect.getHeight() / 2 - clickRodArrow.getHeight() / 2);
        }
        else {
            clickRodArrow.setPosition(540 - clickRodArrow.getWidth(), hitRect.getY() + hitRect.getHeight() / 2 - clickRodArrow.getHeight() / 2);
        }
        clickRodArrow.setText(gameInterface().getTxtMoveNet());
        Gdx.app.log("seebobber", String.format("showGuideMoveNet() (%f, %f)", clickRodArrow.getX(), clickRodArrow.getY()));

        // moveByX slides the arrow from beside the centre line (540) to the near edge of the net
        // in 1 s, before the endless swing begins.
        float moveByX;
        if (configManager().isLeftyMode())
            moveByX = chaoWangActor.getX() + chaoWangActor.getWidth() - clickRodArrow.getX() + 10;
        else
            moveByX = chaoWangActor.getX() - clickRodArrow.getX() - clickRodArrow.getWidth();
        clickRodArrow.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.moveBy(moveByX, 0f, 1f),
                Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(-22.5f, 0, 0.5f), Actions.moveBy(22.5f, 0, 0.5f)))
        ));

        guessing = true;
    }

    /**
     * Mirrors endAdjustingBobber. Any element toggled here must be restored there.
     */
    private void showAdjustingBobber() {
        refreshLineSet();
        adjustGroup.setVisible(true);
        adjustTipGroup.setVisible(true);
        yuGanActor.setAdjustingBobber(true);
        fuPiaoActor.setAdjustingBobber(true);
        adjustHideGroup.setVisible(false);
        bobberLeftImage.setVisible(false);
        bobberRightImage.setVisible(false);
        bottomPanel.setVisible(false);
        // The gear button is rotated 180° while adjusting and turned back to 0 when adjusting
        // ends.
        adjustGearButton.setRotation(180f);
        yuGanActor.refreshYuganState();
    }

    // darkness of the night overlay: 0 by day, 0.99 at night, between 0.8 and 0.99 at dawn and dusk
    private float getNightAlpha() {
        // Alpha runs from 0.99 at morningStart down to 0.8 at morningEnd, and from 0.8 at
        // eveningStart up to 0.99 at eveningEnd. Halfway through either span gives 0.5 * 0.19 +
        // 0.8 = 0.895. Before morningStart or after eveningEnd it stays at 0.99.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long now = calendar.getTimeInMillis();
        DayNightHelper.Divider divider = DayNightHelper.getDayNightDivider();
        long morningStart = divider.morningStart;
        if (now > morningStart) {
            long eveningEnd = divider.eveningEnd;
            if (now < eveningEnd) {
                long morningEnd = divider.morningEnd;
                if (now >= morningEnd && now <= divider.eveningStart) {
                    return 0.0f;
                }
                float passed;
                float span;
                // At dawn the remaining time to morningEnd is measured, so the overlay lightens as
                // morning goes on.
                if (now <= morningEnd) {
                    passed = morningEnd - now;
                    span = morningEnd - morningStart;
                }
                else {
                    long eveningStart = divider.eveningStart;
                    if (now < eveningStart) {
                        return 0.0f;
                    }
                    passed = now - eveningStart;
                    span = eveningEnd - eveningStart;
                }
                return passed / span * 0.19f + 0.8f;
            }
        }
        return 0.99f;
    }

    private void endAdjustingBobber() {
        adjustGroup.setVisible(false);
        adjustTipGroup.setVisible(false);
        yuGanActor.setAdjustingBobber(false);
        fuPiaoActor.setAdjustingBobber(false);
        bobberLeftImage.setVisible(true);
        bobberRightImage.setVisible(true);
        bottomPanel.setVisible(true);
        adjustGearButton.setRotation(0f);
        yuGanActor.refreshYuganState();
    }

    private void dropLure(final Image lureImage, LabelBgActor labelBgActor, final int lureId) {
        final float x = lureImage.getX();
        final float y = lureImage.getY();
        lureImage.clearActions();
        labelBgActor.setVisible(false);
        feedingInProgress = true;
        // Touch is disabled for the whole flight so the same lure cannot be dropped twice. It is
        // re-enabled only after the image is back at its starting position.
        lureImage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.touchable(Touchable.disabled),
                        Actions.visible(true),
                        Actions.alpha(1f)
                ),
                Actions.moveTo(centerX - (lureImage.getWidth() * lureImage.getScaleX()) / 2 - bottomPanel.getX(), centerY + (stage.getHeight() - centerY) / 2, 0.7f, Interpolation.sineOut),
                Actions.moveBy(0, -(stage.getHeight() - centerY) / 2, 0.5f, Interpolation.sineIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spawnBurst(centerX, centerY, 4, 1.5f);
                        addRippleEffect(centerX, centerY, 0.3f);
                        if (!configManager().isMaskMusic())
                            Assets.sndLureIntoWater.play();
                    }
                }),
                Actions.visible(false),
                Actions.moveTo(x, y),
                Actions.touchable(Touchable.enabled),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedingInProgress = false;
                        getStageManager().doFeedLure(lureId);
                        loadLures();
                    }
                })
        ));
    }

    private void doNothing() {
    }

    private void readAccelerometer() {
        // Without an accelerometer the last read values are kept.
        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            accelX = Gdx.input.getAccelerometerX();
            accelY = Gdx.input.getAccelerometerY();
            accelZ = Gdx.input.getAccelerometerZ();
        }
    }

    private void checkFishWeight(int fishTypeId, int fishWeight) {
        // Fish types 21, 22 and 23 skip the max-weight check.
        switch (fishTypeId) {
        case 21:
        case 22:
        case 23:
            break;
        default:
            FishTypeItem fishTypeData = dataManager().getFishTypeData(fishTypeId);
            Gdx.app.log("seebobber", String.format("refreshFishData:fishTypeData.maxWeight: %d , curFishWeight: %d", fishTypeData.maxWeight, fishWeight));
            // The hint is shown only when the weight is strictly above the type's maxWeight.
            if (fishWeight > fishTypeData.maxWeight)
                gameInterface().showFishMaxWeightHint(fishTypeId, fishWeight);
            break;
        }
    }

    private void openGroupChat() {
        // The unread chat count is reset before the chat opens.
        chatNumActor.setNum(0);
        gameInterface().showGroupChat();
    }

    private void feedLure(final Image itemImage, final LabelBgActor labelBgActor, final int itemId) {
        Gdx.app.log("seebobber", "feedLureGranular: ");
        itemImage.clearActions();
        labelBgActor.setVisible(false);
        feedingInProgress = true;
        // Spawns 50 particles within ±90 px horizontally and ±67.5 px vertically of the bobber
        // centre. Each has a delay of 0.2-0.7 s and a scale of 0.45-0.9.
        for (int i = 0; i< 50; i++) {
            final float x = (MathUtils.random() - 0.5f) * 4 * 45;
            final float y = (MathUtils.random() - 0.5f) * 3 * 45;
            float delay = MathUtils.random() * 0.5f + 0.2f;
            final float scale = (MathUtils.random(0.2f, 0.4f)) * 2.25f;
            effectGroup.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            effectGroup.addActor(createFishStarActor(centerX + x, centerY + y, 1.5f, scale));
                        }
                    })
            ));
        }
        // The 0.7 s delay matches the longest particle delay, so the lure is consumed after the
        // last particle has been spawned.
        itemImage.addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled),
                Actions.visible(false),
                Actions.delay(0.7f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedingInProgress = false;
                        getStageManager().doFeedLure(itemId);
                        loadLures();
                    }
                }),
                Actions.touchable(Touchable.enabled)
        ));
        if (!configManager().isMaskMusic())
            Assets.sndFeedLureGranular.play();
    }

    private void startTourney2() {
        Tourney tourney = configManager().getCurTourney();
        tourneyStartTime = serverTime().getServerNow();
        // tourney.duration is in minutes. Joining after the scheduled start shortens the countdown
        // by the time already gone: a 30-minute tourney (1,800,000 ms) entered 5 minutes late
        // counts down 1,500,000 ms.
        tourneyDuration = 60000L * tourney.duration;
        if (tourneyStartTime > tourney.getStartTime()) {
            tourneyDuration -= tourneyStartTime - tourney.getStartTime();
        }
        Gdx.app.log("seebobber", "startTourney(), Start Time: " + tourneyStartTime + " , Duration: " + tourneyDuration);
        countDownActor.startCountDown(tourneyDuration);
        countDownActor.setVisible(true);
        playerNumActor2.setVisible(true);
        adjustGearButton.setVisible(true);
        timerActor.setVisible(false);
        playBackgroundMusic();
        updateRedFishIcons();
        // Music, icons and the countdown are set up before the state switch to 2.
        setState(2);
        if (tourney.scoreType == 4) {
            gameInterface().getGuessTourney();
        }
    }

    private void endTourney() {
        Gdx.app.log("seebobber", "End of tourney");
        // The alert sound is stopped before the state change so it does not keep playing over the
        // end-of-tourney state.
        Assets.sndTourneyAlert.stop();
        setState(5);
        gameInterface().uploadTourneyData();
    }

    private void endBet() {
        Gdx.app.log("seebobber", "End of bet");
        Assets.sndTourneyAlert.stop();
        // Bet fish are sold after the switch to state 7.
        setState(7);
        gameInterface().sellBetFish();
    }

    private void uploadBetGameData() {
        Gdx.app.log("seebobber", "updateBetGameData()");
        FishPond fishPond = gameInterface().getConfigManager().getCurFishPond();
        if (fishPond.getPondType() == 5)
            gameInterface().uploadGameData();
    }

    private void syncServerTime() {
        int pondType = gameInterface().getConfigManager().getCurFishPond().getPondType();
        // Pond types 1, 3 and 9 sync with the pond clock, and type 5 syncs with the bet clock.
        // Every other pond type does no sync.
        if (pondType != 1 && pondType != 3) {
            if (pondType == 5) {
                gameInterface().syncServerTimeBet();
                return;
            }
            if (pondType != 9) {
                return;
            }
        }
        gameInterface().syncServerTimePond();
    }

    private void updateWaterLine() {
        LineSet lineSet = gearManager().getCurLineSet();
        if (lineSet.mode == 1) {
            lineSetActor.setWaterLinePercent(0.5f);
        }
        else {
            // Mode 1 fixes the water line at 50%. Otherwise the percentage is waterLineLength /
            // (rodSize * 10): for example, a length of 22.5 on a rod of size 4.5 gives 0.5.
            lineSetActor.setWaterLinePercent(lineSet.waterLineLength / (gearManager().getEquippedRod().rodSize * 10));
        }
    }
}
