/*
 * Binds article rows for a ListView and reuses row views through a ViewHolder kept in each view's
 * tag. A row falls back to other fields when the usual ones are empty: the outline replaces a
 * missing title and the icon replaces a missing article image. The image is loaded by the shared
 * ImageLoader singleton.
 */
package com.torvera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.ArticleInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文章列表：每行显示缩略图、标题和时间。持有调用者传入的同一个列表，点击由列表的OnItemClickListener处理。
 */
public class ArticleListAdapter extends BaseAdapter {

	private List<ArticleInfo> mArticleInfoList;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ArticleListAdapter(Context context, List<ArticleInfo> articleInfoList) {
		this.mContext = context;
		this.mArticleInfoList = articleInfoList;
	}

	@Override
	public int getCount() {
		return mArticleInfoList.size();
	}

	@Override
	public ArticleInfo getItem(int position) {
		return mArticleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions rather than articles when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.articlelistadapter, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.article_img);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleInfo articleInfo = mArticleInfoList.get(position);
		// getlink条目可能只有Icon、Outline，没有标题、时间和Articleimg
		holder.title.setText(TextUtils.isEmpty(articleInfo.getArticletitle()) ? articleInfo.getOutline() : articleInfo.getArticletitle());
		// A null date leaves the field blank instead of showing the label alone.
		holder.time.setText(articleInfo.getArticlecreatedate() == null ? "" : "时间:" + articleInfo.getArticlecreatedate());
		// This runs for every bind, so a recycled row gets the image for its new position; the
		// same empty check picks the icon when there is no article image.
		imageLoader.displayImage(TextUtils.isEmpty(articleInfo.getArticleimg()) ? articleInfo.getIcon() : articleInfo.getArticleimg(), holder.image);
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView time;
	}
}
