/*
 * Collects the settings for a new entertainment tourney from a form and checks them in onOkClick.
 * It then builds a Tourney and shows it in TourneyFeeDialog before anything is sent. Confirming
 * the fee checks the local coin total and reports unsent coin data first when DataManager says it
 * is not sent. Only then does it post CmdCreateTourney behind a progress dialog. On success the
 * fee is deducted locally and coin gains are reported; a type 3 tourney then joins itself through
 * the invite code the server returns, while other types finish with RESULT_OK. startCalendar,
 * selectedPond, teamId and maxLevel are filled in by the pickers and read when the Tourney is
 * built.
 */
package velnelia.fishgame.ui.tourney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.ResponseIntData;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.command.CmdCreateTourney;
import velnelia.fishgame.network.command.CmdEnterTourney;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.pay.NoMoneyDialog;

/**
 * 创建娱乐比赛
 */
public class TourneyCreateActivity extends BaseActivity {

    public static final int DURATION_MIN = 15;
    public static final int DURATION_MAX = 120;
    /**
     * Minutes added to the current time in onCreate to make the default start, so an untouched
     * default still passes the start-time check in onOkClick if confirmed within that minute.
     */
    public static final int START_TIME_DELAY = 1;

    /**
     * Read from the "type" extra, defaulting to 3: type 4 requires a nonzero TEAM_ID, and type 3
     * hides the red-fish option and joins by invite code after creation.
     */
    private int tourneyType;

    /**
     * The time picker changes only hour and minute, so the date stays the one from onCreate;
     * opened at 23:59:30 the default becomes 00:00:30 the next day, and picking 08:00 then means
     * 08:00 on that next day.
     */
    Calendar startCalendar = Calendar.getInstance();
    SimpleDateFormat timeFormat;
    SimpleDateFormat dateFormat;
    ViewFinder viewFinder;
    TourneyPondSelectDialog pondSelectDialog;

    /**
     * Stays null until a pond is picked; onOkClick refuses to continue without one, and switching
     * to either ji score type can clear it again.
     */
    FishPond selectedPond = null;
    /**
     * Stays 0 except for type 4, where onCreate insists on a nonzero team id from the intent.
     */
    int teamId = 0;

    /**
     * Defaults to 10, the highest level offered by showMaxLevelDialog.
     */
    private int maxLevel = 10;

    /**
     * Joins the tourney that was just created by its invite code; the result goes to
     * onEnterTourneyResult.
     */
    private void enterTourneyByCode(int inviteCode) {
        CmdEnterTourney.post(this, inviteCode, list -> onEnterTourneyResult(list));
    }

    /**
     * Maps the checked radio button to the score code sent with the Tourney: number 1, max weight
     * 2, red fish 3, ji weight 5, ji number 6. Any other id, including rb_type_weight or no
     * selection (-1), yields 0.
     */
    private int getScoreType() {
        int type = 0;
        switch (scoreTypeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_type_number:
                type = 1;
                break;
            case R.id.rb_type_max_weight:
                type = 2;
                break;
            case R.id.rb_type_red_fish:
                type = 3;
                break;
            case R.id.rb_type_ji_weight:
                type = 5;
                break;
            case R.id.rb_type_ji_number:
                type = 6;
                break;
        }
        return type;
    }

