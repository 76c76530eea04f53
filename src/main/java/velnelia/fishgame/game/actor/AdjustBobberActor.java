/*
 * Builds a scene2d panel for adjusting the bobber, with an automatic tab (fish-node and
 * prepare-node editors) and a manual tab (three hook-status boxes, water-line length and
 * lead-weight editors), plus save and finish buttons. The constructor stacks the children from the
 * top down, deriving each Y from the actor placed before it, then calls relayout(), which shows or
 * hides groups and moves the tab backgrounds according to mode, hookStatus and the equipped
 * bobber. setLineSet copies a LineSet into the editors while settingLineSet is raised, so their
 * change callbacks do not reach onLineSetUpdated; getLineSet reads the editors back out together
 * with the ids of the equipped gear. Owners plug in behaviour through the Runnable setters, and
 * each Runnable is null-checked where it is run.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.MyCheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.SeeBobberInterface;
import velnelia.fishgame.game.actor.base.NumberEditor;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.helper.AdjustBobberHelper;
import velnelia.fishgame.game.intf.GearManagerIntf;

/**
 * 调漂面板
 */
public class AdjustBobberActor extends Group {
    /**
     * Multiplier applied to the base layout sizes, e.g. the panel is 288 × 2.25 = 648 wide and 384
     * × 2.25 = 864 tall.
     */
    public static final float STD_SCALE = 2.25f;
    /**默认铅坠重量*/
    public static final int DEFAULT_LEAD_WEIGHT = 10;
    /**
     * Optional owner callbacks; each one is checked for null at the point where it is invoked.
     */
    private Runnable onLoadLineSet;
    private Runnable onSaveLineSet;
    private Runnable onLineSetUpdated;
    private Runnable onFinish;
    private Runnable onWaterLineLengthEdit;
    private Runnable onLeadWeightEdit;
    /**内部调整lineSet时不要触发事件*/
    private boolean settingLineSet = false;
    private SeeBobberInterface seeBobber;
    private Image whiteButtonBg;
    private Image yellowButtonBg;
    private Label modeOneLabel;
    private Label modeTwoLabel;
    /**
     * The two X positions the tab backgrounds alternate between; relayout puts the yellow
     * background on one and the white background on the other.
     */
    private final float tabLeftX;
    private final float tabRightX;
    private final float tabY;
    private Group autoGroup;
    private NumberEditor fishNodeEditor;
    private final Label prepareNodeLabel;
    private NumberEditor prepareNodeEditor;
    private Group manualGroup;
    /**
     * Used as a single-choice group: relayout unchecks all three and then checks only the box
     * matching hookStatus.
     */
    private final MyCheckBox hookStatusBox0, hookStatusBox1, hookStatusBox2;
    private NumberEditor waterLineLengthEditor;
    private NumberEditor leadWeightEditor;
    /**
     * X shared by the hidden load button and the finish button, so finish takes the second slot
     * beside save; relayout resets finishButton to it.
     */
    private final float secondButtonX;
    private Button finishButton;
    /**子漂调整模式，1=自动，2=手动*/
    private int mode;
    /**挂饵状态*/
    private int hookStatus;
    /**
     * Set through setOnHookStatusChangeListener; it may be null, and setHookStatus checks for
     * that.
     */
    private OnHookStatusChangeListener hookStatusListener;

