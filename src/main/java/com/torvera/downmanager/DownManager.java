/*
 * Runs course video downloads through xUtils and mirrors their progress into shared maps and two
 * list adapters. download() registers a DownFileInfo in MyApplication.downMap under
 * infoName+courseName, starts the HTTP get on the shared executor, and keeps the returned
 * Cancelable in MyApplication.downloadInfoMap under courseName alone; pause() looks it up there by
 * that key. Each callback updates the same DownFileInfo, puts it back in downMap, and then
 * notifies whichever adapters have been registered through the setters.
 */
package com.torvera.downmanager;

import com.torvera.adapter.DownNodeAdapter;
import com.torvera.adapter.DownloadCourseAdapter;
import com.torvera.application.MyApplication;
import com.torvera.utils.CommonUtil;
import com.torvera.utils.Filehelper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownManager {
	
	/**
	 * Created eagerly; every caller shares this executor, these adapters and the maps it writes.
	 */
	private static DownManager mInstance = new DownManager();
    /**
     * One executor serves every download, one transfer at a time; the rest wait in it. xUtils
     * locks each target file under a hash of only the first String.length() bytes of its path, so
     * two files of a course with a Chinese name share one lock and the second fails to start.
     */
    private PriorityExecutor executor = new PriorityExecutor(1, true);
    private DownNodeAdapter downNodeAdapter;//下载管理Adapter 节点列表
    private DownloadCourseAdapter downloadCourseAdapter;//下载管理Adapter 课程列表

    // 状态码
    public static final int STATE_DOWNLOADING = 1; // 下载中...

    public static final int STATE_PAUSE = 2; // 暂停中...

    public static final int STATE_WAITING = 3; // 等待中...

    public static final int STATE_FINISH = 4; // 下载完成

    public static final int STATE_ERROR = 5; // 下载出错

    public static DownManager getInstance() {
        return mInstance;
    }

    private DownManager() {

    }


    /*
     * 下载
     */
    public void download(final DownFileInfo downloadInfo) {
        // Only a state change triggers a node-list refresh here; a task that is already waiting is
        // queued again without one.
        if (downloadInfo.getState() != STATE_WAITING) {
            // 更新状态为等待中
            downloadInfo.setState(STATE_WAITING);
            CommonUtil.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    if (getAdapter() != null) {
                        downNodeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        MyApplication.downMap.put(downloadInfo.getInfoName()+downloadInfo.getCourseName(), downloadInfo);
        RequestParams params = new RequestParams(downloadInfo.getDownloadUrl());
        // Files land at sdPath/courseName.mp4, so node n1 of course c goes to rootPath/c/n1.mp4;
        // auto-resume continues a partial file when the download is restarted.
        params.setSaveFilePath(downloadInfo.getSdPath()+"/"+downloadInfo.getCourseName()+".mp4");
        params.setAutoRename(true);
        params.setAutoResume(true);// 设置是否在下载是自动断点续传
        params.setCancelFast(true);// 是否可以被立即停止.
        // 为RequestParams设置线程执行器,
        params.setExecutor(executor);
        Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {


            @Override
            public void onSuccess(File result) {
                downloadInfo.setState(STATE_FINISH);
                downloadInfo.setProgress(100);
                MyApplication.downMap.put(downloadInfo.getInfoName()+downloadInfo.getCourseName(), downloadInfo);
                refreshNodeAndCourseLists();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                downloadInfo.setState(STATE_ERROR);
                MyApplication.downMap.put(downloadInfo.getInfoName()+downloadInfo.getCourseName(), downloadInfo);
                refreshNodeAndCourseLists();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // No adapter is notified on cancel, so a paused row shows its new state only at
                // the next refresh.
                downloadInfo.setState(STATE_PAUSE);
                MyApplication.downMap.put(downloadInfo.getInfoName()+downloadInfo.getCourseName(), downloadInfo);
            }

            @Override
            public void onFinished() {

            }
            @Override
            public void onWaiting() {


            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (downloadInfo.getState() != STATE_DOWNLOADING) {
                    downloadInfo.setState(STATE_DOWNLOADING);
                }

                downloadInfo.setState(STATE_DOWNLOADING);
                // The cast truncates toward zero: 512 of 2048 bytes gives 25, and 2047 of 2048
                // gives 99 until onSuccess sets 100.
                downloadInfo.setProgress((int) (current * 100.0f / total));
                downloadInfo.setCurrentLength(Filehelper.getInstance().convertFileSize(current));
                downloadInfo.setSize(Filehelper.getInstance().convertFileSize(total));
                MyApplication.downMap.put(downloadInfo.getInfoName()+downloadInfo.getCourseName(), downloadInfo);
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAdapter() != null) {
                            downNodeAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // The first Cancelable stored for a courseName stays until pause() removes it; later calls
        // with the same name do not replace it.
        if (!MyApplication.downloadInfoMap.containsKey(downloadInfo.getCourseName())){
            MyApplication.downloadInfoMap.put(downloadInfo.getCourseName(), cancelable);
        }

    }

    /** Completion and errors refresh the course list too; progress refreshes only the node list. */
    private void refreshNodeAndCourseLists() {
        // Each adapter is notified only if a screen has registered it, and the notification is
        // posted through CommonUtil.runOnUIThread.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getAdapter() != null) {
                    downNodeAdapter.notifyDataSetChanged();
                }
                if (getDownCourseAdapter() != null) {
                    downloadCourseAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /*
     * 暂停
     */
    public void pause(final DownFileInfo downloadInfo) {
        // The entry is removed whether or not a Cancelable was found; marking the info paused is
        // left to the download's onCancelled callback.
        Callback.Cancelable cancelable = MyApplication.downloadInfoMap.get(downloadInfo.getCourseName());
        if (cancelable != null) {
            cancelable.cancel();
        }
        MyApplication.downloadInfoMap.remove(downloadInfo.getCourseName());
    }

    /**
     * The singleton keeps this reference until another call replaces it; passing null stops
     * node-list refreshes.
     */
    public void setAdapter(DownNodeAdapter adapter) {
        downNodeAdapter = adapter;
    }

    public DownNodeAdapter getAdapter() {
        return downNodeAdapter;
    }

    public void setDownCourseAdapter(DownloadCourseAdapter adapter){
        downloadCourseAdapter=adapter;
    }

    public DownloadCourseAdapter getDownCourseAdapter(){
        return downloadCourseAdapter;
    }

}
