/*
 * Hosts the app's main screen: a radio-button tab bar whose checked position picks a fragment from
 * fragmentList and puts it into the container. Creating the activity registers it in the shared
 * activity list, asks for storage and phone-state permissions, and starts a version check. Each
 * resume starts a background thread that uploads progress saved while offline. The back key opens
 * an exit dialog that reports logout, cancels or pauses downloads and finishes. An expired-session
 * signal from the uploads opens a dialog that clears the user and goes to login.
 */
package com.torvera.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.UserStudyInfoList;
import com.torvera.db.NstdcProgressDao;
import com.torvera.db.VedioProgressDao;
import com.torvera.downmanager.DownFileInfo;
import com.torvera.downmanager.DownManager;
import com.torvera.fragment.Curriculum2Fragment;
import com.torvera.fragment.HomeFragment;
import com.torvera.fragment.NewsFragment_TX;
import com.torvera.fragment.PersonalFragment;
import com.torvera.http.PostStudyInfo;
import com.torvera.http.UpdateLoginStatus;
import com.torvera.http.UploadTimeNode;
import com.torvera.utils.AppUtils;
import com.torvera.utils.NetworkStatus;
import com.torvera.version.CheckVersion;

import org.xutils.common.Callback.Cancelable;

import ebook.ui.EBookFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {
    protected static final String TAG = "MainActivity";
    private RadioGroup radioGroup;
    /**
     * Indexed by the tab's position in the radio group, so its order must match the order of the
     * radio buttons: 0 home, 1 news, 2 course, 3 personal.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Created in onCreate but kept out of fragmentList; other code reaches it through
     * GetEbookFragment.
     */
    private EBookFragment eBookFragment;
    private RadioButton main_home;

    private VedioProgressDao vedioProgressDao;
    private NstdcProgressDao nstdcProgressDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered in the application-wide activity list; onDestroy removes it again.
        MyApplication.oList.add(this);
        initPush();
        radioGroup = (RadioGroup) findViewById(R.id.main_radioGroup);
        main_home = (RadioButton) findViewById(R.id.main_home);
        //这些创建的顺序，决定到时候的获取的顺序
        eBookFragment = new EBookFragment();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new NewsFragment_TX());
        fragmentList.add(new Curriculum2Fragment());
        fragmentList.add(new PersonalFragment());
        // The listener is set before the first tab is checked, so checking tab 0 just below fires
        // it and puts HomeFragment in the container.
        radioGroup.setOnCheckedChangeListener(checkListener);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        new CheckVersion(this).startCheck();
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0;
    private void initPush() {
        Log.e(TAG, "initializing sdk...");
        PackageManager pkgManager = getPackageManager();

        // 写sd卡权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // 读写电话
        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!sdCardWritePermission) || (!phoneStatePermission)) {
            // requestPermission asks for both permissions in one call, whichever of them is
            // missing.
            requestPermission();
        }
    }

    /**
     * Swaps the container's content with a replace transaction, so the previous fragment is
     * removed; the tab listener uses this, and a fragment that is shown again gets its view
     * created again.
     */
    @TargetApi(11)
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_fragment_container, fragment);
        ft.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new upload thread starts on every resume, so returning to this screen retries any
        // offline progress that is still stored.
        SendOfflineThread offlineThread = new SendOfflineThread();
        offlineThread.start();
    }

    /**
     * The fragment that addShowHideFragment last made visible; it is hidden before the next one is
     * shown.
     */
    Fragment currentFragment;

    /**
     * Fragments already added to the container by addShowHideFragment; contains() relies on the
     * same instance being passed again.
     */
    List<Fragment> hasAddedFragment = new ArrayList<>();
    /**
     * Keeps fragments alive instead of replacing them: the current one is hidden, and the target
     * is shown if it was added before or added otherwise. Example: calls with A, then B, then A
     * add A; then hide A and add B; then hide B and show A.
     */
    public void addShowHideFragment(Fragment fragment) {
        Log.e("hasAddedFragment"  ,hasAddedFragment.size()+"");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
		//如果当前有显示fragmnet，就将其隐藏
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
		//如果该fragment已经添加过，就显示
        if (hasAddedFragment.contains(fragment)) {
            ft.show(fragment);
			 Log.e("hasAddedFragment"  ,"显示fragemtn");
        }
		//如果该fragment没有添加过，就添加
        else {
            ft.add(R.id.main_fragment_container, fragment);
            hasAddedFragment.add(fragment);
			 Log.e("hasAddedFragment"  ,"添加fragemtn");

        }
        ft.commit();
        // Updated after commit so the next call knows what to hide; calling twice with the same
        // fragment hides and shows it in one transaction.
        currentFragment = fragment;

    }

    /**
     * 对radioGroup的单选事件处理
     */

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            View view = radioGroup.findViewById(checkedId);
            // The position of the checked button, not its id, picks the fragment, which is why
            // fragmentList order matters.
            int tabIndex = radioGroup.indexOfChild(view);
            //点击“课程”但还没登录的时候，回到首页
            if (MyApplication.myUser == null && (tabIndex == 2)) {
                // Checking the home tab fires this listener again with index 0, which shows
                // HomeFragment, so the course tab never opens while myUser is null.
                RadioButton homeTab = (RadioButton) radioGroup.getChildAt(0);
                homeTab.setChecked(true);
            }else {
                Fragment fragment = fragmentList.get(tabIndex);
                replaceFragment(fragment);
            }
        }
    };

    /**
     * Returns the instance made in onCreate; if that field is null, a fresh fragment is returned
     * without being stored, so repeated calls give different instances.
     */
    public EBookFragment GetEbookFragment() {
        if (eBookFragment == null) {
            return new EBookFragment();
        } else {
            return eBookFragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly: it opens the exit dialog and returns false. Menu
        // is consumed by returning true; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog();
            return false;

        } else if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定退出吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The logout status is sent on a separate thread so the click handler does not
                // wait for the request.
                if (MyApplication.myUser != null){
                    updateLoginThread login = new updateLoginThread(MyApplication.myUser.getUserID());
                    login.start();
                }
                // Every pending download in the shared map is cancelled; null entries are skipped.
                Iterator<Cancelable> iter = MyApplication.downloadInfoMap.values().iterator();
                while (iter.hasNext()) {
                    Cancelable cancelable = iter.next();
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                // Each queued file is paused through DownManager before the shared list is cleared
                // and the activity finishes.
                Iterator<DownFileInfo> iterator = MyApplication.list.iterator();
                while (iterator.hasNext()){
                    DownFileInfo fileInfo = iterator.next();
                    DownManager.getInstance().pause(fileInfo);
                }
                MyApplication.list.clear();
                finish();
            }
        });
        builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Reports the given user with status "0" along with the device IMEI; one thread is started per
     * confirmed exit.
     */
    class updateLoginThread extends Thread{
        String userId;
        public updateLoginThread(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            new UpdateLoginStatus(userId,"0", AppUtils.getImei()).connect();
        }
    }
    //申请Android6.0的动态权限
    private void requestPermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_PERMISSION is handled here; any other request code is passed to the
        // superclass.
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // grantResults: [写sd卡权限( permission), 读电话状态权限]
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate so the shared list does not keep this destroyed activity.
        MyApplication.oList.remove(this);
    }

    /**
     * Shows the expired-session dialog on the main thread. The requests call it on their worker
     * threads, which then go on with their answer.
     */
    private final CheckLogonListener loggedOutListener = new CheckLogonListener() {
        @Override
        public void isLoginout(boolean needlogout) {
            if (needlogout) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show401Dialog();
                    }
                });
            }
        }
    };

    /**
     * Builds a dialog, so it runs on the main thread. Touching outside does not close it.
     * Confirming drops the current user, opens login and finishes this screen.
     */
    public void show401Dialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        final Button btn_confim= (Button) window.findViewById(R.id.btn_confim);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                MyApplication.myUser = null;
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    /**
     * Uploads progress recorded while offline in two passes: time nodes from NstdcProgressDao,
     * then study records from VedioProgressDao. Nothing runs unless a user with an ID is logged in
     * and NetworkStatus reports a value above 0.
     */
    class SendOfflineThread extends Thread{
        String url;
        String result;
        String version;

        /**
         * Created when the thread object is constructed in onResume, so it is bound to the main
         * thread's looper, not this thread.
         */
        private Handler handler = new Handler();
        public SendOfflineThread() {
        }

        @Override
        public void run() {
            if(MyApplication.myUser != null && MyApplication.myUser.getUserID() != null && NetworkStatus.getNetWorkStatus(MainActivity.this) > 0){
                nstdcProgressDao = new NstdcProgressDao(MainActivity.this);
                // Each entry stored under "offline" becomes one UploadTimeNode with the user ID
                // and IMEI. A null map also skips the video-record pass, because that pass is
                // nested inside this check.
                final HashMap<String, String> offlineprogress = nstdcProgressDao.findCourseNum("offline");
                if(offlineprogress != null){
                    boolean sent = true;
                    for (Map.Entry<String, String> entry : offlineprogress.entrySet()) {
                        UploadTimeNode uploadTimeNode = new UploadTimeNode(MyApplication.myUser.getUserID(),entry.getKey(),entry.getValue(), AppUtils.getImei());
                        uploadTimeNode.checkLooginout(loggedOutListener);
                        // Each request carries loggedOutListener, so an expired session shows the
                        // dialog while the loop keeps sending.
                        String answer = uploadTimeNode.connect();
                        // sent stays true only if every answer contains "Result":1. Example:
                        // answers ok, null, ok leave it true, then false, then false.
                        sent &= answer != null && answer.contains("\"Result\":1");
                    }
                    // The offline time nodes are deleted only when every upload succeeded; else
                    // they are all sent again on a later resume.
                    if (sent) {
                        nstdcProgressDao.deleteofflineInfo("offline");
                    }
                    vedioProgressDao = new VedioProgressDao(MainActivity.this);
                    ArrayList<List<String>> offlinelist = vedioProgressDao.findCourselist("offline");
                    // If no video rows are stored, the thread ends here after the time-node pass.
                    if(offlinelist == null || offlinelist.size() == 0){
                        return;
                    }
                    Gson gson = new Gson();
                    // Reset so the second pass is judged only on its own posts.
                    sent = true;
                    for (int i = 0; i < offlinelist.size(); i++) {
                        List<String> row = offlinelist.get(i);
                        // Each row holds the course name, course ID and a JSON study record at
                        // positions 0, 1 and 2. The ID is only logged; the name and the parsed
                        // record are posted.
                        String courseName = row.get(0);
                        String courseID = row.get(1);
                        String userStudyDataInfo = row.get(2);
                        UserStudyInfoList studyInfo = gson.fromJson(userStudyDataInfo,UserStudyInfoList.class);
                        Log.e("News离线上传",courseID + ":" + userStudyDataInfo);
                        PostStudyInfo postStudyInfo = new PostStudyInfo(MainActivity.this, courseName, studyInfo, AppUtils.getImei());
                        postStudyInfo.checkLooginout(loggedOutListener);
                        String answer = postStudyInfo.connect();
                        sent &= answer != null && answer.contains("\"Result\":1");
                    }
                    // Deleted only when every post succeeded.
                    if (sent) {
                        vedioProgressDao.deleteofflineInfo("offline");
                    }
                }
            }
        }
    }

}