    /**
     * sbi supplies hint texts by numeric id plus the gear, config and user managers; relayout at
     * the end of construction reads its equipped bobber.
     */
    public AdjustBobberActor(final SeeBobberInterface sbi) {
        seeBobber = sbi;

        //主背景
        setSize(288 * STD_SCALE, 384 * STD_SCALE);
        // Full-size rounded background, drawn at 15% alpha so the scene behind shows through.
        NinePatch patch = Assets.createPatch("ui/roundbox");
        Image mainBg = new Image(patch);
        mainBg.setWidth(288 * STD_SCALE);
        mainBg.setHeight(384 * STD_SCALE);
        mainBg.setColor(1, 1, 1, 0.15f);
        addActor(mainBg);

        //模式切换按钮背景：白色、黄色
        NinePatch patch1 = Assets.createPatch("ui/round_btn_bg_white_trans");
        NinePatch patch2 = Assets.createPatch("ui/round_btn_bg_yellow");

        // Both tab backgrounds are 259.2 × 86.4; the yellow one is added second, so it draws over
        // the white one, and relayout gives them their positions.
        whiteButtonBg = new Image(patch1);
        whiteButtonBg.setSize(259.2f, 86.4f);
        addActor(whiteButtonBg);
        yellowButtonBg = new Image(patch2);
        yellowButtonBg.setSize(259.2f, 86.4f);
        addActor(yellowButtonBg);

        //标题
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.fontYahei32, Color.WHITE);
        Label.LabelStyle labelStyleAlarm = new Label.LabelStyle(Assets.fontYahei32, Color.WHITE);
        Label labelTitle = new Label(seeBobber.getHintText(1015), labelStyle);
        Gdx.app.log("AdjustBobberActor",String.format("AdjustBobberActor: line height: %f， labelTitle.getPrefHeight: %f, height: %f", labelTitle.getStyle().font.getLineHeight(), labelTitle.getPrefHeight(), labelTitle.getHeight()));
        // The re-set after scaling makes getPrefWidth/getPrefHeight, used for centering on the
        // next lines, reflect the 1.575 scale.
        labelTitle.setFontScale(1.5749999f);
        //缩放后重新设置文本
        labelTitle.setText(seeBobber.getHintText(1015));
        Gdx.app.log("AdjustBobberActor",String.format("AdjustBobberActor: line height: %f， labelTitle.getPrefHeight: %f, height: %f", labelTitle.getStyle().font.getLineHeight(), labelTitle.getPrefHeight(), labelTitle.getHeight()));
        // Centers horizontally, x = (648 − prefWidth) / 2, with the label's top flush against the
        // panel's top edge.
        labelTitle.setPosition((mainBg.getWidth() - labelTitle.getPrefWidth()) / 2, mainBg.getHeight() - labelTitle.getPrefHeight());
        addActor(labelTitle);

        //分隔线
        TextureRegion linePixelBlue = Assets.findRegion("ui/pixel_blue");
        Image lineB = new Image(linePixelBlue);
        lineB.setSize(mainBg.getWidth(), 1.6f * STD_SCALE);
        // The line is as wide as the panel, so x works out to 0; it sits 21.6 below the title.
        lineB.setPosition((mainBg.getWidth() - lineB.getWidth()) / 2, labelTitle.getY() - 21.6f);
        addActor(lineB);

