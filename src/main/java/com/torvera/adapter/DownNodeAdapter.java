/*
 * Backs a list of downloadable video files for one course, showing each row's title, progress,
 * byte counts and a state button. Taps on the button control the download, and taps on the row
 * open playback. Each row's state is read from the shared MyApplication.downMap, keyed by the info
 * name followed by the course name. That state is then overridden when the expected .mp4 already
 * exists on storage. The button writes a paused entry back into that map before calling
 * DownManager.pause, or calls DownManager.download for paused or failed entries, while the row tap
 * starts PlayVideoActivity.
 */
package com.torvera.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.activity.PlayVideoActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.downmanager.DownFileInfo;
import com.torvera.downmanager.DownManager;
import com.torvera.utils.Filehelper;
import com.torvera.utils.NetworkStatus;

import java.util.List;

public class DownNodeAdapter extends BaseAdapter {

    private Context context;
    private List<DownFileInfo> downList;
    /**
     * Overwritten at the start of every getView call, so it only holds the row bound last; both
     * click handlers look their item up again by position instead of reading this field.
     */
    private DownFileInfo downFile;
    /**
     * The course that owns the files in downList; its name is the fallback title for a file
     * without a node, and it is the object handed to the player.
     */
    private CourseListInfo courseInfo;

    public DownNodeAdapter(Context context, CourseListInfo downcourseInfo, List<DownFileInfo> downList) {
        this.context = context;
        this.courseInfo = downcourseInfo;
        this.downList = downList;
    }

    @Override
    public int getCount() {
        return downList.size();
    }

    @Override
    public Object getItem(int position) {
        return downList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        downFile = downList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.down_loading_adapter, null);
            holder = new ViewHolder();
            holder.jd = (TextView) convertView.findViewById(R.id.jd);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.button = (TextView) convertView.findViewById(R.id.button);
            holder.currentsize = (TextView) convertView.findViewById(R.id.currentsize);//当前文件大小
            holder.totalsize = (TextView) convertView.findViewById(R.id.totalsize);//总文件大小
            // Storing the holder as the view's tag lets recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.progress.setVisibility(View.VISIBLE);
        // A file without a node is titled with the course name; otherwise the node's own name is
        // shown.
        if (downFile.getNode() == null) {
            holder.name.setText(courseInfo.getCourse_Name());
        } else {
            holder.name.setText(downFile.getNode().getNodename());
        }
        //取出当前下载信息
        DownFileInfo info = MyApplication.downMap.get(downFile.getInfoName() + downFile.getCourseName());
        // The key is getInfoName() + getCourseName(), the same concatenation the button handler
        // uses to read and write downMap, so the two must stay in step.
        if (info != null) {//如果已经下载过
            int progress = info.getProgress();
            holder.progress.setProgress(progress);
            holder.jd.setText(progress + "%");
            holder.currentsize.setText(info.getCurrentLength());
            holder.totalsize.setText(info.getSize());
            // States: 1 downloading, 2 paused, 3 waiting, 4 finished, 5 failed. Only 4 disables the button.
            int state = info.getState();
            // There is no default branch, so a state outside these five keeps whatever button text
            // and enabled flag the recycled view last had.
            switch (state) {
                case DownManager.STATE_DOWNLOADING://下载中
                    holder.button.setText("下载中");
                    holder.button.setEnabled(true);
                    break;
                case DownManager.STATE_PAUSE://下载暂停
                    holder.button.setText("暂停");
                    holder.button.setEnabled(true);
                    break;
                case DownManager.STATE_WAITING://等待中
                    holder.button.setText("等待中");
                    holder.button.setEnabled(true);
                    break;
                case DownManager.STATE_FINISH://下载完成
                    holder.button.setText("下载完成");
                    holder.button.setEnabled(false);
                    break;
                case DownManager.STATE_ERROR://下载出错
                    holder.button.setText("下载出错");
                    holder.button.setEnabled(true);
                    break;
            }
        } else {//没有下载过
            // With no entry in downMap, the row shows zero progress and the 暂停 label, the same
            // label the paused state uses.
            holder.progress.setProgress(0);
            holder.jd.setText("0%");
            holder.button.setText("暂停");//默认状态 暂停
            holder.button.setEnabled(true);
            holder.currentsize.setText("0M");//默认状态 下载0M
            holder.totalsize.setText("0M");//默认状态 下载0M
        }
        //判断当前是否下载完成
        String nativeFilePath = downFile.getSdPath() + "/" + downFile.getCourseName() + ".mp4";
        String msg = Filehelper.getInstance().getFileOrFilesSize(nativeFilePath);//得到已经下载的总大小
        boolean fileExists = Filehelper.getInstance().fileIsExists(nativeFilePath);
        // This runs after the downMap branch, so an existing <sdPath>/<courseName>.mp4 overrides
        // any shown state: progress becomes 100 and both size labels show the on-disk size from
        // getFileOrFilesSize.
        if (fileExists) {//如果文件存在,则说明下载完成
            holder.jd.setText("100%");
            holder.progress.setProgress(100);
            holder.currentsize.setText(msg);
            holder.totalsize.setText(msg);
            holder.button.setText("下载完成");
            holder.button.setEnabled(false);
        }
        //给按钮添加点击事件
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取按钮对应的下载信息
                DownFileInfo DownFile = downList.get(position);
                DownFileInfo info = MyApplication.downMap.get(DownFile.getInfoName() + DownFile.getCourseName());
                // With no downMap entry, the list item itself is used, so its own state decides
                // the branch below.
                if (info == null) {//没有下载过
                    info = DownFile;
                }
                //判断当前是否 下载中 或者等待中
                if (info.getState() == DownManager.STATE_DOWNLOADING || info.getState() == DownManager.STATE_WAITING) {
                    holder.button.setText("暂停");
                    info.setState(DownManager.STATE_PAUSE);
                    //暂停下载
                    MyApplication.downMap.put(DownFile.getInfoName() + DownFile.getCourseName(), info);
                    DownManager.getInstance().pause(info);
                    holder.button.setEnabled(true);
                } else if (info.getState() == DownManager.STATE_PAUSE || info.getState() == DownManager.STATE_ERROR) {//下载暂停或出错
                    DownManager.getInstance().download(info);
                    holder.button.setEnabled(true);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownFileInfo DownFile = downList.get(position);
                String nativeFilePath = DownFile.getSdPath() + "/" + DownFile.getCourseName() + ".mp4";
                Log.e("nativeFilePath", nativeFilePath);
                //判断该视频是否完成?
                boolean fileExists = Filehelper.getInstance().fileIsExists(nativeFilePath);
                // An already-saved file plays even offline; otherwise the tap needs
                // getNetWorkStatus above zero, and with neither it does nothing.
                if (fileExists || NetworkStatus.getNetWorkStatus(context) > 0) {
                    Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", courseInfo);
                    // The player receives the whole course under "info" and the row index under
                    // NODEPOSITION, not the tapped file itself.
                    intent.putExtra("NODEPOSITION", position);
                    intent.putExtras(bundle);
                    MyApplication.getContext().startActivity(intent);
                    Log.e("convertView", DownFile.getCourseName() + position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public ProgressBar progress;
        public TextView button;
        public TextView jd;//进度条百分比
        public TextView currentsize, totalsize;//当前文件大小，总文件大小
    }
}
