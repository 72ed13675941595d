/*
 * Groups the listener interfaces through which presenters hand results back to screens: rankings,
 * course, book and video lists, login outcomes, video completion and user info. A screen
 * implements the nested interface it needs and passes it to a presenter, which calls it when a
 * background request ends.
 */
package com.torvera.interf;

import com.torvera.bean.CourseListInfo;
import com.torvera.bean.Node;
import com.torvera.bean.RankInfo;
import com.torvera.bean.UserInfo;
import com.torvera.bean.UserStudyInfoList;
import com.tencent.bugly.crashreport.biz.UserInfoBean;

import ebook.bean.BookInfo;

import java.util.List;

public interface CallBack {
    interface RankingCallBack {
        void onRankingList(List<RankInfo> sameCityList,
                           List<RankInfo> allList, List<RankInfo> integralList);
    }

    interface MyTvjointCallBack {
        /**
         * 获取未完成课程列表
         *
         * @param pull
         */
        void onUnFinishCourseList(String pull);

        /**
         * 获取已完成课程列表
         *
         * @param pull
         */
        void onFinishCourseList(String pull);
    }

    /**
     * Implemented for both MyCoursePresenter and MyTrainingPresenter, and each call delivers one
     * page as the request class returned it. MyCoursePresenter passes its type "2" page to
     * Designatedcourse_cinemaList.
     */
    interface MyCourseListCallBack {
        /**
         * 获取未完成课程列表
         *
         * @param courseListInfoList
         */
        void onUnFinishCourseList(List<CourseListInfo> courseListInfoList);

        /**
         * 获取已完成课程列表
         *
         * @param courseListInfoList
         */
        void onFinishCourseList(List<CourseListInfo> courseListInfoList);

        /**
         * 获取指定课程列表
         *
         * @param courseListInfoList
         */
        void Designatedcourse_cinemaList(List<CourseListInfo> courseListInfoList);
    }

    interface CourseCallBack {
        /**
         * 获取课程列表
         *
         * @param courseListInfoList
         */
        void onGetCourseInfoList(List<CourseListInfo> courseListInfoList);
    }

    interface BookCallBack {
        /**
         * 获取图书列表
         *
         * @param bookInfoList
         */
        void onGetBookInfoList(List<BookInfo> bookInfoList);
    }

    interface PlayVideoCallBack {
        /**
         * 获取视频列表
         *
         * @param courseListInfoList
         */
        void onNstdcList(List<CourseListInfo> courseListInfoList, String pull);

        /**
         * 获取视频观看记录
         *
         * @param nodeList
         */
        void onNodeList(List<Node> nodeList,
                        List<UserStudyInfoList> trainInfoList, String pull);
    }

    interface TrainingClassCallBack {
        void trainingClassCallBack();
    }

    /**
     * LoginPresenter passes the server's Result code, 1 or 6, as type to onSucLogin. For every
     * other outcome, including a failed request, it passes a readable message to onErrorLogin.
     */
    interface LogincallBack {
        void onSucLogin(UserInfo info, int type);

        void onErrorLogin(String msg);

        void responseUserInfo(UserInfo info);
    }

    interface VideoCompelteInterface {
        void VideoCompelteListener(); //视频播放结束
    }

    /**
     * Takes Bugly's UserInfoBean, not the app's UserInfo bean used by LogincallBack.
     */
    interface UserInfoInterface {
        //返回用户信息
        void responseUserInfo(UserInfoBean bean);
    }
}
