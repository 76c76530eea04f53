/*
 * Collects a winner's delivery details and words, checks them, saves them in ConfigManager and
 * reports them to the server. onCreate fills the fields from the values saved last time; tapping
 * OK runs the length checks for name, phone and address, then the ampersand checks for name,
 * address and words, stopping at the first failure with a dialog. Only when all pass are the five
 * fields saved and CmdReportWinnerInfo posted. The hasPrize extra only picks the wording of the
 * result toasts.
 */
package velnelia.fishgame.ui.week;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdReportWinnerInfo;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;

public class WinnerInfoActivity extends BaseActivity {
    private boolean hasPrize;

    private Button okButton;
    private Button cancelButton;

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText telEdit;
    private EditText postCodeEdit;
    private EditText wordsEdit;

    private ConfigManager config;

    /**
     * Returns false, after showing msg in a one-button dialog, if s contains an ampersand at any
     * index; an empty s passes.
     */
    private boolean checkNoAmpersand(String s, String what, String msg) {
        if (s.indexOf("&") >= 0) {
            new CustomDialog.Builder(this).setMessage(msg)
                                          .setPositiveButton(new DialogInterface.OnClickListener() {

                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                              }
                                          })
                                          .create()
                                          .show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false, after showing msg in a one-button dialog, when s is null or shorter than
     * MinLen; a length equal to MinLen passes.
     */
    private boolean checkMinLength(String s, int MinLen, String msg) {
        if (s == null || s.length() < MinLen) {
            new CustomDialog.Builder(this).setMessage(msg)
                                          .setPositiveButton(new DialogInterface.OnClickListener() {

                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                              }
                                          })
                                          .create()
                                          .show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_info);

        final Intent intent = getIntent();

        hasPrize = intent.getBooleanExtra("hasPrize", false);

        config = ConfigManager.getInstance(this);
        okButton = (Button) this.findViewById(R.id.btnOK);

        // The listener reads nameEdit and the other fields only when tapped; they are assigned
        // further down in onCreate, which finishes before any tap can be delivered.
        okButton.setOnClickListener(v -> {
            if (!checkMinLength(nameEdit.getText().toString(),
                                2,
                                getResources().getString(R.string.HintInputNickname))) {
                return;
            }

            // The phone needs at least 11 characters, so 10 characters fail and 11 or more pass;
            // its content is not checked to be digits.
            if (!checkMinLength(telEdit.getText().toString(),
                                11,
                                getResources().getString(R.string.HintInputPhone))) {
                return;
            }

            if (!checkMinLength(addressEdit.getText().toString(),
                                2,
                                getResources().getString(R.string.HintInputAddress))) {
                return;
            }

            // Ampersand checks come after all length checks, so a short name is reported before a
            // bad character in the address.
            if (!checkNoAmpersand(nameEdit.getText().toString(),
                                  "&",
                                  getResources().getString(R.string.HintReceiverError))) {
                return;
            }

            if (!checkNoAmpersand(addressEdit.getText().toString(),
                                  "&",
                                  getResources().getString(R.string.HintAddressError))) {
                return;
            }

            if (!checkNoAmpersand(wordsEdit.getText().toString(),
                                  "&",
                                  getResources().getString(R.string.HintSpeechError))) {
                return;
            }

            // Values are saved before the report is posted, so they come back into the fields next
            // time even if the report fails.
            config.setWinnerName(nameEdit.getText().toString());
            config.setWinnerAddr(addressEdit.getText().toString());
            config.setWinnerTel(telEdit.getText().toString());
            // The post code goes through no check before being saved.
            config.setWinnerPostCode(postCodeEdit.getText().toString());
            config.setWinnerWords(wordsEdit.getText().toString());
            config.saveCfg();
            // hasPrize comes from the launching intent and defaults to false, which selects the
            // MakeSpeech wording.
            String info = getResources().getString(hasPrize ? R.string.AcceptPrize : R.string.MakeSpeech);

            // The report is sent off the main thread, where the platform refuses network calls.
            // Success gives a success toast, a server refusal a failure toast, and no answer a
            // network-error toast. The activity stays open in every case.
            CmdReportWinnerInfo.post(WinnerInfoActivity.this, new CmdReportWinnerInfo.OnQueryDoneListener() {
                @Override
                public void onQueryDone() {
                    Toast.makeText(WinnerInfoActivity.this,
                                   info + getResources().getString(R.string.Success),
                                   Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onQueryFailed(int resultCode) {
                    // -1 is a request that got no answer, or none that could be read.
                    String network = resultCode == -1 ? getResources().getString(R.string.NetworkError) + "，" : "";
                    Toast.makeText(WinnerInfoActivity.this,
                                   network + info + getResources().getString(R.string.Failed),
                                   Toast.LENGTH_SHORT).show();
                }
            });
        });

        cancelButton = (Button) this.findViewById(R.id.btnCancel);
        // Cancel closes the screen without saving any edits.
        cancelButton.setOnClickListener(v -> finish());

        nameEdit = (EditText) this.findViewById(R.id.edtWinnerName);
        // Each field starts with the value stored by the last OK tap that passed every check, so a
        // resubmission needs no retyping.
        nameEdit.setText(config.getWinnerName());

        addressEdit = (EditText) this.findViewById(R.id.edtWinnerAddr);
        addressEdit.setText(config.getWinnerAddr());

        telEdit = (EditText) this.findViewById(R.id.edtWinnerTel);
        telEdit.setText(config.getWinnerTel());

        postCodeEdit = (EditText) this.findViewById(R.id.edtWinnerPostCode);
        postCodeEdit.setText(config.getWinnerPostCode());

        wordsEdit = (EditText) this.findViewById(R.id.edtWinnerWords);
        wordsEdit.setText(config.getWinnerWords());

    }

}