        //选项1-2标题
        modeOneLabel = new Label(seeBobber.getHintText(1014), labelStyle);
        // Each mode label spans half the panel (324) with centered text, so the two tab labels
        // split the row evenly.
        modeOneLabel.setWidth(mainBg.getWidth() / 2);
        modeOneLabel.setAlignment(Align.center);
        modeOneLabel.setFontScale(1.35f);
        modeOneLabel.setPosition(0, lineB.getY() - 21.6f - modeOneLabel.getPrefHeight());
        // relayout later sets both mode labels to white for mode 1 and mode 2.
        modeOneLabel.setColor(new Color(0xf5b711ff));
        addActor(modeOneLabel);
        modeOneLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // setMode returns early when this mode is already active.
                setMode(1);
            }
        });//switch自动模式
        modeTwoLabel = new Label(seeBobber.getHintText(1013), labelStyle);
        modeTwoLabel.setWidth(mainBg.getWidth() / 2);
        modeTwoLabel.setAlignment(Align.center);
        modeTwoLabel.setFontScale(1.35f);
        modeTwoLabel.setPosition(mainBg.getWidth() / 2, modeOneLabel.getY());
        addActor(modeTwoLabel);
        modeTwoLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // setMode may refuse manual mode when the user's level is too low, leaving the
                // current tab shown.
                setMode(2);
            }
        });//switch手动模式

        //模式切换按钮
        tabLeftX = 32.399994f;
        tabRightX = 356.4f;
        // Vertically centers the 86.4-high background on the label row, then shifts it 10.8 lower.
        tabY = modeOneLabel.getY() - (86.4f - modeOneLabel.getPrefHeight()) / 2 - 10.8f;

        //选项卡分隔线、第2行参数
        TextureRegion linePixelWhite = Assets.findRegion("ui/pixel_blue");
        Image lineT = new Image(linePixelWhite);
        lineT.setSize(mainBg.getWidth(), 1.6f * STD_SCALE);
        lineT.setPosition((mainBg.getWidth() - lineT.getWidth()) / 2, modeOneLabel.getY() - 54f);
        addActor(lineT);

        // Common top edge for both tab contents; the auto and manual groups lay out below it in
        // the same area.
        float contentTopY = lineT.getY() - 21.6f;

        //自动模式布局
        autoGroup = new Group();
        addActor(autoGroup);
        Label fishNodeLabel = new Label(seeBobber.getHintText(1010), labelStyle);
        fishNodeLabel.setFontScale(1.35f);
        fishNodeLabel.setPosition(54f, contentTopY - 86.4f);
        autoGroup.addActor(fishNodeLabel);
        fishNodeEditor = new NumberEditor(378f, 86.4f, 2, 1, 10, 0);
        fishNodeEditor.setPosition(fishNodeLabel.getX() + fishNodeLabel.getPrefWidth() + 10.8f, fishNodeLabel.getY() - 10.8f);
        // Every edit goes through fireLineSetUpdated, which stays silent while setLineSet is
        // populating the editors.
        fishNodeEditor.setValueChangedListener(value -> fireLineSetUpdated());
        autoGroup.addActor(fishNodeEditor);
        prepareNodeLabel = new Label(seeBobber.getHintText(1011), labelStyle);
        prepareNodeLabel.setFontScale(1.35f);
        prepareNodeLabel.setPosition(54f, fishNodeLabel.getY() - fishNodeLabel.getPrefHeight() - 43.2f);
        autoGroup.addActor(prepareNodeLabel);
        prepareNodeEditor = new NumberEditor(378f, 64.8f, 2, 1, 10, 0);
        // Reuses fishNodeLabel's width for X so both node editors line up in one column.
        prepareNodeEditor.setPosition(fishNodeLabel.getX() + fishNodeLabel.getPrefWidth() + 10.8f, prepareNodeLabel.getY() - 10.8f);
        prepareNodeEditor.setValueChangedListener(value -> fireLineSetUpdated());
        autoGroup.addActor(prepareNodeEditor);

        //手动模式布局
        manualGroup = new Group();
        addActor(manualGroup);
        //挂饵状态选项
        TextureAtlas.AtlasRegion unchecked = Assets.findRegion("ui/unchecked");
        TextureRegionDrawable backgroundCheckBoxDrawable = new TextureRegionDrawable(unchecked);
        TextureAtlas.AtlasRegion checked = Assets.findRegion("ui/checked");
        TextureRegionDrawable checkDrawable = new TextureRegionDrawable(checked);
        // One style shared by all three hook-status boxes, with the unchecked and checked images
        // from the atlas.
        final CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(backgroundCheckBoxDrawable, checkDrawable, Assets.fontYahei32, Color.WHITE);
        hookStatusBox0 = new MyCheckBox("", checkBoxStyle);
        hookStatusBox0.setImageScale(0.8f * STD_SCALE);
        hookStatusBox0.left();
        hookStatusBox0.setPosition(21.6f, contentTopY - hookStatusBox0.getPrefHeight() - 32.4f);
        manualGroup.addActor(hookStatusBox0);
        // clearListeners drops whatever listeners the box already has, so the click handler added
        // next is its only one and the checked state comes solely from relayout.
        hookStatusBox0.clearListeners();
        hookStatusBox0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setHookStatus(0);
            }
        });
        Label hookStatusLabel0 = new Label(seeBobber.getHintText(1001), labelStyle);
        hookStatusLabel0.setFontScale(1.35f);
        hookStatusLabel0.setPosition(hookStatusBox0.getX() + hookStatusBox0.getWidth() + 32.4f, hookStatusBox0.getY() + 16.2f);
        manualGroup.addActor(hookStatusLabel0);

        hookStatusBox1 = new MyCheckBox("", checkBoxStyle);
        hookStatusBox1.left();
        hookStatusBox1.setImageScale(0.8f * STD_SCALE);
        // The three boxes share one row at x 21.6, 237.6 and 453.6, spaced 216 apart.
        hookStatusBox1.setPosition(237.6f, hookStatusBox0.getY());
        manualGroup.addActor(hookStatusBox1);
        hookStatusBox1.clearListeners();
        hookStatusBox1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setHookStatus(1);
            }
        });
        Label hookStatusLabel1 = new Label(seeBobber.getHintText(1002), labelStyle);
        hookStatusLabel1.setFontScale(1.35f);
        hookStatusLabel1.setPosition(hookStatusBox1.getX() + hookStatusBox1.getWidth() + 32.4f, hookStatusBox0.getY() + 16.2f);
        manualGroup.addActor(hookStatusLabel1);

        hookStatusBox2 = new MyCheckBox("", checkBoxStyle);
        hookStatusBox2.left();
        hookStatusBox2.setImageScale(0.8f * STD_SCALE);
        hookStatusBox2.setPosition(453.6f, hookStatusBox0.getY());
        manualGroup.addActor(hookStatusBox2);
        hookStatusBox2.clearListeners();
        hookStatusBox2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setHookStatus(2);
            }
        });
        Label hookStatusLabel2 = new Label(seeBobber.getHintText(1003), labelStyle);
        hookStatusLabel2.setFontScale(1.35f);
        hookStatusLabel2.setPosition(hookStatusBox2.getX() + hookStatusBox1.getWidth() + 32.4f, hookStatusBox0.getY() + 16.2f);
        manualGroup.addActor(hookStatusLabel2);
        //水线长度
        Label waterLineHeightLabel = new Label(seeBobber.getHintText(1004), labelStyle);
        waterLineHeightLabel.setFontScale(1.35f);
        // Manual rows stack downward from the checkbox row with a 43.2 gap.
        waterLineHeightLabel.setPosition(43.2f, hookStatusBox0.getY() - waterLineHeightLabel.getHeight() - 43.2f);
        manualGroup.addActor(waterLineHeightLabel);
        waterLineLengthEditor = new NumberEditor(378f, 64.8f, 4000, 1, 10000, 0);
        // Centers the editor on the label vertically: y = labelY − (editorHeight − labelHeight) /
        // 2, e.g. a 64.8 editor next to a 40 label sits 12.4 lower.
        waterLineLengthEditor.setPosition(waterLineHeightLabel.getX() + waterLineHeightLabel.getPrefWidth() + 10.8f,
                waterLineHeightLabel.getY() - (waterLineLengthEditor.getHeight() - waterLineHeightLabel.getHeight()) / 2);
        waterLineLengthEditor.setValueChangedListener(value -> fireLineSetUpdated());
        // Forwards an edit click to the owner, if one is set.
        waterLineLengthEditor.setOnEditClickListener(() -> {
            if(onWaterLineLengthEdit != null)
                onWaterLineLengthEdit.run();
        });
        manualGroup.addActor(waterLineLengthEditor);
        //铅坠重量
        Label leadWeightLabel = new Label(seeBobber.getHintText(1005), labelStyle);
        leadWeightLabel.setFontScale(1.35f);
        leadWeightLabel.setPosition(waterLineHeightLabel.getX(), waterLineHeightLabel.getY() - leadWeightLabel.getHeight() - 43.2f);
        manualGroup.addActor(leadWeightLabel);
        leadWeightEditor = new NumberEditor(378f, 64.8f, 10, 10, 10000, 0);
        leadWeightEditor.setPosition(leadWeightLabel.getX() + leadWeightLabel.getPrefWidth() + 10.8f,
                leadWeightLabel.getY() - (leadWeightEditor.getHeight() - leadWeightLabel.getHeight()) / 2);
        leadWeightEditor.setValueChangedListener(value -> fireLineSetUpdated());
        // Forwards an edit click to the owner, if one is set, the same way the water-line editor
        // does.
        leadWeightEditor.setOnEditClickListener(() -> {
            if(onLeadWeightEdit != null)
                onLeadWeightEdit.run();
        });
        manualGroup.addActor(leadWeightEditor);

        //底部按钮
        Label saveTitleLabel = new Label(seeBobber.getHintText(1006), labelStyle);
        saveTitleLabel.setFontScale(1.35f);
        saveTitleLabel.setColor(Color.BLACK);

        Label loadTitleLabel = new Label(seeBobber.getHintText(1007), labelStyle);
        loadTitleLabel.setFontScale(1.35f);
        loadTitleLabel.setColor(Color.BLACK);
        Label finishTitleLabel = new Label(seeBobber.getHintText(1008), labelStyle);
        finishTitleLabel.setFontScale(1.35f);
        finishTitleLabel.setColor(Color.WHITE);

        // buttonStyle is built from the yellow images and buttonStyle2 from the blue ones; save
        // uses the yellow style, load and finish the blue one.
        TextureRegion btnBlueBg = Assets.findRegion("ui/bg_btn_yellow");
        TextureRegionDrawable btnBlue = new TextureRegionDrawable(btnBlueBg);
        TextureRegion btnBlueDownBg = Assets.findRegion("ui/bg_btn_yellow_pressed");
        TextureRegionDrawable btnBlueDown = new TextureRegionDrawable(btnBlueDownBg);
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle(btnBlue, btnBlueDown, null);
        TextureRegion btnNormalBg = Assets.findRegion("ui/bg_btn_blue");
        TextureRegionDrawable btnNormal = new TextureRegionDrawable(btnNormalBg);
        TextureRegion btnNormalDownBg = Assets.findRegion("ui/bg_btn_blue_pressed");
        TextureRegionDrawable btnNormalDown = new TextureRegionDrawable(btnNormalDownBg);
        Button.ButtonStyle buttonStyle2 = new Button.ButtonStyle(btnNormal, btnNormalDown, null);
        Button saveButton = new Button(saveTitleLabel, buttonStyle);
        saveButton.setSize(302.4f, 48 * STD_SCALE);
        // Save is added to the panel itself, not to a tab group, so it stays visible in both
        // modes.
        saveButton.setPosition(21.6f, leadWeightLabel.getY() - saveButton.getHeight() - 54f);
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onSaveLineSet != null)
                    onSaveLineSet.run();
            }
        });
        addActor(saveButton);
        Button loadButton = new Button(loadTitleLabel, buttonStyle2);
        loadButton.setSize(302.4f, 48 * STD_SCALE);
        loadButton.setPosition(saveButton.getX() + saveButton.getWidth() + 10.8f, saveButton.getY());
        loadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onLoadLineSet != null)
                    onLoadLineSet.run();
            }
        });
        // Load is hidden inside manualGroup, and finish occupies the same position directly on the
        // panel.
        loadButton.setVisible(false);
        manualGroup.addActor(loadButton);
        // 21.6 + 302.4 + 10.8 = 334.8, the X just right of the save button.
        secondButtonX = saveButton.getX() + saveButton.getWidth() + 10.8f;
        finishButton = new Button(finishTitleLabel, buttonStyle2);
        finishButton.setSize(302.4f, 48 * STD_SCALE);
        finishButton.setPosition(secondButtonX, saveButton.getY());
        finishButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(onFinish != null)
                    onFinish.run();
            }
        });
        addActor(finishButton);

        TextureRegion linePixelBottom = Assets.findRegion("ui/pixel_blue");
        Image lineBt1 = new Image(linePixelBottom);
        lineBt1.setSize(mainBg.getWidth(), 1.6f * STD_SCALE);
        lineBt1.setPosition((mainBg.getWidth() - lineBt1.getWidth()) / 2, saveButton.getY() - 21.6f);
        manualGroup.addActor(lineBt1);

        // Hint 1012 is used as a format string filled with the integers 200 and 30.
        String tipStr = String.format(seeBobber.getHintText(1012), 200, 30);
        Label tipLabel = new Label(tipStr, labelStyle);
        tipLabel.setFontScale(1.08f);
        tipLabel.setPosition(saveButton.getX(), lineBt1.getY() - 54f - tipLabel.getPrefHeight());
        manualGroup.addActor(tipLabel);

        // Starts in manual mode with hook status 1; relayout switches to mode 1 if the equipped
        // bobber requires it.
        mode = 2;
        hookStatus = 1;

        relayout();
    }

    /**
     * Derives visibility, tab positions, checkbox states and node-editor maxima from mode,
     * hookStatus and the equipped bobber; every state change calls it.
     */
    private void relayout() {
        Bobber bobber = seeBobber.getGearManager().getEquippedBobber();

        // A bobber with style 7 forces auto mode and hides the manual tab, its background and the
        // prepare-node row; any other style restores them before the mode switch decides which
        // group to show.
        if(bobber.bobberStyle == 7) {
            mode = 1;
            manualGroup.setVisible(false);
            modeTwoLabel.setVisible(false);
            whiteButtonBg.setVisible(false);
            prepareNodeLabel.setVisible(false);
            prepareNodeEditor.setVisible(false);
        }
        else {
            manualGroup.setVisible(true);
            modeTwoLabel.setVisible(true);
            whiteButtonBg.setVisible(true);
            prepareNodeLabel.setVisible(true);
            prepareNodeEditor.setVisible(true);
        }

        // Mode 1 puts the yellow background on the left tab and mode 2 on the right; any other
        // mode value leaves group visibility and tab positions as set above.
        switch (mode) {
            case 1:
                autoGroup.setVisible(true);
                manualGroup.setVisible(false);
                modeOneLabel.setColor(Color.WHITE);
                modeTwoLabel.setColor(Color.WHITE);
                yellowButtonBg.setPosition(tabLeftX, tabY);
                whiteButtonBg.setPosition(tabRightX, tabY);
                break;
            case 2:
                autoGroup.setVisible(false);
                manualGroup.setVisible(true);
                modeOneLabel.setColor(Color.WHITE);
                modeTwoLabel.setColor(Color.WHITE);
                yellowButtonBg.setPosition(tabRightX, tabY);
                whiteButtonBg.setPosition(tabLeftX, tabY);
                break;
        }

        finishButton.setX(secondButtonX);
        // All boxes are cleared first, so a hookStatus outside 0–2 leaves none checked.
        hookStatusBox2.setChecked(false);
        hookStatusBox1.setChecked(false);
        hookStatusBox0.setChecked(false);
        switch (hookStatus) {
            case 0:
                hookStatusBox0.setChecked(true);
                break;
            case 1:
                hookStatusBox1.setChecked(true);
                break;
            case 2:
                hookStatusBox2.setChecked(true);
                break;
        }
        // Node limits follow the equipped bobber, so they are refreshed on every relayout.
        fishNodeEditor.setMaxValue(bobber.maxFishNode);
        prepareNodeEditor.setMaxValue(bobber.maxPrepareNode);
    }

    /**
     * Repeated clicks on the same box are ignored, so the listener fires only on a real change,
     * and it fires before the boxes are redrawn.
     */
    private void setHookStatus(int status) {
        if(hookStatus == status)
            return;
        hookStatus = status;
        if(hookStatusListener != null)
            hookStatusListener.onHookStatusChanged(status);
        relayout();
    }

    private void fireLineSetUpdated() {
        // The settingLineSet guard keeps programmatic editor updates from being reported as user
        // edits.
        if(!settingLineSet && onLineSetUpdated != null) {
            onLineSetUpdated.run();
        }
    }

    public int getHookStatus() {
        return hookStatus;
    }

    /**
     * Builds a new LineSet on each call; editor values are truncated to int, and the gear ids come
     * from whatever is equipped at call time.
     */
    public LineSet getLineSet() {
        LineSet lineSet = new LineSet();
        lineSet.mode = mode;
        lineSet.fishNode = (int)fishNodeEditor.getValue();
        lineSet.prepareNode = (int)prepareNodeEditor.getValue();
        lineSet.leadWeight = (int)leadWeightEditor.getValue();
        lineSet.waterLineLength = (int)waterLineLengthEditor.getValue();
        GearManagerIntf gearManager = seeBobber.getGearManager();
        lineSet.lineId = gearManager.getEquippedLine().id;
        lineSet.bobberId = gearManager.getEquippedBobber().id;
        lineSet.hookId = gearManager.getEquippedHook().id;
        lineSet.baitId = gearManager.getEquippedBait().id;
        return lineSet;
    }

    public int getMode() {
        return mode;
    }

    public Runnable getOnLeadWeightEditListener() {
        return onLeadWeightEdit;
    }

    public Runnable getOnWaterLineLengthEditListener() {
        return onWaterLineLengthEdit;
    }

    /**
     * Loads the gear manager's current LineSet into the panel through setLineSet.
     */
    public void reloadBobberData() {
        LineSet curLineSet = seeBobber.getGearManager().getCurLineSet();
        setLineSet(curLineSet);
    }

    /**
     * Mutates the passed LineSet to fill in defaults: a water-line length of 0 becomes pond depth
     * − 500 (depth 3000 → 2500), and a lead weight of −1 becomes 80% of the bobber floatage,
     * truncated (floatage 25 → 20).
     */
    public void setLineSet(LineSet lineSet) {
        Gdx.app.log("AdjustBobberActor", String.format("setLineSet: %s", lineSet));
        if(lineSet.waterLineLength == 0) {
            lineSet.waterLineLength = seeBobber.getConfigManager().getCurFishPond().getDepth() - 500;
        }
        if(lineSet.leadWeight == -1) {
            lineSet.leadWeight = (int) (seeBobber.getGearManager().getEquippedBobber().bobberFloatage * 0.8f);
        }
        Rod rod = seeBobber.getGearManager().getEquippedRod();
        Bobber bobber = seeBobber.getGearManager().getEquippedBobber();

        // The flag is cleared in finally, so an exception from an editor cannot leave later edits
        // permanently muted.
        settingLineSet = true;
        try {
            mode = lineSet.mode;
            fishNodeEditor.setValue(lineSet.fishNode);
            prepareNodeEditor.setValue(lineSet.prepareNode);

            leadWeightEditor.setValue(lineSet.leadWeight);
            // The lead-weight cap is floatage + 100, e.g. floatage 25 → 125.
            leadWeightEditor.setMaxValue(bobber.bobberFloatage + 100);

            // The water-line cap is rod size × 10, e.g. 450 → 4500.
            waterLineLengthEditor.setMaxValue(rod.rodSize * 10.0f);
            waterLineLengthEditor.setValue(lineSet.waterLineLength);
        }
        finally {
            settingLineSet = false;
        }
        // Runs after the editors are filled so tab visibility, checkboxes and node maxima match
        // the newly loaded mode.
        relayout();
    }

    /**
     * Selecting the current mode does nothing; any other value is stored, relaid out and reported
     * to onLineSetUpdated.
     */
    public void setMode(int mode) {
        if(mode == this.mode)
            return;
        // Only the switch to manual mode is level-gated; on refusal hint toast 8 is shown and the
        // mode stays as it was.
        if(mode == 2 && !AdjustBobberHelper.isUserCanManualAdjustBobber(seeBobber.getUserManager().getUserLevel())) {
            seeBobber.showHintToast(8);
            return;
        }
        this.mode = mode;
        relayout();
        fireLineSetUpdated();
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void setOnHookStatusChangeListener(OnHookStatusChangeListener listener) {
        hookStatusListener = listener;
    }

    public void setOnLeadWeightEditListener(Runnable onLeadWeightEdit) {
        this.onLeadWeightEdit = onLeadWeightEdit;
    }

    public void setOnLineSetUpdated(Runnable onLineSetUpdated) {
        this.onLineSetUpdated = onLineSetUpdated;
    }

    public void setOnLoadLineSet(Runnable onLoadLineSet) {
        this.onLoadLineSet = onLoadLineSet;
    }

    public void setOnSaveLineSet(Runnable onSaveLineSet) {
        this.onSaveLineSet = onSaveLineSet;
    }

    public void setOnWaterLineLengthEditListener(Runnable onWaterLineLengthEdit) {
        this.onWaterLineLengthEdit = onWaterLineLengthEdit;
    }

    /**
     * Receives the newly selected hook status (0, 1 or 2) from a checkbox click.
     */
    public interface OnHookStatusChangeListener {
        void onHookStatusChanged(int status);
    }
}
