/*
 * Settings screen that mirrors ConfigManager values into checkboxes, a seek bar and a number
 * editor, then copies them back and saves on every pause. A picked background track is copied into
 * app storage, and only its path is kept until the next save. onCreate must find the seek bar and
 * number editor before loadOptions writes into them. Most checkboxes map one-to-one to a
 * ConfigManager flag; the tourney box is stored inverted, and the nature-sound box is stored as a
 * music type.
 */
package velnelia.fishgame.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.SwNumEdit;
import velnelia.fishgame.ui.user.UserModifyActivity;

/**
 * Game options. Every control is read from ConfigManager when the screen opens and written back,
 * then saved, when it pauses. The tourney notification flag is the DB preference NotifyService
 * reads; ConfigManager.saveCfg stores it there.
 */
public class OptionsActivity extends BaseActivity {

    /**
     * The game turns the sensitivity into a shake time of sensitivity * 0.01 + 0.01 s.
     */
    public static final int MAX_SHAKE_SENSITIVITY = 20;

    /**
     * Minutes before the rest hint; onCreate sets its floor to 1.
     */
    private SwNumEdit hintMinutesEdit;
    /**
     * Shake sensitivity slider, ranging from 0 to MAX_SHAKE_SENSITIVITY.
     */
    private SeekBar shakeSeekBar;
    /**
     * Absolute path of the copied custom track, or empty or null when none is chosen; held here
     * until saveOptions stores it.
     */
    private String customMusic;

    /**
     * Copies every stored option into its control and refreshes the music label; runs once, from
     * onCreate.
     */
    private void loadOptions() {
        ConfigManager cfg = ConfigManager.getInstance(this);
        viewFinder.setChecked(R.id.chkMusic, cfg.isMaskMusic());
        viewFinder.setChecked(R.id.chkBkMusic, cfg.isMaskBkMusic());
        // Any nonzero stored type ticks the box, and saveOptions writes it back as 1, so a stored
        // type of 2 becomes 1 after the next pause.
        viewFinder.setChecked(R.id.chk_nature_sound, cfg.getMaskMusicType() != 0);
        viewFinder.setChecked(R.id.chkVibrator, cfg.isMaskVibrator());
        viewFinder.setChecked(R.id.chkSupportShake, cfg.isSupportShake());
        shakeSeekBar.setProgress(cfg.getShakeSensitivity());
        viewFinder.setChecked(R.id.chkRestHint, cfg.isShowRestHint());
        hintMinutesEdit.setNum(cfg.getHintMinutes());
        viewFinder.setChecked(R.id.chkShowNoFish, cfg.isShowNoFishWindow());
        viewFinder.setChecked(R.id.chk_dynamic_water, cfg.isDynamicWater());
        viewFinder.setChecked(R.id.chk_enable_night_mode, cfg.isEnableNightMode());
        viewFinder.setChecked(R.id.chk_weather_effect, cfg.isWeatherEffect());
        viewFinder.setChecked(R.id.chk_repeat_feed_hint, cfg.isShowRepeatFeedHint());
        viewFinder.setChecked(R.id.chk_enable_wish, cfg.isEnableWish());
        viewFinder.setChecked(R.id.chk_group_chat_refresh, cfg.isGroupChatRefresh());
        viewFinder.setChecked(R.id.chk_realtime_refresh_message, cfg.isRealtimeRefreshMessage());
        viewFinder.setChecked(R.id.chk_fixed_font_size, cfg.isFixedFontSize());
        viewFinder.setChecked(R.id.chk_lefty_mode, cfg.isLeftyMode());
        // The box means "disabled", so it is ticked when notifications are off.
        viewFinder.setChecked(R.id.chk_disable_tourney_notify, !cfg.isEnableTourenyNotify());
        customMusic = cfg.getCustomMusic();
        showCustomMusic();
    }

