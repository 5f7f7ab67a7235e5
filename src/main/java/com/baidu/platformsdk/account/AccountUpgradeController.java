/*
 * Runs the screen on which a guest account is upgraded, either by binding an existing account or
 * by registering by phone, swapping one child view at a time in a single container. createView
 * caches the header widgets, and onViewCreated builds the bind and phone-registration controllers
 * and wires the buttons. SdkConfig's guestUpgradeType and registerType decide which child view and
 * button labels appear. The flags upgrading and showingRegister track whether the phone view is
 * up, and onBackPressed uses them to return to the bind view. Results from the child controllers
 * come back through onLogin and onLoginResult, which report result 0 on success.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PlatformManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stat.StatEvent;
import com.baidu.platformsdk.stat.StatEventReporter;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class AccountUpgradeController extends SdkContext
  implements AccountController
{
  /**
   * A value of 3 switches the success toast text to the enter-pay string; the constructor always
   * overwrites this default.
   */
  private int mode = 1;
  LinearLayout container;
  TextView titleView;
  private VisitorBindController bindController;
  VisitorRegPhoneController regPhoneController;
  ImageView topImage;
  ImageView backButton;
  ImageView closeButton;
  TextView registerButton;
  /**
   * True while the register button offers its first action; each click flips it, and onBackPressed
   * sets it back to true.
   */
  boolean showingRegister = true;
  private boolean loaded = false;
  /**
   * True while the phone-registration view is shown, which makes onBackPressed consume the back
   * press.
   */
  boolean upgrading;
  /**
   * Parsed from guestUpgradeType; only 0 leads to the bind view.
   */
  private int upgradeState = 0;

  public AccountUpgradeController(ActivityContext activityContext, int mode)
  {
    super(activityContext);
    this.mode = mode;
  }

  /**
   * Clearing upgrading here means a later back press is no longer consumed and falls through to
   * the caller.
   */
  private void showBindBaiduView() {
    this.activityContext.resetViews();
    this.upgrading = false;
    this.titleView.setText(ResourceHelper.getId(getContext(), "bdp_account_bind_bd_account", "string"));
    this.topImage.setImageResource(ResourceHelper.getId(getContext(), "bdp_icon_baidu", "drawable"));
    this.backButton.setVisibility(View.INVISIBLE);
    // Children are removed first so the container only ever holds the one view being shown.
    this.container.removeAllViews();
    this.container.addView(this.bindController.getView());
    this.upgradeState = 0;
    StatHelper.getInstance(this.activityContext.activity).onEvent("guest_up_baidu");
  }

  /**
   * Must run before onViewCreated and every other method here, because they dereference the widget
   * fields set below.
   */
  @Override
  public final View createView(Activity activity)
  {
    View view = LayoutInflater.from(activity).inflate(ResourceHelper.getId(activity, "bdp_view_controller_account_upgrade", "layout"), null);

    this.backButton = view.findViewById(ResourceHelper.getId(activity, "imgBack", "id"));
    this.titleView = view.findViewById(ResourceHelper.getId(activity, "txtTitle", "id"));
    this.topImage = view.findViewById(ResourceHelper.getId(activity, "img_top", "id"));
    this.closeButton = view.findViewById(ResourceHelper.getId(activity, "imgClose", "id"));
    this.container = view.findViewById(ResourceHelper.getId(activity, "linView", "id"));
    this.registerButton = view.findViewById(ResourceHelper.getId(activity, "txtCreateAccount", "id"));
    return view;
  }

  /**
   * Code 0 shows a success toast and reports result 0; codes 80011 and 80012 open the
   * upgrade-failed dialog with message as its text; any other code only toasts the message.
   */
  @Override
  public final void onLoginResult(int code, String message)
  {
    if (code == 0)
    {
      String desc = this.activityContext.activity.getString( ResourceHelper.getId( getContext(), "bdp_account_auto_logining", "string"));
      // Example: with mode 3 the toast reads the enter-pay string instead of the auto-login
      // string.
      if (this.mode == 3){
        desc = this.activityContext.activity.getString( ResourceHelper.getId( getContext(), "bdp_account_enter_pay", "string"));
      }

      Context context = getContext();
      PlatformManager.init();
      BDPlatformUser user = PlatformManager.getLoginUser(getContext());
      // The toast needs a logged-in user for its name; notifyResult below still reports success
      // when there is none.
      if (user != null) {
        String displayName = user.getDisplayName();
        Toast toast = new Toast(context);
        View toastView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "bdp_dialog_visitor_bind_success", "layout"), null);
        TextView tipView = toastView.findViewById(ResourceHelper.getId(context, "txt_tip", "id"));
        ((TextView)toastView.findViewById(ResourceHelper.getId(context, "tv_guest_title", "id"))).setText(displayName);
        if (desc != null) {
          tipView.setText(desc);
        }
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
      notifyResult(0, getContext().getString(ResourceHelper.getId(getContext(), "bdp_passport_login", "string")));
    }
    else if ((code == 80011) || (code == 80012))
    {
      final GuestUpgradeFailedDialog upgradeFailedDialog = new GuestUpgradeFailedDialog(this.activityContext.activity);
      upgradeFailedDialog.setCanceledOnTouchOutside(false);
      upgradeFailedDialog.setContent(message);
      // Choosing to change account only closes the dialog and leaves the upgrade screen open.
      upgradeFailedDialog.setAccountChangeListener(true, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          upgradeFailedDialog.dismiss();
        }
      });
      // Choosing to log in asks for confirmation, naming the username of the current session in
      // both the text and the confirm button.
      upgradeFailedDialog.setAccountLoginListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          upgradeFailedDialog.dismiss();
          final Activity activity = activityContext.activity;
          final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
          String username = SapiAccountManager.getInstance().getSession().username;
          confirmDialog.setContent(activity.getString(ResourceHelper.getId(activity, "bdp_account_giveup_ensure","string"), username));
          confirmDialog.setButtonA(activity.getString(ResourceHelper.getId(activity, "bdp_account_giveup_ensure_comfirm", "string"), username), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              confirmDialog.dismiss();
              // The login broadcast goes out before the session login below starts, so receivers
              // hear of it whatever that request returns.
              SessionManager.sendLoginBroadcast(activity);
              // Login resumes with the session only when a logout callback was set, and then success
              // is reported once that login succeeded; without one it is reported at once.
              if(SessionManager.Holder.INSTANCE.logoutCallback != null){
                showLoading(ResourceHelper.getId( activity, "bdp_dialog_loading_login", "string"));

                final SapiAccount session = SapiAccountManager.getInstance().getSession();
                // The session's username, bduss and uid are passed on; the callback reports stat
                // event 204 with its success flag and hides the loading dialog in both outcomes.
                AccountSdk.loginWithSession(activity,session.username,session.bduss,session.uid,new ICallback<Object>() {
                  @Override
                  public void onCallback(int code, String message, Object data) {
                    StatEventReporter.report(activity, StatEvent.of(204).success(code == 0));
                    hideLoading();
                    if(code == 0){
                      // The stored logout callback is invoked with code 0 before this controller
                      // reports its own result.
                      SessionManager.Holder.INSTANCE.logoutCallback.onCallback(code,activity.getString( ResourceHelper.getId( activity, "bdp_passport_login", "string")),null);
                      notifyResult(0, getContext().getString(ResourceHelper.getId(getContext(), "bdp_passport_login", "string")));
                    } else {
                      // On failure no result is reported, so the screen stays open with only a
                      // toast.
                      ToastUtils.show(activity, message);
                    }
                  }
                });

                // This runs as soon as the request is started, without waiting for its outcome.
                StatService.setUserId(activity, session.uid);
              } else {
                notifyResult(0, getContext().getString(ResourceHelper.getId(getContext(), "bdp_passport_login", "string")));
              }
            }
          });
          confirmDialog.setButtonB(activity.getString(ResourceHelper.getId(activity, "bdp_account_giveup_ensure_cancle", "string")), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              confirmDialog.dismiss();
              // Declining keeps the guest account and only shows a long toast.
              Toast.makeText(activity, ResourceHelper.getId(activity, "bdp_account_giveup_ensure_toast", "string"), Toast.LENGTH_LONG).show();
            }
          });
          confirmDialog.show();
        }
      });
      upgradeFailedDialog.setCloseListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          upgradeFailedDialog.dismiss();
        }
      });
      upgradeFailedDialog.show();
    }
    else
    {
      // Codes other than 0, 80011 and 80012 land here.
      ToastUtils.show(getContext(), message);
    }
  }

  /**
   * Both child controllers get this object twice, as its context and as the controller that
   * receives their results. Example: guestUpgradeType "0" shows the bind view at once, while an
   * empty or other value leaves the container empty; a non-numeric value makes Integer.parseInt
   * throw NumberFormatException.
   */
  @Override
  public final void onViewCreated(Activity activity, View view)
  {
    this.bindController = new VisitorBindController(this, this);
    this.regPhoneController = new VisitorRegPhoneController(this, this);
    this.container.removeAllViews();
    String type = SdkConfig.Holder.INSTANCE.guestUpgradeType;
    if (!TextUtils.isEmpty(type)) {
      this.upgradeState = Integer.parseInt(type);

      if (this.upgradeState == 0) {
        showBindBaiduView();
      }

    }

    // The boolean returned by onBackPressed is ignored here.
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        onBackPressed();
      }
    });
    this.closeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        activityContext.finish();
      }
    });
    this.registerButton.setText(ResourceHelper.getId(this.activityContext.activity, "bdp_account_username_register", "string"));
    // The first click (showingRegister true) flips the flag, opens the phone view when
    // registerType is 1, relabels the button and hides it. Any later click with the flag false
    // flips it back and relabels the button from registerType.
    this.registerButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        String type = null;

        if (AccountUpgradeController.this.showingRegister){
          AccountUpgradeController.this.showingRegister = (!AccountUpgradeController.this.showingRegister);

          type = SdkConfig.Holder.INSTANCE.registerType;
          if (!TextUtils.isEmpty(type)) {
            int typeInt = Integer.parseInt(type);
            // Other registerType values still flip the flag, relabel and hide the button, but
            // leave the container as it was.
            if(typeInt == 1){
              AccountUpgradeController.this.activityContext.resetViews();
              AccountUpgradeController.this.upgrading = true;
              AccountUpgradeController.this.titleView.setText(ResourceHelper.getId(AccountUpgradeController.this.getContext(), "bdp_account_reg_by_phone_baidu", "string"));
              AccountUpgradeController.this.topImage.setImageResource(ResourceHelper.getId(AccountUpgradeController.this.getContext(), "bdp_icon_baidu", "drawable"));

              AccountUpgradeController.this.backButton.setVisibility(View.VISIBLE);
              AccountUpgradeController.this.closeButton.setVisibility(View.INVISIBLE);
              AccountUpgradeController.this.container.removeAllViews();
              LinearLayout container = AccountUpgradeController.this.container;
              VisitorRegPhoneController regPhoneController = AccountUpgradeController.this.regPhoneController;
              // The phone view is built once on first use and the same instance is reused on later
              // visits.
              if (regPhoneController.view == null) {
                regPhoneController.initView();
              }

              container.addView(regPhoneController.view);
            }
          }
          AccountUpgradeController.this.registerButton.setText(ResourceHelper.getId(AccountUpgradeController.this.activityContext.activity, "bdp_account_reg_user_name", "string"));


          // GONE also frees the button's layout space, unlike INVISIBLE.
          AccountUpgradeController.this.registerButton.setVisibility(View.GONE);
          return;
        }

        AccountUpgradeController.this.showingRegister = (!AccountUpgradeController.this.showingRegister);

        type = SdkConfig.Holder.INSTANCE.registerType;
        if (!TextUtils.isEmpty(type)) {
          int typeInt = Integer.parseInt(type);
          // Example: registerType "2" picks the dkphone label and "1" the bd label; any other
          // number leaves the text unchanged.
          switch(typeInt){
            case 2:{
              AccountUpgradeController.this.registerButton.setText(ResourceHelper.getId(AccountUpgradeController.this.activityContext.activity, "bdp_account_reg_user_use_dkphone", "string"));
              break;
            }
            case 1: {
              AccountUpgradeController.this.registerButton.setText(ResourceHelper.getId(AccountUpgradeController.this.activityContext.activity, "bdp_account_reg_user_use_bd", "string"));
              break;
            }
            default:{
              break;
            }
          }
        }
      }
    });
  }

  /**
   * Content is loaded only when the controller becomes visible; being hidden does nothing.
   */
  @Override
  public final void onShow(boolean shown, Bundle extra)
  {
    if (shown)
      loadContent();
  }

  /**
   * While upgrading, restores the button label and flag, shows the close button and goes back to
   * the bind view when guestUpgradeType is 0, returning true to consume the press. If that type is
   * empty or not 0, upgrading stays true and later presses are consumed too.
   */
  @Override
  public final boolean onBackPressed()
  {
    if (this.upgrading) {
      if (this.registerButton != null) {
        this.showingRegister = true;
        this.registerButton.setText(ResourceHelper.getId(this.activityContext.activity, "bdp_account_fast_play", "string"));
      }
      this.closeButton.setVisibility(View.VISIBLE);
      String type = SdkConfig.Holder.INSTANCE.guestUpgradeType;
      if (!TextUtils.isEmpty(type)) {
        this.upgradeState = Integer.parseInt(type);
        if (this.upgradeState == 0) {
          showBindBaiduView();
        }
      }

      return true;
    }

    return false;
  }

  /**
   * The user is stored and then sent through onLoginResult with code 0, so this path ends with the
   * same toast and result as any other success.
   */
  @Override
  public final void onLogin(LoginUser user)
  {
    // The bound user replaces the guest in the session (the guest-to-full-member broadcast) and is
    // stored for the next start.
    SessionManager.Holder.INSTANCE.setLoginUser(getContext(), user);
    // Persisting after setting keeps the session and stored state on the same user.
    SessionManager.Holder.INSTANCE.saveLoginUser(getContext(), user);
    onLoginResult(0, "");
  }

  /**
   * Shows the bind view whatever guestUpgradeType holds.
   */
  @Override
  public final void showBeforeShow()
  {
    showBindBaiduView();
  }

  /**
   * Hands the success controller a title, tip and remark from resources plus the username of the
   * current session, under the bundle_key_ keys.
   */
  @Override
  public final void showVisitorRegisterPhoneSuccess()
  {
    Context context = getContext();
    Bundle bundle = new Bundle();
    bundle.putString("bundle_key_title", context.getString(ResourceHelper.getId(context, "bdp_account_reg_success_title", "string")));
    bundle.putString("bundle_key_account", SapiAccountManager.getInstance().getSession().username);
    bundle.putString("bundle_key_tip", context.getString(ResourceHelper.getId(context, "bdp_account_reg_success_tip", "string")));
    bundle.putString("bundle_key_remark", context.getString(ResourceHelper.getId(context, "bdp_account_reg_success_remark", "string")));
    this.activityContext.showController(new AccountSuccessController(this.activityContext), bundle);
  }
}
