/*
 * Runs WeChat and QQ social logins through PassportManager and records a statistics event at each
 * step. The `type` argument chooses the event names: 1 uses the `login_` events, 2 uses the
 * `guest_up_` events, and any other value records none. Before a WeChat login, the installed
 * WeChat is checked. If its support level is below 2, a dialog offers to install or update it
 * through WechatInstaller, and no login starts. Login results go to the LoginCallback given at
 * construction: 0 with an empty message on success, or -1001 with the passport error message or a
 * fixed fallback text on failure.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.account.passport.PassportCallback;
import com.baidu.platformsdk.account.passport.PassportError;
import com.baidu.platformsdk.account.passport.PassportManager;
import com.baidu.platformsdk.account.passport.SocialLoginRequest;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.pay.channel.helper.PayChannelHelper;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.SdkLogger;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WechatInstallInfo;
import com.baidu.platformsdk.wxpay.installer.InstallCallback;
import com.baidu.platformsdk.wxpay.installer.WechatInstaller;
import com.baidu.sapi2.utils.enums.SocialType;

import java.io.File;

public final class ThirdPartyLoginHandler {
    /**
     * Download address handed to WechatInstaller.install. It is also the detail logged with the
     * install-failure event when the installer returns no file.
     */
    String downloadUrl = "https://download.example/v1/app-release-3.apk";
    Activity activity;
    SdkContext sdkContext;
    LoginCallback callback;

    /**
     * The activity is read once from the controller's activityContext here, and every dialog,
     * string lookup, stat and toast uses it. The permission checks read the activity from
     * sdkContext again each time.
     */
    public ThirdPartyLoginHandler(SdkContext controller, LoginCallback callback) {
        this.sdkContext = controller;
        this.activity = controller.activityContext.activity;
        this.callback = callback;
    }

    /**
     * Builds and shows the install/update prompt. Button A only dismisses and logs a cancel.
     * Button B checks permissions, then downloads and installs WeChat, reporting the outcome by
     * stat and toast. The dialog wording depends only on `info.updateVersion`.
     */
    private void showWechatInstallDialog(final WechatInstallInfo info) {
        String title;
        String btnTitle;
        final ConfirmDialog confirmDialog;
        // Any positive updateVersion means an older WeChat is present, so the update wording is
        // used. Zero or a negative value gets the not-installed wording.
        if (info.updateVersion > 0) {
            title = ResourceUtils.getString(this.activity, "bdp_account_weixin_app_need_update");
            btnTitle = ResourceUtils.getString(this.activity, "bdp_account_weixin_app_update");
        } else {
            title = ResourceUtils.getString(this.activity, "bdp_account_weixin_app_not_installed");
            btnTitle = ResourceUtils.getString(this.activity, "bdp_account_weixin_app_install");
        }
        confirmDialog = new ConfirmDialog(this.activity);
        StatHelper.getInstance(this.activity).onEvent("pay_wechat_install");
        confirmDialog.setButtonA(ResourceUtils.getString(this.activity, "bdp_account_weixin_pay_by_others"), new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                confirmDialog.dismiss();
                StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent("pay_wechat_install_cancel");
            }
        }, ConfirmDialog.ButtonType.notSuggestion).setButtonB(btnTitle, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // If either the install permission or the write permission is missing, the click
                // does nothing more. The dialog stays open, no loading is shown and no download
                // starts, so the user can tap again.
                if (!PermissionUtils.checkApkInstallPermission(ThirdPartyLoginHandler.this.sdkContext.activityContext.activity) || !PermissionUtils.checkWritePermission(ThirdPartyLoginHandler.this.sdkContext.activityContext.activity)) {
                    return;
                }
                confirmDialog.dismiss();
                PayChannelHelper.class.getSimpleName();
                SdkLogger.log();
                // This loading indicator is hidden at the very start of onResult, before the
                // finishing check, so it is cleared even when the activity is closing.
                ThirdPartyLoginHandler.this.sdkContext.showLoading(null);
                WechatInstaller.install(ThirdPartyLoginHandler.this.activity, 0, ThirdPartyLoginHandler.this.downloadUrl, new InstallCallback() {
                    public final void onResult(int resultCode, String msg, File file) {
                        SdkLogger.log("resultCode: " + resultCode + ", msg: " + msg);
                        ThirdPartyLoginHandler.this.sdkContext.hideLoading();
                        // Once the activity is finishing, no stat is recorded and no toast is
                        // shown for the result.
                        if (ThirdPartyLoginHandler.this.activity.isFinishing()) {
                            return;
                        }
                        // Result codes map to messages: 0 records success with no toast, 1 gives
                        // the not-connected tip, 2 the download-failed tip, and 4 the unzip-failed
                        // tip. For any other non-zero code (e.g. 3), tip stays null and is passed
                        // to ToastUtils.show as is, while the failure event is still recorded.
                        if (resultCode == 0) {
                            StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent("pay_wechat_install_success");
                        } else {
                            String tip = null;
                            if (resultCode == 1) {
                                tip = ResourceUtils.getString(ThirdPartyLoginHandler.this.activity, "bdp_account_weixin_not_connect");
                            } else if (resultCode != 2) {
                                if (resultCode == 4) {
                                    tip = ResourceUtils.getString(ThirdPartyLoginHandler.this.activity, "bdp_account_weixin_app_unzip_fail");
                                }
                            } else {
                                tip = ResourceUtils.getString(ThirdPartyLoginHandler.this.activity, "bdp_account_weixin_app_download_fail");
                            }
                            // The failure event carries the local file path when the installer
                            // returned a file. Otherwise it carries the download URL.
                            StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent("pay_wechat_install_fail", file != null ? file.getPath() : ThirdPartyLoginHandler.this.downloadUrl);
                            ToastUtils.show(ThirdPartyLoginHandler.this.activity, tip);
                        }
                    }
                });
                // Recorded after install() returns, independent of when onResult runs.
                StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent("pay_wechat_install_begin");
            }
        }).setContent(title);
        confirmDialog.show();
    }

    /**
     * Returns true only for supportLevel 2 or higher. Otherwise it shows the install dialog as a
     * side effect and returns false. For example, supportLevel 1 leads to a dialog and false, so
     * the caller stops the login.
     */
    private boolean isWechatSupported() {
        WechatInstallInfo info = WechatInstaller.getInstallInfo(this.activity);
        if (info.supportLevel >= 2) {
            return true;
        }
        showWechatInstallDialog(info);
        return false;
    }

    /**
     * Starts a WeChat passport login when WeChat is usable. If it is not, the method returns after
     * the click stat and the dialog, and the callback is never called for this attempt.
     */
    public final void loginWithWechat(final int type) {
        String statEventId = "";
        if (type == 1) {
            statEventId = "login_wx_click";
        } else if (type == 2) {
            statEventId = "guest_up_wx_click";
        }
        if (!TextUtils.isEmpty(statEventId)) {
            StatHelper.getInstance(this.activity).onEvent(statEventId);
        }
        if (isWechatSupported()) {
            new PassportManager();
            SocialLoginRequest request = new SocialLoginRequest();
            request.socialType = SocialType.WEIXIN;
            // The request object carries SocialType.WEIXIN. Passport reports back through
            // onSuccess or onFailure, and each maps to a single onLoginResult call.
            PassportManager.login(this.activity, new PassportCallback() {
                @Override
                public final void onSuccess() {
                    SdkLogger.log();
                    String eventId = "";
                    if (type == 1) {
                        eventId = "login_wx_success";
                    } else if (type == 2) {
                        eventId = "guest_up_wx_success";
                    }
                    if (!TextUtils.isEmpty(eventId)) {
                        StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent(eventId);
                    }
                    ThirdPartyLoginHandler.this.callback.onLoginResult(0, "");
                }

                @Override
                public final void onFailure(PassportError error) {
                    SdkLogger.log();
                    String eventId = "";
                    if (type == 1) {
                        eventId = "login_wx_fail";
                    } else if (type == 2) {
                        eventId = "guest_up_wx_fail";
                    }
                    if (!TextUtils.isEmpty(eventId)) {
                        StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent(eventId);
                    }
                    // A null or empty passport message is replaced by the fixed fallback text, so
                    // the callback always receives non-empty text with -1001.
                    String errorMsg = error.message;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ThirdPartyLoginHandler.this.callback.onLoginResult(-1001, errorMsg);
                    } else {
                        ThirdPartyLoginHandler.this.callback.onLoginResult(-1001, "未知错误");
                    }
                }
            }, request);
        }
    }

    /**
     * Starts a QQ passport login, recording the same kinds of click, success and fail events as
     * the WeChat path. The social type is passed directly as SocialType.QQ_SSO instead of in a
     * request object.
     */
    public final void loginWithQq(final int type) {
        String statEventId = "";
        if (type == 1) {
            statEventId = "login_qq_click";
        } else if (type == 2) {
            statEventId = "guest_up_qq_click";
        }
        if (!TextUtils.isEmpty(statEventId)) {
            StatHelper.getInstance(this.activity).onEvent(statEventId);
        }
        // QQ login needs no WeChat, so it goes ahead without the WeChat check.
        new PassportManager();
        PassportManager.login(this.activity, new PassportCallback() {
            @Override
            public final void onSuccess() {
                SdkLogger.log();
                String eventId = "";
                if (type == 1) {
                    eventId = "login_qq_success";
                } else if (type == 2) {
                    eventId = "guest_up_qq_success";
                }
                if (!TextUtils.isEmpty(eventId)) {
                    StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent(eventId);
                }
                ThirdPartyLoginHandler.this.callback.onLoginResult(0, "");
            }

            @Override
            public final void onFailure(PassportError error) {
                SdkLogger.log();
                String msg = error.message;
                String eventId = "";
                if (type == 1) {
                    eventId = "login_qq_fail";
                } else if (type == 2) {
                    eventId = "guest_up_qq_fail";
                }
                if (!TextUtils.isEmpty(eventId)) {
                    StatHelper.getInstance(ThirdPartyLoginHandler.this.activity).onEvent(eventId);
                }
                // Same fallback rule as the WeChat path: an empty or null message becomes the
                // fixed text, and the code is always -1001.
                if (!TextUtils.isEmpty(msg)) {
                    ThirdPartyLoginHandler.this.callback.onLoginResult(-1001, msg);
                } else {
                    ThirdPartyLoginHandler.this.callback.onLoginResult(-1001, "未知错误");
                }
            }
        }, SocialType.QQ_SSO);
    }
}