    /**
     * Writes every control back to ConfigManager and persists with saveCfg; without that last call
     * the setters alone are not saved.
     */
    private void saveOptions() {
        ConfigManager cfg = ConfigManager.getInstance(this);
        cfg.setMaskMusic(viewFinder.isChecked(R.id.chkMusic));
        cfg.setMaskBkMusic(viewFinder.isChecked(R.id.chkBkMusic));
        // Type 0 plays background music; any other type plays nature sounds instead.
        cfg.setMaskMusicType(viewFinder.isChecked(R.id.chk_nature_sound) ? 1 : 0);
        cfg.setMaskVibrator(viewFinder.isChecked(R.id.chkVibrator));
        cfg.setSupportShake(viewFinder.isChecked(R.id.chkSupportShake));
        cfg.setShakeSensitivity(shakeSeekBar.getProgress());
        cfg.setShowRestHint(viewFinder.isChecked(R.id.chkRestHint));
        cfg.setHintMinutes(hintMinutesEdit.getNum());
        cfg.setShowNoFishWindow(viewFinder.isChecked(R.id.chkShowNoFish));
        cfg.setDynamicWater(viewFinder.isChecked(R.id.chk_dynamic_water));
        cfg.setEnableNightMode(viewFinder.isChecked(R.id.chk_enable_night_mode));
        cfg.setWeatherEffect(viewFinder.isChecked(R.id.chk_weather_effect));
        cfg.setShowRepeatFeedHint(viewFinder.isChecked(R.id.chk_repeat_feed_hint));
        cfg.setEnableWish(viewFinder.isChecked(R.id.chk_enable_wish));
        cfg.setGroupChatRefresh(viewFinder.isChecked(R.id.chk_group_chat_refresh));
        cfg.setRealtimeRefreshMessage(viewFinder.isChecked(R.id.chk_realtime_refresh_message));
        cfg.setFixedFontSize(viewFinder.isChecked(R.id.chk_fixed_font_size));
        cfg.setLeftyMode(viewFinder.isChecked(R.id.chk_lefty_mode));
        // Inverted again to turn the "disable" box back into the enable flag.
        cfg.setEnableTourenyNotify(!viewFinder.isChecked(R.id.chk_disable_tourney_notify));
        cfg.setCustomMusic(customMusic);
        cfg.saveCfg();
    }

    /**
     * Shows the prompt text when no track is set, otherwise only the file name, e.g.
     * "/a/b/song.mp3" shows "song.mp3".
     */
    private void showCustomMusic() {
        if (TextUtils.isEmpty(customMusic)) {
            viewFinder.setText(R.id.lblChangeMusic, R.string.SelectBkMusic);
        } else {
            viewFinder.setText(R.id.lblChangeMusic, new File(customMusic).getName());
        }
    }

    /**
     * Opens the system document picker for any audio type; if no app can handle it, nothing
     * happens.
     */
    private void pickMusic() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("audio/*");
        try {
            startActivityForResult(intent, RequestCodes.PICK_BACKGROUND_MUSIC);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The game opens the custom music by absolute path, so the picked track is copied into the
     * app's own storage first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, and a missing result Intent.
        if (requestCode != RequestCodes.PICK_BACKGROUND_MUSIC || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Each pick is copied to the same file, replacing the previous custom track.
        File musicFile = InternalData.getCustomMusicFile(this, "custom_music");
        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
             FileOutputStream fos = new FileOutputStream(musicFile)) {
            UserModifyActivity.copyStream(inputStream, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Only held in the field; the next onPause saves it through saveOptions.
        customMusic = musicFile.getAbsolutePath();
        showCustomMusic();
    }

    /**
     * Saving on every pause also covers opening the music picker, which pauses this screen; the
     * new path is then saved on the following pause.
     */
    @Override
    protected void onPause() {
        saveOptions();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        shakeSeekBar = viewFinder.find(R.id.sb_shake_sensitivity);
        // With a max of 20, the shake time ranges from 0.01 s at progress 0 to 0.21 s at progress
        // 20.
        shakeSeekBar.setMax(MAX_SHAKE_SENSITIVITY);
        hintMinutesEdit = viewFinder.find(R.id.edit_hint_minutes);
        hintMinutesEdit.setMinValue(1);

        viewFinder.onClick(R.id.lblChangeMusic, view -> pickMusic());

        // Runs last because it fills the fields found above.
        loadOptions();
    }
}
