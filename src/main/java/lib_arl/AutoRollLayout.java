/*
 * A banner carousel built in code: a ViewPager filled by an inner adapter from a list of
 * IRollItem, plus a row of square dots whose colours follow the selected page. setItems copies the
 * items and rebuilds both the pages and the dots. setAutoRoll starts or stops a handler task that
 * advances the pager. The adapter makes one ImageView per page and loads it through ImageLoader's
 * global instance, which must be initialised beforehand.
 */
package lib_arl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一个ViewPager加一排页点，自动滚动时每隔ROLL_INTERVAL毫秒翻到下一页，最后一页之后回到第一页。
 * 点击某页时回调该页在setItems所给列表中的下标。
 */
public class AutoRollLayout extends FrameLayout {

    private static final long ROLL_INTERVAL = 3000;

    private ViewPager mViewPager;
    private LinearLayout mDots;
    /**
     * A copy the view owns, so later changes to the caller's list do not reach the pager until
     * setItems runs again.
     */
    private List<IRollItem> mItems = new ArrayList<IRollItem>();
    private OnItemClickListener mOnItemClickListener;
    private Handler mHandler = new Handler();

    /**
     * With 3 items on page 2, the next page is (2+1)%3 = 0, which wraps to the first; with 0 or 1
     * item the pager does not move, but the task keeps rescheduling while auto roll is on.
     */
    private Runnable mRollTask = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mItems.size());
            }
            mHandler.postDelayed(this, ROLL_INTERVAL);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // mAdapter is a field initialiser, and all of them run before this constructor body, so it
        // is non-null here even though it is declared further down.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotsParams.bottomMargin = dp(6);
        addView(mDots, dotsParams);
    }

    /**
     * 替换全部轮播项，回到第一页。
     */
    public void setItems(List<? extends IRollItem> items) {
        mItems.clear();
        mItems.addAll(items);
        // Together with POSITION_NONE in getItemPosition, this drops and recreates every page, so
        // images of the old items do not linger.
        mAdapter.notifyDataSetChanged();
        mDots.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            mDots.addView(dot, params);
        }
        // smoothScroll false jumps straight to the first page; showDot is called directly because
        // no page change fires when the pager is already on page 0.
        mViewPager.setCurrentItem(0, false);
        showDot(0);
    }

    /**
     * 开关自动滚动；重复开启不会多出一个计时。
     */
    public void setAutoRoll(boolean autoRoll) {
        mHandler.removeCallbacks(mRollTask);
        if (autoRoll) {
            // The first advance comes a full interval after auto roll is turned on.
            mHandler.postDelayed(mRollTask, ROLL_INTERVAL);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    private int dp(int value) {
        // Rounds dp to pixels: at density 2.0, dp(8) = (int)(16 + 0.5) = 16; at density 1.5, dp(6)
        // = (int)(9.5) = 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.LTGRAY);
            ImageLoader.getInstance().displayImage(mItems.get(position).getImageUrl(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is the final value captured for this page, the same as its
                        // index in mItems.
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
}
