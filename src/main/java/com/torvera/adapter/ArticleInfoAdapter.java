/*
 * Binds a list of ArticleInfo records to rows that show title, author and creation time. Tapping a
 * row opens ArticleWebPageActivity, with the article's content value passed as the "url" extra.
 * Rows are recycled through a HolderView stored as the view's tag. getView either inflates a row
 * and caches its child views, or reuses the cached ones. It then rebinds the text and the click
 * listener for the current position.
 */
package com.torvera.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.activity.ArticleWebPageActivity;
import com.torvera.bean.ArticleInfo;
import com.torvera.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

public class ArticleInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the adapter shows whatever the caller's list holds when
	 * the view next refreshes.
	 */
	private List<ArticleInfo> mArticleInfoList;
	private Context mContext;

	public ArticleInfoAdapter(List<ArticleInfo> articleInfoList, Context mContext) {
		mArticleInfoList = articleInfoList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return mArticleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than staying tied to
		// an article.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArticleInfoAdapter.HolderView holderView = null;
		final ArticleInfo lArticleInfo = mArticleInfoList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.articleinfoadapter, null);
			holderView = new ArticleInfoAdapter.HolderView();
			holderView.setTitleTv((TextView) convertView.findViewById(R.id.title_tv));
			holderView.setPlaceTv((TextView) convertView.findViewById(R.id.place_tv));
			holderView.setTimeTv((TextView) convertView.findViewById(R.id.time_tv));
			holderView.setLayout((RelativeLayout) convertView.findViewById(R.id.layout));
			convertView.setTag(holderView);
		} else {
			holderView = (ArticleInfoAdapter.HolderView) convertView.getTag();
		}
		// The listener is replaced on every bind. A recycled row therefore opens the article now
		// at this position, not the one it showed before.
		holderView.getLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent lInent = new Intent(mContext, ArticleWebPageActivity.class);
				System.out.println(lArticleInfo.getArticleContent());
				lInent.putExtra("url", lArticleInfo.getArticleContent());
				mContext.startActivity(lInent);
			}
		});
		if (lArticleInfo != null) {
			holderView.getTitleTv().setText(lArticleInfo.getArticletitle());
			holderView.getPlaceTv().setText("作者:" + lArticleInfo.getArticleAuthor());
			// Dashes become slashes so the value matches the yyyy/MM/dd HH:mm:ss pattern handed to
			// DateUtils. For example, a stored yyyy-MM-dd HH:mm:ss string turns into yyyy/MM/dd
			// HH:mm:ss, and the dotted yyyy.MM.dd pattern is given as the output form.
			String time = lArticleInfo.getArticlecreatedate().replace("-", "/");
			time = DateUtils.getDateText(time, "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd");
			holderView.getTimeTv().setText("时间:" + time);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;

		private RelativeLayout layout;
		private TextView titleTv;
		private TextView placeTv;
		private TextView timeTv;

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		public TextView getTitleTv() {
			return titleTv;
		}

		public void setTitleTv(TextView titleTv) {
			this.titleTv = titleTv;
		}

		public TextView getPlaceTv() {
			return placeTv;
		}

		public void setPlaceTv(TextView placeTv) {
			this.placeTv = placeTv;
		}

		public TextView getTimeTv() {
			return timeTv;
		}

		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
		}

	}

}
