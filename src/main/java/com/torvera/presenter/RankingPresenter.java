/*
 * Loads one ranking list in the background and reports all three held ranking lists to a
 * RankingCallBack. getRankingList always requests type "3", so only departmentList is replaced by
 * it; studentList and classList keep the empty lists they start with unless a task of type "1" or
 * "2" fills them.
 */
package com.torvera.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.torvera.bean.RankInfo;
import com.torvera.http.GetRankInfoList;
import com.torvera.interf.CallBack;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter {
    CallBack.RankingCallBack rankingCallBack;
    private List<RankInfo> studentList= new ArrayList<>();
    private List<RankInfo> departmentList= new ArrayList<>();
    private List<RankInfo> classList= new ArrayList<>();

    public RankingPresenter(CallBack.RankingCallBack rankingCallBack) {
        this.rankingCallBack = rankingCallBack;
    }

    public void getRankingList() {
        new GetRankingListTask().execute("3");
    }

    private class GetRankingListTask extends AsyncTask<String, Void, String> {
        private String rankType = "";
        List<RankInfo> lRankInfoList = null;

        @Override
        protected String doInBackground(String... strings) {
            int rankCount = 20;
            rankType = strings[0];
            lRankInfoList = new GetRankInfoList(rankType, rankCount).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result skips the callback entirely, so the callback is not called for a
            // failed request.
            if (lRankInfoList != null) {
                // The type picks which list is replaced: "1" students, "2" classes, any other
                // value departments; for example "3" replaces departmentList.
                if (rankType.equals("1")) {
                    studentList = lRankInfoList;
                } else if (rankType.equals("2")) {
                    classList = lRankInfoList;
                    Log.i("lRankInfoList", classList.toString());
                } else {
                    departmentList = lRankInfoList;
                }
                // The arguments go in class, department, student order, not the order of the type
                // numbers.
                rankingCallBack.onRankingList(classList, departmentList, studentList);
            }
        }
    }
}
