// Stand-in for the anti-addiction kit's real-name dialog (com.antiaddiction.sdk, not served by any
// registry). It does the kit's local work only: it asks for a name, an 18-character resident ID number
// and a phone; a number of 17 digits and a digit or X whose characters 7-14 are a past date of birth
// verifies the current user, who gets the account type of that age and is saved with what was entered
// (kept plain: the stand-in's AesUtil hands it back as it is), and the listener gets REAL_NAME_SUCCESS
// (1010). A malformed number, or closing the dialog, gives REAL_NAME_FAIL (1015).
package com.antiaddiction.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.antiaddiction.sdk.AntiAddictionCore;
import com.antiaddiction.sdk.AntiAddictionKit;
import com.antiaddiction.sdk.OnResultListener;
import com.antiaddiction.sdk.dao.UserDao;
import com.antiaddiction.sdk.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RealNameAndPhoneDialog {
    private static AlertDialog dialog;

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the form for the current user; the listener gets 1010 or 1015 when it is closed. */
    public static void show(Activity activity, OnResultListener listener) {
        if (activity.isFinishing() || isDialogShowing()) {
            return;
        }
        EditText name = field(activity, "Name", InputType.TYPE_CLASS_TEXT);
        EditText identify = field(activity, "ID number", InputType.TYPE_CLASS_TEXT);
        EditText phone = field(activity, "Phone", InputType.TYPE_CLASS_PHONE);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(identify);
        form.addView(phone);
        int[] result = {AntiAddictionKit.CALLBACK_CODE_REAL_NAME_FAIL};
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Real-name verification")
                .setView(form)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (verify(activity, name.getText().toString(), identify.getText().toString(),
                            phone.getText().toString())) {
                        result[0] = AntiAddictionKit.CALLBACK_CODE_REAL_NAME_SUCCESS;
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.dismiss())
                .create();
        dialog.setOnDismissListener(d -> {
            dialog = null;
            listener.onResult(result[0], "");
        });
        dialog.show();
    }

    private static EditText field(Activity activity, String hint, int inputType) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setInputType(inputType);
        return edit;
    }

    /** Gives the current user the account type of the birth date in a well-formed number, and saves it. */
    private static boolean verify(Activity activity, String name, String identify, String phone) {
        User user = AntiAddictionCore.getCurrentUser();
        if (user == null || !identify.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(identify.substring(6, 14)));
        } catch (ParseException e) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        if (!birth.before(now)) {
            return false;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        user.setRealName(name, identify, phone);
        user.setAccountType(age < 8 ? AntiAddictionKit.USER_TYPE_CHILD
                : age < 16 ? AntiAddictionKit.USER_TYPE_TEEN
                : age < 18 ? AntiAddictionKit.USER_TYPE_YOUNG : AntiAddictionKit.USER_TYPE_ADULT);
        UserDao.saveUser(activity, user);
        return true;
    }
}
