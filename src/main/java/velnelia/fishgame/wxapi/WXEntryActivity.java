/*
 * Completes a WeChat login inside the app. It receives the SDK's authorization response, trades
 * the returned code for an access token and fetches the user's profile. It then downloads the
 * avatar, registers the user with the game server and finally uploads a resized avatar. Each step
 * starts the next, in the order requestAccessToken, fetchUserInfo, downloadAvatar, submitUserInfo
 * with SubmitWXUserInfoTask, then uploadAvatar. Network replies arrive on OkHttp worker threads
 * and are posted to the UI thread before touching views, dialogs or finish(). The unionId,
 * nickname and openId fields, filled from the profile reply, are the shared state that
 * registration and its retry read later.
 */
package velnelia.fishgame.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import velnelia.fishgame.R;
import velnelia.fishgame.data.ExternalData;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.data.UserBaseInfo;
import velnelia.fishgame.game.utils.JSONUtils;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdModifyUserInfo;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.request.RegisterUserData;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.utils.CommonUtils;
import velnelia.fishgame.utils.FileUtils;
import velnelia.fishgame.utils.HttpFileDownloadTask;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 微信入口组件，该组件负责接收微信发送的Request或微信返回给第三方的Response
 */
public class WXEntryActivity extends ProgressActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    // AppId和AppSecret需要微信开放平台给出
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * WX_APP_ID registers the SDK handle in onCreate and, together with this secret, is sent as a
     * query parameter when the authorization code is exchanged for a token.
     */
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Name of the private SharedPreferences file written after a successful profile fetch.
     */
    private static final String WX_PREFERENCE_FILE_NAME = "WX_PREFERENCE_FILE";
    /**
     * These four names serve twice: as keys read from the user-info JSON reply and as keys written
     * to the preference file.
     */
    private static final String WX_KEY_UNION_ID = "unionid";
    private static final String WX_KEY_NICKNAME = "nickname";
    private static final String WX_KEY_OPEN_ID = "openid";
    private static final String WX_KEY_HEADIMG = "headimgurl";

    /**
     * OAuth endpoint that turns the one-time code from the authorization response into an access
     * token and openid.
     */
    private static final String WX_ACCESS_TOKEN_URL =
            "https://api.weixin.qq.com/sns/oauth2/access_token";
    /**
     * Profile endpoint queried with that token and openid; its reply supplies the union id,
     * nickname, openid and avatar URL.
     */
    private static final String WX_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Set in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI wxApi;

    /**
     * Filled only by the profile reply on the UI thread and read later by SubmitWXUserInfoTask,
     * including on retries, so they must be set before submitUserInfo runs.
     */
    private String unionId;
    private String nickname;
    private String openId;

    /**
     * Shown only when registration fails. Retry resends the stored unionId through submitUserInfo,
     * so no new WeChat round trip is made; declining finishes with RESULT_CANCELED. The
     * isFinishing checks keep the dialog from being shown or dismissed once the activity is going
     * away.
     */
    private void showRetryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.hint_retry_submit_user_info));
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitUserInfo();
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * First network step: a GET whose query carries appid, secret, code and
     * grant_type=authorization_code. The reply is handled on the UI thread and, on success, its
     * openid and access_token are handed to fetchUserInfo.
     */
    private void requestAccessToken(String code) {
        showProgressDialog();

        OkHttpClient httpClient = NetCmdExecutor.getOkHttpClient();

        HttpUrl httpUrl = HttpUrl.parse(WX_ACCESS_TOKEN_URL)
                .newBuilder()
                .addQueryParameter("appid", WX_APP_ID)
                .addQueryParameter("secret", WX_APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();

        httpClient.newCall(new Request.Builder()
                .url(httpUrl)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls back on a worker thread, so all UI work is posted to the
                        // main thread.
                        runOnUiThread(() -> showNetworkError());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, still on the worker thread, because string() does
                        // blocking I/O; only the resulting text crosses to the UI thread.
                        String responseBody = response.body().string();
                        String.format("onResponse: %s", responseBody);
                        runOnUiThread(() -> handleAccessTokenResponse(responseBody));
                    }

                    // A transport failure only dismisses the progress dialog and shows a toast;
                    // unlike the reply-parsing failures it neither sets a result nor finishes.
                    private void showNetworkError() {
                        dismissProgressDialog();
                        ToastUtils.show(WXEntryActivity.this, getString(R.string.error_network_error));
                    }

                    // A reply that is not JSON, or one carrying an errcode key, ends the login: a
                    // toast is shown and the activity finishes with RESULT_CANCELED. The dialog is
                    // dismissed first in every case because fetchUserInfo shows it again for its
                    // own request.
                    private void handleAccessTokenResponse(String responseBody) {
                        dismissProgressDialog();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show(WXEntryActivity.this,
                                    getString(R.string.error_login_wx_get_user_info_failed));
                            setResult(RESULT_CANCELED);
                            finish();
                            return;
                        }

                        // The presence of errcode alone marks failure, whatever its value; errcode
                        // and errmsg are only logged.
                        if (jsonObject.has("errcode")) {
                            Log.e(TAG, String.format("getAccessToken failed. ErrCode: %s" +
                                            ", ErrMsg: %s",
                                    JSONUtils.getString(jsonObject, "errcode", ""),
                                    JSONUtils.getString(jsonObject, "errmsg", "")));
                            ToastUtils.show(WXEntryActivity.this, getString(
                                    R.string.error_login_wx_get_user_info_failed));
                            setResult(RESULT_CANCELED);
                            finish();
                            return;
                        }

                        // Both values are passed on unchecked; the empty-string default given here
                        // is what fetchUserInfo receives if a key is absent.
                        String openId = JSONUtils.getString(jsonObject, "openid", "");
                        String accessToken = JSONUtils.getString(jsonObject,
                                "access_token", "");
                        fetchUserInfo(openId, accessToken);
                    }
                });
    }

    /**
     * Second network step: a GET with access_token and openid. Its success path is the only place
     * that sets the shared fields, and it ends by starting the avatar download. Each path through
     * downloadAvatar and onAvatarDownloaded then ends in submitUserInfo.
     */
    private void fetchUserInfo(String openId, String accessToken) {
        showProgressDialog();

        OkHttpClient httpClient = NetCmdExecutor.getOkHttpClient();

        HttpUrl httpUrl = HttpUrl.parse(WX_USER_INFO_URL)
                .newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openId)
                .build();

        httpClient.newCall(new Request.Builder()
                .url(httpUrl)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> showNetworkError());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseBody = response.body().string();
                        String.format("onResponse: %s", responseBody);
                        runOnUiThread(() -> handleUserInfoResponse(responseBody));
                    }

                    private void showNetworkError() {
                        dismissProgressDialog();
                        ToastUtils.show(WXEntryActivity.this, getString(R.string.error_network_error));
                    }

                    private void handleUserInfoResponse(String responseBody) {
                        dismissProgressDialog();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show(WXEntryActivity.this,
                                    getString(R.string.error_login_wx_get_user_info_failed));
                            setResult(RESULT_CANCELED);
                            finish();
                            return;
                        }

                        // Same rule as the token reply: any errcode key ends the login with
                        // RESULT_CANCELED.
                        if (jsonObject.has("errcode")) {
                            Log.e(TAG, String.format("getAccessToken failed. ErrCode: %s" +
                                            ", ErrMsg: %s",
                                    JSONUtils.getString(jsonObject, "errcode", ""),
                                    JSONUtils.getString(jsonObject, "errmsg", "")));
                            ToastUtils.show(WXEntryActivity.this, getString(
                                    R.string.error_login_wx_get_user_info_failed));
                            setResult(RESULT_CANCELED);
                            finish();
                            return;
                        }

                        ToastUtils.show(WXEntryActivity.this, getString(R.string.hint_wx_login_ok));

                        // The fields are assigned before the preference write and the views, so
                        // later steps use exactly the values shown. The outer field is named
                        // explicitly because the method parameter openId shadows it.
                        unionId = JSONUtils.getString(jsonObject, WX_KEY_UNION_ID, "");
                        nickname = JSONUtils.getString(jsonObject, WX_KEY_NICKNAME, "");
                        WXEntryActivity.this.openId = JSONUtils.getString(jsonObject, WX_KEY_OPEN_ID, "");
                        String headimgurl = JSONUtils.getString(jsonObject, WX_KEY_HEADIMG, "");

                        // apply() writes asynchronously, so saving the profile does not block this
                        // UI-thread callback.
                        SharedPreferences sp = getSharedPreferences(WX_PREFERENCE_FILE_NAME,
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(WX_KEY_UNION_ID, unionId);
                        editor.putString(WX_KEY_NICKNAME, nickname);
                        editor.putString(WX_KEY_OPEN_ID, WXEntryActivity.this.openId);
                        editor.putString(WX_KEY_HEADIMG, headimgurl);
                        editor.apply();

                        viewFinder.setText(R.id.tv_user_id, unionId);
                        viewFinder.setText(R.id.tv_nickname, nickname);

                        // 下载头像并提交用户资料，完成整个后续逻辑
                        downloadAvatar(headimgurl);
                    }
                });
    }

    /**
     * An empty avatar URL skips straight to registration. Otherwise HttpFileDownloadTask fetches
     * the image into the temporary avatar file, and onAvatarDownloaded continues the chain with
     * the task's success flag.
     */
    private void downloadAvatar(String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            // 如果头像下载失败，不影响后续操作
            submitUserInfo();
            return;
        }

        // 从微信获取头像图片，保存至本地
        String saveDirPath = ExternalData.getExternalAvatarPath(this);
        File saveDir = new File(saveDirPath);
        // If creating the directory throws, the avatar is dropped and registration proceeds
        // without it.
        if (!saveDir.exists()) {
            try {
                saveDir.mkdirs();
            } catch (Exception ex) {
                // 如果头像下载失败，不影响后续操作
                String.format("Error: %s", ex.getMessage());
                submitUserInfo();
                return;
            }
        }

        // This temporary file is the one uploadAvatar later reads, rescales and moves into place,
        // so this path links the download to the final upload.
        String saveFilePath = InternalData.getAvatarFileTemp(this).getAbsolutePath();
        HttpFileDownloadTask task = new HttpFileDownloadTask(saveFilePath, headUrl);
        task.setOnDoneListener(
                (paramDone) -> onAvatarDownloaded(saveFilePath, headUrl, paramDone));
        task.execute();
    }

    /**
     * Called by the download task with its success flag. On success the file is decoded and shown;
     * decodeFile returns null for an unreadable image, which clears the ImageView. Both branches
     * call submitUserInfo, so a missing avatar never blocks registration.
     */
    private void onAvatarDownloaded(String saveFilePath, String headUrl, boolean done) {
        if (done) {
            // 显示下载的头像 --> imageView
            File avatarFile = new File(saveFilePath);
            Bitmap bmp = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
            String.format("Download avatar file: %s", avatarFile.getAbsolutePath());
            ImageView imageView = viewFinder.imageView(R.id.iv_avatar);
            imageView.setImageBitmap(bmp);
            // 提交用户资料
            submitUserInfo();
        } else {
            String.format("get head image failed. Head Url: %s", headUrl);
            // 如果头像下载失败，不影响后续操作
            submitUserInfo();
        }
    }

    /**
     * Last step, reached only after registration succeeded and RESULT_OK was set. Every exit here
     * just finishes without changing the result, so it stays RESULT_OK even when the avatar is not
     * uploaded. Only a server reply of OK moves the temp file over the permanent avatar.
     */
    private void uploadAvatar() {
        File destAvatarFile = InternalData.getAvatarFileTemp(this);
        if (!destAvatarFile.exists()) {
            finish();
            return;
        }
        // A missing or undecodable temp file leaves nothing to upload.
        Bitmap bmp = BitmapFactory.decodeFile(destAvatarFile.getAbsolutePath());
        if (bmp == null) {
            finish();
            return;
        }
        // 缩放一次
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 256, 256, true);
        if (bitmap != null) {
            FileOutputStream output = null;
            try {
                // The JPEG at quality 90 overwrites the same temp file it was decoded from;
                // decoding finished above, so reading and writing never overlap.
                output = new FileOutputStream(destAvatarFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("Error save avatar image file.");
                finish();
                return;
            } finally {
                // Closing in finally makes the file complete before the multipart body reads it; a
                // close failure abandons the upload.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        finish();
                        return;
                    }
                }
            }
        }

        // 将该图片作为头像上传至服务器
        String serverIP = NetworkManager.urlUserUpdateAvatar();
        String userId = ConfigManager.getInstance(this).getUserId();
        String origUnionId = "YOUR_AVATAR_SALT_PREFIX" + userId + "YOUR_AVATAR_SALT_SUFFIX";
        String passwd = MD5Util.md5(origUnionId);
        String.format("Update avatar, userId: %s, password: %s", userId, passwd);

        if (destAvatarFile.exists()) {
            OkHttpClient httpClient = NetCmdExecutor.getOkHttpClient();

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), destAvatarFile);

            // Multipart form: the image under field file with a fixed filename, plus userId and
            // password as plain form fields.
            RequestBody multiRequestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "temp_avatar_photo.jpg", requestBody)
                    .addFormDataPart("userId", userId)
                    .addFormDataPart("password", passwd)
                    .build();

            httpClient.newCall(new Request.Builder()
                    .url(serverIP)
                    .post(multiRequestBody)
                    .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> showNetworkError());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String.format("response:%s", response);
                            String responseBody = response.body().string();
                            runOnUiThread(() -> handleUploadResponse(responseBody));
                        }

                        private void showNetworkError() {
                            dismissProgressDialog();
                            ToastUtils.show(WXEntryActivity.this, R.string.error_upload_avatar_fail);
                            finish();
                        }

                        // Only a body equal to OK, ignoring case, counts as success; any other
                        // text, including an empty body, is treated as a failed upload.
                        private void handleUploadResponse(String responseBody) {
                            dismissProgressDialog();
                            String.format("responseBody:%s", responseBody);
                            if (responseBody.equalsIgnoreCase("OK")) {
                                // 修改用户目录下的头像文件
                                File tmpAvatarFile = InternalData.getAvatarFileTemp(WXEntryActivity.this);
                                File avatarFile = InternalData.getAvatarFile(WXEntryActivity.this);
                                // The old avatar is deleted first so the temp file can take its
                                // path; if the move throws, the upload is reported as failed and
                                // the activity finishes.
                                if (avatarFile.exists()) {
                                    avatarFile.delete();
                                }
                                try {
                                    FileUtils.moveFile(tmpAvatarFile, avatarFile);
                                    String.format("Move avatar file to: %s", avatarFile.getAbsolutePath());
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    ToastUtils.show(WXEntryActivity.this, R.string.error_upload_avatar_fail);
                                    finish();
                                    return;
                                }
                                ToastUtils.show(WXEntryActivity.this, R.string.hint_upload_avatar_success);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.show(WXEntryActivity.this, R.string.error_upload_avatar_fail);
                                finish();
                            }
                        }
                    });

            String.format("Add urlUserUpdateAvatar request to queue. URL: %s", serverIP);
            // Although shown after enqueue, this always precedes any dismissal: the callbacks
            // reach the UI thread through runOnUiThread, which queues them behind this
            // still-running method.
            showProgressDialog();
        }
    }

    /**
     * Starts registration with the shared unionId as the task's only parameter. It is called from
     * every avatar path and from the retry button, so it must not run before fetchUserInfo has
     * filled the field.
     */
    private void submitUserInfo() {
        setProgressMessage(getString(R.string.hint_submitting_user_profile));
        showProgressDialog();
        new SubmitWXUserInfoTask().execute(unionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        // The SDK handle must exist before handleIntent, which parses the launch intent and calls
        // back onReq or onResp on this object.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxApi.handleIntent(getIntent(), this);

        // Default progress text for the WeChat steps; submitUserInfo later replaces it with the
        // submitting message.
        setProgressMessageRes(R.string.hint_wx_getting_user_info);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When a new intent reaches the running activity, setIntent makes getIntent return it, and
        // the SDK parses it like the launch intent.
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信发送的授权请求的响应
        String.format("WXEntryActivity.onResp() type: %d", resp.getType());
        if (resp.getType() == 1) {  // ConstantsAPI.COMMAND_SENDAUTH
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast and the synchronous part of requestAccessToken run inside this try,
                    // so a response that is not a SendAuth.Resp, or a failure building the
                    // request, cancels instead of crashing.
                    try {
                        String code = ((SendAuth.Resp) resp).code;
                        String.format("user authorised ok, code: %s", code);
                        requestAccessToken(code);
                    } catch (Exception ex) {
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    }
                    break;
                default:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        } else {
            // 其他操作后退出
            finish();
        }
    }

    /**
     * Registers the WeChat user with the game server off the main thread. doInBackground returns
     * false on any non-zero command result or exception. onPostExecute then chooses between
     * uploading the avatar and offering a retry.
     */
    public class SubmitWXUserInfoTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... paramValues) {
            // The single parameter is the union id passed by submitUserInfo; it serves as the game
            // user id.
            final String userId = paramValues[0];
            String.format("registerByWeChat unionId: %s", userId);

            try {
                ConfigManager config = ConfigManager.getInstance(WXEntryActivity.this);

                // 注册，返回值不为0则标识注册失败
                RegisterUserData request = new RegisterUserData();
                // WeChat registration uses regType 0 with an empty verification code and password,
                // identified by the union id, device id and channel.
                request.userId = userId;
                request.imei = CommonUtils.getDeviceId(WXEntryActivity.this);
                request.vCode = "";
                request.passwd = "";
                request.regType = 0;
                request.channel = config.getChannelName();
                int ret = CmdRegisterUser.postDirect(WXEntryActivity.this, request);
                if (ret != 0) {
                    return false;
                }

                // Login state is written only after registration returned 0. An existing user name
                // is kept, so the WeChat nickname only fills an empty one.
                config.setUserId(unionId);
                if (TextUtils.isEmpty(config.getUserName())) {
                    config.setUserName(nickname);
                }
                config.setUserRegType(0);
                config.setLogined(true);
                config.setLastLoginTime(ServerTimeManager.getInstance(WXEntryActivity.this).getServerNow());
                config.saveCfg();

                // 拉取服务器用户数据
                UserManager.restoreUserData(WXEntryActivity.this);

                // 修改昵称
                UserBaseInfo userBaseInfo = new UserBaseInfo();
                // Sends the name now held in the config, either the kept earlier name or the
                // WeChat nickname. A non-zero result fails the task even though login state has
                // already been saved.
                userBaseInfo.userId = userId;
                userBaseInfo.nickname = config.getUserName();
                ret = CmdModifyUserInfo.postDirect(WXEntryActivity.this, userBaseInfo);
                if (ret != 0) {
                    return false;
                }
            } catch (Exception ex) {
                // Any exception from the commands or config calls counts as failure and leads to
                // the retry dialog.
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on the UI thread. On success it posts a timestamp query, sets RESULT_OK and
            // uploads the avatar, which finishes the activity. On failure the retry dialog is
            // shown unless the activity is already finishing.
            dismissProgressDialog();
            if (done) {
                CmdQueryDataTimestamps.post(getApplicationContext());
                setResult(RESULT_OK);

                // 最后，将头像上传至服务器
                uploadAvatar();
            } else {
                if (!WXEntryActivity.this.isFinishing()) {
                    showRetryDialog();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task ends the activity without setting a result here.
            dismissProgressDialog();
            finish();
        }
    }
}