    private void onCreateTourneyResponse(Tourney tourney, int code, String response) {
        progressDialog.dismiss();
        if (code == 0) {
            // Coins are deducted locally only after the server accepted, using the same fee
            // computation the fee dialog showed as its total.
            dataManager.spendMoney(TourneyManager.getTourneyFee(TourneyCreateActivity.this, tourney));
            CmdReportFishGain.postSync(TourneyCreateActivity.this);
            if (tourneyType == 3) {
                // For type 3 the success body carries the new tourney's invite code in its data
                // field, which is used at once to join it.
                ResponseIntData r = JSON.parseObject(response, ResponseIntData.class);
                int inviteCode = r.data;
                enterTourneyByCode(inviteCode);
            } else {
                showToast(getString(R.string.hint_tourney_create_success));
                setResult(RESULT_OK);
                finish();
            }
        } else {
            if (code == 9) {
                // 不匹配，金币不一致，需要恢复
                CmdRestoreFishGain.post(TourneyCreateActivity.this, null);
            }
            ResponseOnly r = null;
            String message = "";
            try {
                r = JSON.parseObject(response, ResponseOnly.class);
            } catch (Exception e) {
                // An unparseable error body leaves r null, so the generic message is shown.
                r = null;
            }
            // The server's own message wins when present; otherwise the text mapped from the
            // response code is used, and a body that cannot be parsed falls back to the text for
            // -1.
            if (r == null) {
                message = getString(NetworkManager.getErrorMessageId(-1));
            } else {
                if (TextUtils.isEmpty(r.message)) {
                    message = getString(NetworkManager.getErrorMessageId(code));
                } else {
                    message = r.message;
                }
            }
            // The dialog only closes itself, leaving the user on the form to change the settings
            // and try again.
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton((dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    /**
     * The first list element is the joined tourney, stored in the local tourney DB before the
     * activity closes as a success; a null or empty list means the invite code was rejected and
     * the form stays open.
     */
    private void onEnterTourneyResult(List list) {
        if (list != null && list.size() > 0) {
            Tourney tourney = (Tourney) list.get(0);
            TourneyDB.update(TourneyCreateActivity.this, tourney, true);
            showToast(getString(R.string.hint_tourney_create_success));
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(getString(R.string.error_tourney_invalid_invite_code));
        }
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * The picked pond later supplies pondId and pondFee when onOkClick builds the Tourney.
     */
    private void onPondSelected(DialogInterface dialog, FishPond pond) {
        selectedPond = pond;
        viewFinder.setText(R.id.tv_pond_name, pond.getName());
    }

    private void onSelectPondClick(View view) {
        // The current score type is handed over before every show, so a score change made after an
        // earlier pick reaches the dialog the next time it opens.
        pondSelectDialog.setScoreType(getScoreType());
        pondSelectDialog.show();
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Past times are accepted here; they are rejected only when onOkClick compares the start with
     * the clock.
     */
    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startCalendar.set(Calendar.MINUTE, minute);

        viewFinder.setText(R.id.btn_start_time, timeFormat.format(startCalendar.getTime()));
    }

    private void onStartTimeClick(View view) {
        TimePickerDialog dialog = new TimePickerDialog(this, (view1, hourOfDay, minute) -> onTimeSet(view1, hourOfDay, minute),
                startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    private RadioGroup scoreTypeGroup;
    private void onScoreTypeChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        // The guard skips the callback when the button under checkedId is not checked.
        if (rb.isChecked()) {
            switch (checkedId) {
                case R.id.rb_type_number:
                case R.id.rb_type_weight:
                case R.id.rb_type_max_weight:
                    viewFinder.setVisibility(R.id.layout_award_num, View.VISIBLE);
                    viewFinder.setVisibility(R.id.line_award_num, View.VISIBLE);
                    viewFinder.setText(R.id.tv_prize_unit, R.string.label_coin_person);
                    viewFinder.setText(R.id.tv_memo, "");
                    break;
                case R.id.rb_type_ji_number:
                case R.id.rb_type_ji_weight:
                    viewFinder.setVisibility(R.id.layout_award_num, View.VISIBLE);
                    viewFinder.setVisibility(R.id.line_award_num, View.VISIBLE);
                    viewFinder.setText(R.id.tv_prize_unit, R.string.label_coin_person);
                    viewFinder.setText(R.id.tv_memo, "");
                    // 吃鱼赛不能选择这两个鱼塘
                    if (selectedPond != null) {
                        if (selectedPond.getId() == 90003 || selectedPond.getId() == 90004) {
                            // Clearing the pond forces a new pick, and the label goes back to the
                            // not-selected hint.
                            selectedPond = null;
                            viewFinder.setText(R.id.tv_pond_name, R.string.hint_tourney_pond_not_select);
                        }
                    }
                    break;
                case R.id.rb_type_red_fish:
                    // 红包赛，奖池单位，最低系数
                    viewFinder.setVisibility(R.id.layout_award_num, View.GONE);
                    viewFinder.setVisibility(R.id.line_award_num, View.GONE);
                    viewFinder.setText(R.id.tv_prize_unit, R.string.label_goldcoin);
                    viewFinder.setText(R.id.tv_memo, R.string.tourney_memo_red_fish);
                    // 不能小于500金币，若小于则默认输入500
                    int prize = 0;
                    // An empty or non-numeric prize stays 0 and is replaced as well; for example
                    // "300" becomes "500" and "800" is kept.
                    try {
                        prize = Integer.parseInt(viewFinder.getEditText(R.id.edit_prize));
                    } catch (Exception e) {
                    }
                    if (prize < 500) {
                        viewFinder.setText(R.id.edit_prize, "500");
                    }
                    break;
            }
        }

    }


    /**
     * After the coin report, code 0 retries the creation with the same tourney; any other code
     * shows its error and nothing is created.
     */
    private void onFeeReported(Tourney tourney, int code) {
        if (code == 0) {
            // 再次请求创建比赛
            createTourney(tourney);
        } else {
            showToast(NetworkManager.getErrorMessageId(code));
        }
    }

    /**
     * When the coin total is below the fee shown in the dialog, the no-money dialog opens and no
     * request is sent.
     */
    private void onFeeConfirmed(Tourney tourney, DialogInterface dialog, int btn) {
        dialog.dismiss();
        DataManager dataManager = DataManager.getInstance(this);
        if (dataManager.getAllScore() < TourneyManager.getTourneyFee(this, tourney)) {
            dialog.dismiss();
            NoMoneyDialog.createDialog(this, 7).show();
        } else {
            // 检查是否已上传最新金币数量
            if (dataManager.isDataSend()) {
                createTourney(tourney);
            } else {
                // 上报金币值，保证金币正确
                CmdReportFishGain.post(this, code -> onFeeReported(tourney, code));
            }
        }
    }

    /**
     * Checks run in order: pond chosen, start still in the future, integer duration, non-empty
     * name, integer prize and fee with prize above zero, then an award count above zero unless red
     * fish. The first failure shows a toast and returns.
     */
    private void onOkClick(View view) {

        if (selectedPond == null) {
            showToast(getString(R.string.dialog_tourney_please_select_pond));
            return;
        }

        // Compared with the clock at click time, so a default start left unchanged for longer than
        // START_TIME_DELAY is refused.
        if (Calendar.getInstance().after(startCalendar)) {
            showToast(getString(R.string.dialog_tourney_start_time_early));
            return;
        }
        int duration = 0;
        try {
            duration = Integer.parseInt(viewFinder.editText(R.id.edit_duration).getText().toString());
        } catch (Exception e) {
            showToast(getString(R.string.dialog_tourney_please_enter_duration));
            return;
        }

        String name = viewFinder.editText(R.id.edit_name).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.dialog_tourney_please_enter_name));
            return;
        }

        int prize = 0;
        int fee = 0;
        try {
            // Fee is parsed in the same try, so an empty fee field fails with the enter-a-number
            // toast even when the prize is valid.
            prize = Integer.parseInt(viewFinder.editText(R.id.edit_prize).getText().toString());
            fee = Integer.parseInt(viewFinder.editText(R.id.edit_fee).getText().toString());
            if (prize <= 0) {
                showToast(getString(R.string.dialog_tourney_prize_must_gt_zero));
                return;
            }
        } catch (Exception e) {
            showToast(getString(R.string.dialog_tourney_please_enter_number));
            return;
        }

        // A negative fee is sent as 0, not rejected.
        if (fee < 0) {
            fee = 0;
        }


        int awardPlayer = 0;
        // Red-fish tourneys skip the hidden award-count field entirely.
        if (getScoreType() != 3) {
            try {
                awardPlayer = Integer.parseInt(viewFinder.editText(R.id.edit_award_number).getText().toString());
                if (awardPlayer <= 0) {
                    showToast(getString(R.string.dialog_tourney_awardPlayer_must_gt_zero));
                    return;
                }
            } catch (Exception e) {
                showToast(getString(R.string.dialog_tourney_please_enter_award_player));
                return;
            }
        }

        Tourney tourney = new Tourney();
        tourney.type = tourneyType;
        tourney.name = name.trim();
        tourney.startTime = startCalendar.getTimeInMillis();
        tourney.duration = duration;
        tourney.prize = prize;
        tourney.fee = fee;
        tourney.creator = ConfigManager.getInstance(this).getUserId();
        tourney.creatorName = ConfigManager.getInstance(this).getUserName();
        tourney.pondId = selectedPond.getId();
        // The pond's daily price travels with the tourney.
        tourney.pondFee = selectedPond.getPriceDay();
        tourney.awardPlayers = awardPlayer;
        tourney.state = 1;
        tourney.teamId = teamId;
        tourney.maxLevel = maxLevel;
        tourney.scoreType = getScoreType();


        // A red-fish tourney always has exactly one award entry, whatever was read above.
        if (tourney.scoreType == 3) {
            tourney.awardPlayers = 1;
        }

        // Nothing is sent yet; creation starts only from the dialog's confirm button through
        // onFeeConfirmed.
        TourneyFeeDialog d = new TourneyFeeDialog(tourney);
        d.setPositiveButtonListener((dialog, btn) -> onFeeConfirmed(tourney, dialog, btn));
        d.show(getSupportFragmentManager(), "");
    }

    private void onMaxLevelSelected(DialogInterface dialog, int which) {
        // Item index 0 to 7 maps to levels 3 to 10; for example the third item (which = 2) gives
        // level 5.
        maxLevel = which + 3;
        viewFinder.setText(R.id.tv_max_level, UserManager.getUserLevelName(this, maxLevel));
        dialog.dismiss();
    }

    private void showMaxLevelDialog() {
        String[] items = new String[]{
                UserManager.getUserLevelName(this, 3),
                UserManager.getUserLevelName(this, 4),
                UserManager.getUserLevelName(this, 5),
                UserManager.getUserLevelName(this, 6),
                UserManager.getUserLevelName(this, 7),
                UserManager.getUserLevelName(this, 8),
                UserManager.getUserLevelName(this, 9),
                UserManager.getUserLevelName(this, 10)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialog, which) -> onMaxLevelSelected(dialog, which));
        builder.create().show();
    }

    private DataManager dataManager;

    private void createTourney(Tourney tr) {
        // the update time of the data just reported, if it was
        tr.timestamp = dataManager.getUpdateTime();
        // This progress dialog is closed first thing in onCreateTourneyResponse, on both success
        // and error.
        progressDialog = ProgressDialog.show(this, getString(R.string.hint_dialog_please_wait), getString(R.string.hint_tourney_creating), true);
        CmdCreateTourney.post(this, tr, (code, response) -> onCreateTourneyResponse(tr, code, response));
    }

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_create);

        dataManager = DataManager.getInstance(this);
        // Cancelled is the default result, so back, cancel and failed attempts report it; only the
        // success paths replace it with RESULT_OK.
        setResult(RESULT_CANCELED);

        tourneyType = getIntent().getIntExtra("type", 3);
        if (tourneyType == 4) {
            teamId = getIntent().getIntExtra("TEAM_ID", 0);
            // A team tourney without a team id closes immediately, and the return skips all view
            // setup.
            if (teamId == 0) {
                showToast(R.string.team_hint_only_team_member_can_create_tourney);
                finish();
                return;
            }
        }

        viewFinder = new ViewFinder(this);
        viewFinder.onClick(R.id.btnBack, view -> onBackClick(view));
        if (tourneyType == 3){
            // 该类型比赛不能创建红包赛
            viewFinder.setVisibility(R.id.rb_type_red_fish, View.GONE);
        }

        // 鱼塘
        pondSelectDialog = TourneyPondSelectDialog.createDialog(this);
        pondSelectDialog.setOnPondSelected((dialog, pond) -> onPondSelected(dialog, pond));
        viewFinder.onClick(R.id.btn_select_pond, view -> onSelectPondClick(view));
        viewFinder.onClick(R.id.btn_cancel, view -> onCancelClick(view));

        // 时间

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm");
        // The default start is now plus START_TIME_DELAY minutes, shown as both time and date.
        startCalendar.add(Calendar.MINUTE, START_TIME_DELAY);
        viewFinder.setText(R.id.btn_start_time, timeFormat.format(startCalendar.getTime()));
        viewFinder.setText(R.id.tv_start_date, dateFormat.format(startCalendar.getTime()));
        viewFinder.onClick(R.id.btn_start_time, view -> onStartTimeClick(view));

        // 计分类型
        scoreTypeGroup = viewFinder.find(R.id.rg_score_type);
        scoreTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onScoreTypeChanged(group, checkedId));


        // Shows the default level before the user opens the picker.
        viewFinder.setText(R.id.tv_max_level, UserManager.getUserLevelName(this, maxLevel));
        viewFinder.onClick(R.id.tv_max_level, () -> showMaxLevelDialog());
        // 确定
        viewFinder.onClick(R.id.btn_ok, view -> onOkClick(view));

    }
}
