/*
 * Saves and reads playback info for each video, using one private preferences file per video named
 * by its video ID. setVideoPreferences copies course details from a CourseListInfo together with
 * the end time. getVideoInfo reads the same keys back into a VideoInfo and parses the end time and
 * video type into ints.
 */
package com.torvera.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvera.bean.CourseListInfo;
import com.torvera.bean.VideoInfo;

public class VideoProgressPreferences {
    private Context context;

    public VideoProgressPreferences(Context context) {
        this.context = context;
    }

    public void setVideoPreferences(CourseListInfo courseListInfo, String videoName, String videoID, String endTime) {
        // endTime has to be integer text, or NumberFormatException is thrown. A value of 0 skips
        // the save, so values saved earlier for that video stay untouched.
        if (Integer.parseInt(endTime) != 0) {
            // The video ID is the file name, so each video has its own file and a second save for
            // the same ID overwrites its keys.
            SharedPreferences mySharedPreferences = context.getSharedPreferences(videoID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("videoID", videoID);
            editor.putString("teacher", courseListInfo.getTeachername());
            editor.putString("videoName", videoName);
            editor.putString("videoType", "" + courseListInfo.getCourse_Type());
            editor.putString("videoClass", courseListInfo.getCourseType());
            editor.putString("duration", courseListInfo.getDuration() );
            editor.putString("credit_hour", courseListInfo.getCredit_hour());
            editor.putString("endTime", "" + endTime);
            // commit() writes synchronously, so the calling thread waits until the values are on
            // disk.
            editor.commit();
        }

    }

    /**
     * A video that was never saved still gets a VideoInfo built from the defaults, with an empty
     * ID and name, endTime 0 and videoType 0.
     */
    public VideoInfo getVideoInfo(String videoId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(videoId, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            String videoID = sharedPreferences.getString("videoID", "");
            String teacher = sharedPreferences.getString("teacher", "");
            String videoName = sharedPreferences.getString("videoName", "");
            String videoType = sharedPreferences.getString("videoType", "0");
            String videoClass = sharedPreferences.getString("videoClass", "");
            String duration = sharedPreferences.getString("duration", "0");
            String credit_hour = sharedPreferences.getString("credit_hour", "0");
            String endTime = sharedPreferences.getString("endTime", "0");
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVideoID(videoID);
            videoInfo.setTeacher(teacher);
            videoInfo.setVideoClass(videoClass);
            videoInfo.setVideoName(videoName);
            // Both parses need the stored text to be an integer; the "0" defaults cover keys that
            // are missing.
            videoInfo.setEndTime(Integer.parseInt(endTime));
            videoInfo.setCredit_hour(credit_hour);
            videoInfo.setDuration(duration);
            videoInfo.setVideoType(Integer.parseInt(videoType));

            return videoInfo;
        }
    }

}
