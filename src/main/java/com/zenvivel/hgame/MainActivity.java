/*
 * Launch screen that shows a loading image and a progress panel while a MicroClientManager does
 * the work. onCreate builds the views and asks for runtime permissions. It then creates the
 * manager, registers this activity as its status listener, starts it and passes on the creation
 * event. Each later lifecycle callback, activity result, configuration change, saved-state event
 * and plugin call goes to the manager after the base class has handled it. Status codes reported
 * back switch the progress title, the message and a relogin button. The back key exits through the
 * manager only on a second press within two seconds.
 */
package com.zenvivel.hgame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.HGameBaseActivity;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏启动并加载的主界面，用以通知用户游戏启动、下载、更新、启动成功、失败等信息的输出
 */
public class MainActivity extends HGameBaseActivity implements MicroClientManager.MicroClientStatusChangeListener {


    /**
     * Created in onCreate; every forwarding callback below dereferences it without a null check,
     * so they depend on onCreate having run first.
     */
    private MicroClientManager mMicroClientManager;

    /**
     * Time of the last back press that only showed the exit hint; starting at 0 makes the first
     * press always show the hint.
     */
    private long mLastClickTime = 0;

    private ImageView mImageScreenView;
    private RelativeLayout mProgressInfoView;
    private TextView mProgressInfoTitle;
    private TextView mProgressInfoMessage;
    private TextView mStartGameButton;
    private RelativeLayout mReloginButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the window is set
        // up ahead of the layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout and views are looked up by name through getIdentifier at run time; a name
        // that does not exist yields id 0, and findViewById then returns null.
        setContentView(getResources().getIdentifier("main", "layout", getPackageName()));
        initMainScreenViews();

        checkPermission();


        // The listener is registered before startMicroClient, so status changes reported once
        // starting begins reach onMicroClientStatusChange.
        mMicroClientManager = new MicroClientManager(this);
        mMicroClientManager.setMicroClientStatusChangeListener(this);
        mMicroClientManager.startMicroClient();
        mMicroClientManager.onCreate(this, savedInstanceState);

        //设置屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        mMicroClientManager.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMicroClientManager.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMicroClientManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMicroClientManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMicroClientManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMicroClientManager.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMicroClientManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMicroClientManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mMicroClientManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMicroClientManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMicroClientManager.onSaveInstanceState(outState);
    }

    /**
     * Leaves only the load_page image showing. The progress panel, start button and relogin button
     * are hidden and both texts are cleared until a status code turns parts back on.
     */
    private void initMainScreenViews() {
        mImageScreenView = findViewById(getResources().getIdentifier("welcome_screen_image", "id", getPackageName()));
        mProgressInfoView = findViewById(getResources().getIdentifier("progress_info_view", "id", getPackageName()));
        mProgressInfoTitle = findViewById(getResources().getIdentifier("info_text_title", "id", getPackageName()));
        mProgressInfoMessage = findViewById(getResources().getIdentifier("info_text_message", "id", getPackageName()));
        mStartGameButton = findViewById(getResources().getIdentifier("start_game", "id", getPackageName()));
        mReloginButton = findViewById(getResources().getIdentifier("login_layout", "id", getPackageName()));

        mProgressInfoView.setVisibility(View.GONE);
        mProgressInfoTitle.setText("");
        mProgressInfoMessage.setText("");
        mStartGameButton.setVisibility(View.GONE);
        mReloginButton.setVisibility(View.GONE);
        mImageScreenView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("load_page", "drawable", getPackageName())));
    }

    /**
     * The text is built from the type and a fixed 0, so the call made for status 3 with an empty
     * type shows "0  %  ".
     */
    private void onStartDownloadProgress(float size, String type) {
        mProgressInfoView.setVisibility(View.VISIBLE);
        mProgressInfoMessage.setVisibility(View.VISIBLE);
        String tip = type + String.valueOf(0) + "  %  ";
        mProgressInfoMessage.setText(tip);
    }

    /**
     * INVISIBLE rather than GONE keeps the message's space in the layout while only the title is
     * shown.
     */
    private void onChangeTitle(String title) {
        mProgressInfoView.setVisibility(View.VISIBLE);
        mProgressInfoMessage.setVisibility(View.INVISIBLE);
        mProgressInfoTitle.setText(title);
    }

    private void showReloginButton() {
        mProgressInfoView.setVisibility(View.VISIBLE);
        mReloginButton.setVisibility(View.VISIBLE);
        // The listener is attached each time the button is shown and removed by
        // dismissReloginButton, so a click acts only while the button is visible.
        mReloginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button and clearing its listener before starting the task keeps a
                // second tap from starting the relogin task again.
                dismissReloginButton();
                // 21: 重新登录任务
                MicroClientManager.Task task = new MicroClientManager.Task(21);
                mMicroClientManager.startTask(task);
            }
        });

    }

    private void dismissReloginButton() {
        mReloginButton.setVisibility(View.GONE);
        mReloginButton.setOnClickListener(null);
    }

    /*
     * 显示登陆界面给用户重新登陆
     */
    public void showReloginScreen() {
        // Delegates to showSplashView; it does not call showReloginButton.
        showSplashView();
    }

    /**
     * 销毁重新登陆界面
     */
    public void dismissReloginScreen() {
        dismissReloginButton();
    }

    /**
     * Only codes 3, 5 and 18 change the screen; 1, 2, 4, 7 and any unlisted code fall through with
     * no effect. Code 5 also hides the relogin button, so a pending relogin prompt disappears once
     * the game is opening.
     */
    @Override
    public void onMicroClientStatusChange(int micClientStatus) {
        switch (micClientStatus) {
            case 1:
                break;

            case 2:
                break;

            case 3:
                onStartDownloadProgress(100, "");
                break;

            case 4:
            case 7:
                break;

            case 5:
                onChangeTitle("打开游戏中");
                dismissReloginButton();
                break;

            // 需要重新登录
            case 18:
                showReloginButton();
                break;
        }
    }


    @Override
    public void onExecuteExtPlugin(String pluginName, String servicename, HGamePluginCallbackContext callbackContext) {
        mMicroClientManager.onExecuteExtPlugin(pluginName, servicename, callbackContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下back键，两秒内连续被按，才退出微端。
            if (System.currentTimeMillis() - mLastClickTime > 2000) {
                mLastClickTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次关闭游戏", Toast.LENGTH_SHORT).show();
            } else {
                mMicroClientManager.exitApplication();
            }
            // The back key is always consumed, so the default back handling never runs and leaving
            // happens only through exitApplication.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void checkPermission() {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        int permissionCheck = PackageManager.PERMISSION_GRANTED;

        String[] permissions = {
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        List<String> permissionList = new ArrayList<String>();

        // With a target of 23 or higher, all missing permissions are requested together under
        // request code 1, the code that onRequestPermissionsResult matches.
        if (getTargetSdkVersion() >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (!permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);

            }
        } else {
            for (int i = 0; i < permissions.length; i++) {
                // PermissionChecker also takes app-op state into account, which matters for apps
                // targeting below 23 where checkSelfPermission alone can report granted.
                permissionCheck = PermissionChecker.checkSelfPermission(this, permissions[i]);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            //在23以下，由于targetSdkVersion小于23，在6.0以上系统默认不会弹框授权，都是由用户手动授权
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only responses to the request code used in checkPermission are looked at.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
            }
        }
    }

    /**
     * Falls back to 0 on any exception, which checkPermission treats as a target below 23, so it
     * only collects denials instead of requesting them.
     */
    public int getTargetSdkVersion() {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

}
