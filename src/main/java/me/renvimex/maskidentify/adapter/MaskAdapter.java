/*
 * Binds MaskDetail items to ranking rows: front image, name, brand and a warning icon for tag 1. A
 * source line appears only when the adapter was built with fromWhere 254 and the item's tag is 1.
 * A ViewHolder stored as the row's tag caches the five child views, so recycled rows skip
 * findViewById.
 */
package me.renvimex.maskidentify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils_;

/**
 * 口罩列表适配器：254 排行页(显示评测来源)，255 搜索结果页
 */
public class MaskAdapter extends BaseAdapter {
	private Context mContext;
	private List<MaskDetail> mDatas;
	/**
	 * Caller mode, fixed at construction: 254 allows the source line; any other value, such as
	 * 255, always hides it.
	 */
	private int fromWhere;
	private MaskIdentifyUtils mUtils;

	public MaskAdapter(Context context, List<MaskDetail> datas, int fromWhere) {
		this.mContext = context;
		this.mDatas = datas;
		this.fromWhere = fromWhere;
		this.mUtils = MaskIdentifyUtils_.getInstance_(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mask_ranking, parent, false);
			holder = new ViewHolder();
			holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_mask_cover);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_mask_name);
			holder.tvBrand = (TextView) convertView.findViewById(R.id.tv_mask_brand);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tv_mask_source);
			holder.ivImportant = (ImageView) convertView.findViewById(R.id.iv_is_important);
			// The holder rides on the row as its tag, so the else branch can reuse it when the row
			// comes back as convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MaskDetail mask = mDatas.get(position);
		// Every field is rebound on each call, because a recycled row still holds the previous
		// item's image and text.
		Picasso.with(mContext).load(mUtils.formatImgUrl(mask.getPositiveImage()))
				.placeholder(R.drawable.loading_mask).into(holder.ivCover);
		holder.tvName.setText(mask.getMaskName());
		holder.tvBrand.setText(mask.getBrand());
		// 不安全的口罩显示标记
		holder.ivImportant.setVisibility(1 == mask.getTag() ? View.VISIBLE : View.GONE);
		// 排行页显示评测来源，搜索结果页不显示
		if (254 == fromWhere && 1 == mask.getTag()) {
			// Example: with fromWhere 254 and tag 1, the row shows the ranking source label text
			// followed by getSource(). With 255, or with tag 0, the branch below runs instead.
			holder.tvSource.setText(mContext.getString(R.string.ranking_mask_source_text) + mask.getSource());
			holder.tvSource.setVisibility(View.VISIBLE);
		} else {
			// GONE is set explicitly because a recycled row may still show the source line from an
			// earlier item.
			holder.tvSource.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views, created once per inflated row.
	 */
	static class ViewHolder {
		ImageView ivCover;
		TextView tvName;
		TextView tvBrand;
		TextView tvSource;
		ImageView ivImportant;
	}
}
