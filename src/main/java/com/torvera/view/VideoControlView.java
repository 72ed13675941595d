/*
 * A composite player view: it inflates its layout and wires the VideoView callbacks to the
 * buffering spinner, the play label and the seek bar. It also polls playback once a second on the
 * main thread to move the seek bar and the time text. start loads a path and begins polling;
 * updateData and detaching from the window stop it. When playback ends, the label flips back and
 * the listener the activity set is notified. setUpdateSigleTime must run before updateData, which
 * needs the presenter, course type and id stored there.
 */
package com.torvera.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvera.R;
import com.torvera.bean.CourseListInfo;
import com.torvera.bean.Node;
import com.torvera.interf.CallBack;
import com.torvera.presenter.PlayVideoPresenter;

/**
 * The player of PlayVideoActivity: the video, a buffering indicator, a title bar with the back and
 * download buttons, and a bar with play/pause, the time and the seek bar.
 */
public class VideoControlView extends FrameLayout {
    public VideoView videoView;
    /**
     * Shown while the video loads or buffers.
     */
    public ProgressBar progressBar;
    /**
     * Follows the position; seeking stays off until the activity turns it on.
     */
    public SeekBar videoSeekBar;
    private TextView titleView;
    private TextView timeView;
    private TextView playView;

    private PlayVideoPresenter presenter;
    private String courseType;
    private String id;
    /**
     * Set by setVideoCompelteListener; it may stay null, which the completion callback checks.
     */
    private CallBack.VideoCompelteInterface compelteListener;

    /**
     * Created together with the view, so it posts to the thread that built it, which is the main
     * thread for inflated views.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself every second until removed; while the duration is still zero or negative
     * it skips the update but keeps polling.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                // Max is the duration in ms, so progress and seek positions are in ms too; a
                // 90-second clip gives max 90000.
                videoSeekBar.setMax(duration);
                videoSeekBar.setProgress(position);
                timeView.setText(formatTime(position) + "/" + formatTime(duration));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_control_view, this, true);
        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.video_progressBar);
        videoSeekBar = (SeekBar) findViewById(R.id.video_seekBar);
        titleView = (TextView) findViewById(R.id.video_title);
        timeView = (TextView) findViewById(R.id.video_time);
        playView = (TextView) findViewById(R.id.video_play);
        videoSeekBar.setEnabled(false);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the spinner that start shows once the source is ready.
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end toggle the spinner during playback; returning false
                // marks the info as not handled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the next tap must start playback again, so the label returns to
                // 播放.
                playView.setText("播放");
                if (compelteListener != null) {
                    compelteListener.VideoCompelteListener();
                }
            }
        });
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches seek; the ticker's own setProgress calls arrive with fromUser false
                // and so do not seek back.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playView.setText("播放");
                } else {
                    videoView.start();
                    playView.setText("暂停");
                }
            }
        });
    }

    /**
     * What is playing: the course, its type, the title to show, the course number (nstdc) or node ID
     * (jyzxnews), and the node (null for nstdc).
     */
    public void setUpdateSigleTime(PlayVideoPresenter presenter, CourseListInfo info, String courseType,
                                   String title, String id, Node node) {
        // Kept for updateData; the title is shown at once.
        this.presenter = presenter;
        this.courseType = courseType;
        this.id = id;
        titleView.setText(title);
    }

    /**
     * Plays an http URL or the absolute path of a downloaded file.
     */
    public void start(String path) {
        // The spinner stays until onPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.start();
        playView.setText("暂停");
        // Removing the ticker first keeps a single chain running when start is called again for a
        // new path.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void seekTo(int ms) {
        videoView.seekTo(ms);
    }

    /**
     * Asks the server again for the progress of the single-video course that is playing.
     */
    public void updateData() {
        // Polling stops here and resumes only on the next start. The request goes out only for
        // nstdc courses with a presenter set, and passes the stored id.
        handler.removeCallbacks(ticker);
        if ("nstdc".equals(courseType) && presenter != null) {
            presenter.getNstdcVieo(id, "true");
        }
    }

    public void setVideoCompelteListener(CallBack.VideoCompelteInterface listener) {
        this.compelteListener = listener;
    }

    /**
     * Called after the next node was started on completion of the previous one.
     */
    public void startNextVideo() {
        videoSeekBar.setProgress(0);
        videoView.start();
        playView.setText("暂停");
    }

    public void setFullScreen() {
        // Changes the view's own layout params, which exist only once a parent has added the view,
        // since getLayoutParams is null before that.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    public void setNormalScreen(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating ticker, so it no longer posts to the handler once the view leaves
        // the window.
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private String formatTime(int ms) {
        // Shows whole seconds as mm:ss, and minutes are not folded into hours: 125000 ms gives
        // 02:05 and 3725000 ms gives 62:05.
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
