/*
 * Keeps the logged-in user's profile in the private "UserInfo" preferences file and rebuilds
 * MyApplication.myUser from it. setUserPreferences and setIsPWSave write their fields and then
 * call getUser, so the global user matches the file right after either write. clearPreferences
 * marks an exit and blanks the account, while notSavePwd removes every key. getUser treats an
 * empty stored userID as no user, and isExit reports whether the exit flag is "1".
 */
package com.torvera.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvera.application.MyApplication;
import com.torvera.bean.User;
import com.torvera.bean.UserInfo;

public class UserPreferences {

    /**
     * Both "account" and "userID" are stored from the username argument, while "username" takes
     * the profile's own name. The credits become strings through "" + value.
     */
    public void setUserPreferences(Context context, UserInfo userInfo, String username, String password) {

        SharedPreferences mySharedPreferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("username", userInfo.getUsername());
        editor.putString("account", username);
        editor.putString("totalCredit", "" + userInfo.getTotalCredit());
        editor.putString("userID", username);
        editor.putString("needCredit", "" + userInfo.getNeedCredit());
        editor.putString("password", password);
        editor.putString("IsFirstLogin", userInfo.getIsFirstLogin());
        // Resets the exit flag, so isExit returns false after this save.
        editor.putString("IsExit", "0");
        editor.putString("department", userInfo.getUsergroup());
        editor.putString("zw", userInfo.getUserZW());
        editor.putString("Email", userInfo.getEmail());
        editor.putString("GroupId", userInfo.getGroupId());
        editor.putString("Grade", userInfo.getGrade());
        editor.putString("Tel", userInfo.getTel());
        editor.putString("Birthday", userInfo.getBirthday());
        editor.putString("Nation", userInfo.getNation());
        editor.putString("Degree", userInfo.getDegree());
        editor.putString("party", userInfo.getParty());
        editor.putString("Sex", userInfo.getSex());
        editor.putString("TotalUserCount",userInfo.getTotalUserCount());
        editor.putString("ScoreRank",userInfo.getScoreRank());

        // apply() updates the in-memory values at once and writes to disk later, so the getUser
        // call right after already sees the new values.
        editor.apply();

        getUser(context);
    }

    /**
     * setUserPreferences never writes IsPWSave, so this value survives a later profile save;
     * getUser then copies it into myUser.
     */
    public void setIsPWSave(Context context, String isPWSave) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("IsPWSave", isPWSave);
        editor.apply();
        getUser(context);
    }


    /**
     * userID and the other fields stay on disk and only the in-memory user is cleared, so a later
     * getUser rebuilds myUser from the stored userID even though account is now "".
     */
    public void clearPreferences(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("IsExit", "1");
        editor.putString("account", "");
        editor.apply();
        MyApplication.myUser = null;
    }
    /**
     * Removes every key, including userID and IsExit, so afterwards getUser sets myUser to null
     * and isExit returns false; MyApplication.myUser itself is not touched here.
     */
    public void notSavePwd(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.clear().apply();
    }
    public void getUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            MyApplication.myUser = null;
        } else {
            String username = sharedPreferences.getString("username", "");
            String totalCredit = sharedPreferences.getString("totalCredit", "");
            String userID = sharedPreferences.getString("userID", "");
            String account = sharedPreferences.getString("account", "");
            String needCredit = sharedPreferences.getString("needCredit", "");
            String password = sharedPreferences.getString("password", "");
            String IsFirstLogin = sharedPreferences.getString("IsFirstLogin", "");
            String IsPWSave = sharedPreferences.getString("IsPWSave", "");

            String department =sharedPreferences.getString("department", "");
            String zw = sharedPreferences.getString("zw", "");
            String Email= sharedPreferences.getString("Email", "");
            String GroupId= sharedPreferences.getString("GroupId", "");
            String Grade= sharedPreferences.getString("Grade", "");
            String Tel= sharedPreferences.getString("Tel", "");
            String Birthday = sharedPreferences.getString("Birthday", "");
            String Nation= sharedPreferences.getString("Nation", "");
            String Degree= sharedPreferences.getString("Degree", "");
            String party= sharedPreferences.getString("party", "");
            String Sex= sharedPreferences.getString("Sex", "");
            String TotalUserCount= sharedPreferences.getString("TotalUserCount", "");
            String ScoreRank= sharedPreferences.getString("ScoreRank", "");


            // An empty userID, which is also the default for a missing key, means no one is
            // stored; for example, after notSavePwd this branch sets myUser to null.
            if (userID.equals("")) {
                MyApplication.myUser = null;
            } else {
                // A new User replaces the old one on every call, so code still holding the earlier
                // object does not see the update.
                MyApplication.myUser = new User();
                MyApplication.myUser.setDepartment(department);
                MyApplication.myUser.setZw(zw);
                MyApplication.myUser.setEmail(Email);
                MyApplication.myUser.setGroupId(GroupId);
                MyApplication.myUser.setGrade(Grade);
                MyApplication.myUser.setTel(Tel);
                MyApplication.myUser.setBirthday(Birthday);
                MyApplication.myUser.setNation(Nation);
                MyApplication.myUser.setDegree(Degree);
                MyApplication.myUser.setParty(party);
                MyApplication.myUser.setSex(Sex);
                MyApplication.myUser.setAccount(account);
                MyApplication.myUser.setUserID(userID);
                MyApplication.myUser.setNeedCredit(needCredit);
                MyApplication.myUser.setTotalCredit(totalCredit);
                MyApplication.myUser.setUsername(username);
                MyApplication.myUser.setPassword(password);
                MyApplication.myUser.setIsFirstLogin(IsFirstLogin);
                MyApplication.myUser.setIsPWSave(IsPWSave);
                MyApplication.myUser.setTotalUserCount(TotalUserCount);
                MyApplication.myUser.setScor(ScoreRank);
            }
        }
    }

    public boolean isExit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // A missing key gives "", which counts as not exited; only the exact string "1" written by
        // clearPreferences returns true.
        String IsExit = sharedPreferences.getString("IsExit", "");
        return IsExit.equals("1");
    }
}
