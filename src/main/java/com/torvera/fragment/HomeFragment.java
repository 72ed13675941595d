/*
 * Builds the home tab: a title bar, an auto-rolling banner filled from an article list fetched on
 * a background task, a greeting with the user's credit hours fetched on each resume, and a grid of
 * image shortcuts to other screens. onCreateView inflates the layout once, then wires the views in
 * initview and starts the banner load through intiData. onResume restarts rolling and, when
 * MyApplication.myUser is set, requests the user's info; onPause stops rolling. The answer either
 * opens a dialog that sends the user back to login, or fills the three text views, may store the
 * profile and may prompt for a new password.
 */
package com.torvera.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvera.R;
import com.torvera.activity.ArticleListActivity;
import com.torvera.activity.ArticleWebPageActivity;
import com.torvera.activity.CourseListAcitivity;
import com.torvera.activity.LoginActivity;
import com.torvera.activity.MyCourseActivity;
import com.torvera.activity.RankingActivity;
import com.torvera.activity.SearchActivity;
import com.torvera.activity.SetPwdAcitivity;
import com.torvera.activity.TestListAcitivity;
import com.torvera.activity.TrainingActivity;
import com.torvera.activity.VideoListActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.ArticleInfo;
import com.torvera.bean.UserInfo;
import com.torvera.http.GetArticleInfoList;
import com.torvera.http.GobalConstants;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.sharedPreferences.UserPreferences;
import com.torvera.utils.AppUtils;
import com.torvera.utils.GsonFactory;
import com.torvera.utils.PasswordVerifyUtil;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import lib_arl.AutoRollLayout;
import lib_arl.IRollItem;
import lib_arl.RollItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Serves as the click listener for the eight shortcut images wired in initview; onClick routes
 * each one by view ID.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private ImageView classTrain;
    private ImageView ranking;
    private View view;
    private TextView username = null;
    private TextView planScore = null;
    private TextView completeScore = null;
    private ImageView notice;
    private ImageView coursecenter;
    private ImageView studyguide;
    private ImageView bookstore;
    private ImageView olinetest;
    private ImageView new_course;
    private ImageView icon_search;
    private AutoRollLayout mAutoRollLayout;
    /**
     * Banner entries built from articleInfoList in the same order, so a banner position indexes
     * both lists.
     */
    private List<IRollItem> mItems;
    UserPreferences userPreferences = new UserPreferences();

    /**
     * Written by GetDataTask's background step and read on the main thread by onPostExecute and
     * the banner click handler; stays null until that task stores a list.
     */
    List<ArticleInfo> articleInfoList = null;
    /**
     * Holds whichever dialog was shown last; both dialog methods overwrite it, and each button
     * handler dismisses through it.
     */
    private AlertDialog  alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, but initview and intiData still run each time,
        // rebinding listeners, resetting mItems and starting another banner load.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, null);
        }
        initview();
        intiData();
        return view;
    }

    private void initview() {
        ((TextView) view.findViewById(R.id.titie)).setText("在线学习平台");
        icon_search = (ImageView) view.findViewById(R.id.icon_search);
        // The icon is hidden, so its click handler below only runs if the icon is made visible
        // again.
        icon_search.setVisibility(View.GONE);
        icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("search", "course");
                getActivity().startActivity(intent);
            }
        });
        mAutoRollLayout = (AutoRollLayout) view.findViewById(R.id.home_arl);
        mItems = new ArrayList<>();
        mAutoRollLayout.setAutoRoll(true);

        mAutoRollLayout.setOnItemClickListener(new AutoRollLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner position is used directly as an index into articleInfoList, which
                // works because mItems is built from that list in order; an entry with an empty
                // URL does nothing when tapped.
                if (TextUtils.isEmpty(articleInfoList.get(position).getUrl())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ArticleWebPageActivity.class);
                intent.putExtra("url", articleInfoList.get(position).getUrl());
                getActivity().startActivity(intent);
            }
        });
        username = (TextView) view.findViewById(R.id.username);
        planScore = (TextView) view.findViewById(R.id.planScore);//年度考核学时
        completeScore = (TextView) view.findViewById(R.id.completeScore); //已获学时
        notice = (ImageView) view.findViewById(R.id.home_notice);
        coursecenter = (ImageView) view.findViewById(R.id.coursecenter);
        studyguide = (ImageView) view.findViewById(R.id.studyguide);
        bookstore = (ImageView) view.findViewById(R.id.bookstore);//考试列表
        olinetest = (ImageView) view.findViewById(R.id.olinetest);
        new_course = (ImageView) view.findViewById(R.id.new_course);
        ranking = (ImageView) view.findViewById(R.id.ranking);
        classTrain = (ImageView) view.findViewById(R.id.classTrain);

        notice.setOnClickListener(this);
        coursecenter.setOnClickListener(this);
        studyguide.setOnClickListener(this);
        bookstore.setOnClickListener(this);
        olinetest.setOnClickListener(this);
        new_course.setOnClickListener(this);
        ranking.setOnClickListener(this);
        classTrain.setOnClickListener(this);
    }

    private void intiData() {
        // GetDataTask fetches the banner articles off the main thread and fills the banner in
        // onPostExecute.
        new GetDataTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rolling is switched back on here because onPause switches it off.
        mAutoRollLayout.setAutoRoll(true);
        // With no logged-in user nothing is requested and the texts keep their layout values;
        // otherwise the request repeats on every resume.
        if (null != MyApplication.myUser) {
            getUserInfo(MyApplication.myUser.getUserID(), AppUtils.getImei());
        }
    }

    private void getUserInfo(String userID, String imei) {
        // A new Retrofit instance is built per request; the scalars converter delivers the body as
        // a raw String, which is compared against the 401 marker before Gson parses it by hand.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(GobalConstants.URL.TRAINING_PLATFORM + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Call<String> loginback = mRetrofit.create(ResponseInfoApi.class).GetUserInfo("GetUserInfo", userID, imei, "1");
        loginback.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The user has left this tab: its dialogs need the activity, and the next resume asks again.
                if (null == getActivity()) {
                    return;
                }
                String bodyText = response.body();
                // Only this exact text, with no spaces, is treated as an expired session and opens
                // the login dialog.
                if ("{\"Type\":401}".equals(bodyText)) {
                    show401Dialog();
                } else {
                    Gson gson = GsonFactory.getGsonInstance();
                    UserInfo body = gson.fromJson(bodyText, UserInfo.class);
                    if (null != body) {

                        if (TextUtils.isEmpty("" + body.getNeedCredit())) {
                            planScore.setText("0");
                        } else {
                            planScore.setText("年度考核学时:" + body.getNeedCredit());
                        }
                        completeScore.setText("已获学时:" + body.getTotalCredit());

                            String name = "" + body.getUsername();
                            int length = name.length();
                            username.setText("您好!" + body.getUsername() + "学员");
                            SpannableStringBuilder nameText
                                    = new SpannableStringBuilder("您好!" + body.getUsername() + "学员");
                            ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.BLUE);
                            // The prefix "您好!" is three characters, so the span from 3 to length +
                            // 3 covers just the name; for a two-character name it colours indexes
                            // 3 and 4 blue and leaves "学员" unstyled.
                            nameText.setSpan(nameSpan, 3, length + 3,
                                    Spannable
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                            username.setText(nameText);

                            SpannableStringBuilder totalCreditText
                                    = new SpannableStringBuilder("已获学时:" + body.getTotalCredit());
                            ForegroundColorSpan totalCreditSpan = new ForegroundColorSpan(Color.BLACK);
                            // 0 to 5 covers the five-character label "已获学时:";
                            // SPAN_EXCLUSIVE_INCLUSIVE would also colour text inserted at the
                            // label's end.
                            totalCreditText.setSpan(totalCreditSpan, 0, 5,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            completeScore.setText(totalCreditText);

                            SpannableStringBuilder needCreditText
                                    = new SpannableStringBuilder("年度考核学时:" + body.getNeedCredit());
                            ForegroundColorSpan needCreditSpan = new ForegroundColorSpan(Color.BLACK);
                            // Same pattern for the seven-character label "年度考核学时:".
                            needCreditText.setSpan(needCreditSpan, 0, 7,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            planScore.setText(needCreditText);


                        // Only result codes 1 and 6 save the returned profile, together with the
                        // current login's ID and password.
                        if (body.getResult() == 1 || body.getResult() == 6) {
                            if (null != getActivity()) {
                                if (null != MyApplication.myUser)
                                    userPreferences.setUserPreferences(getActivity(), body, MyApplication.myUser
                                            .getUserID(), MyApplication.myUser.getPassword());
                            }
                        }
                        if (null !=MyApplication.myUser) {
                            // Runs after every successful parse, so while the check fails the
                            // password dialog appears on each resume.
                            if (!PasswordVerifyUtil.isCurrentPasswordOk(MyApplication.myUser.getPassword())) {
                                needSetPasswordDialog();
                            }
                        }
                    } else {
                        // Gson returns null for an empty or null body, which leaves placeholder
                        // labels instead of figures.
                        username.setText("你好! xxx 学员");
                        planScore.setText("年度考核学时:");
                        completeScore.setText("已获学时:");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner while the tab is not in front; onResume starts it again.
        mAutoRollLayout.setAutoRoll(false);
    }

    @Override
    public void onClick(View view) {
        // Each shortcut opens one screen; studyguide and home_notice also pass a fixed channel ID
        // and title as string extras, and olinetest only shows a toast.
        switch (view.getId()) {
            case R.id.new_course: {
                Intent intent = new Intent(getActivity(), CourseListAcitivity.class);
                getActivity().startActivity(intent);
                break;
            }
        case R.id.coursecenter:
        {
            Intent intent = new Intent(getActivity(), MyCourseActivity.class);
            getActivity().startActivity(intent);
            break;
        }
            case R.id.classTrain:
            {
                Intent intent = new Intent(getActivity(), TrainingActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.ranking: {
                Intent intent = new Intent(getActivity(), RankingActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.studyguide: {

                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                intent.putExtra("Channel_id", "82");
                intent.putExtra("Channel_Name", "精品微课");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.olinetest: {
                ToastUtil.showToast("功能正在建设中...");
                break;
            }
            case R.id.home_notice: {
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                intent.putExtra("Channel_id", "19");
                intent.putExtra("title", "干教动态");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.bookstore: {
                // 考试
                getActivity().startActivity(new Intent(getActivity(), TestListAcitivity.class));
                break;
            }
            default:
                break;
        }
    }


    /**
     * Touching outside does not close this dialog, though the back key still can; its button
     * clears the logged-in user, opens LoginActivity and finishes the host activity.
     */
    public void show401Dialog() {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is set after show(), once the dialog has built its own content, so
        // this layout replaces it.
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // With myUser null, onResume stops requesting user info.
                MyApplication.myUser = null;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
    }


    /**
     * setCancelable(false) also blocks the back key, so the button is the only way out; it opens
     * SetPwdAcitivity without finishing the host activity.
     */
    protected void needSetPasswordDialog() {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_need_modify_pw);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confirm);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), SetPwdAcitivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The String[] result is always null; the fetched list travels through the outer
     * articleInfoList field instead.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            //轮播图数据
            GetArticleInfoList getArticleInfoList = new GetArticleInfoList(10, 1, "11");
            // connect() runs on the background thread, keeping the network call off the main
            // thread.
            articleInfoList = getArticleInfoList.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (articleInfoList != null) {
                for (int i = 0; i < articleInfoList.size(); i++) {
                    ArticleInfo articleInfo = articleInfoList.get(i);
                    // Each banner item takes the article's icon and URL in list order, matching
                    // the index the click handler uses.
                    mItems.add(new RollItem(articleInfo.getIcon(), articleInfo.getUrl()));
                }
                mAutoRollLayout.setItems(mItems);
            }

            super.onPostExecute(result);
        }

    }
}
