/*
 * Binds a list of Information items to list rows, one cover image and one title per row. The cover
 * URL passes through MaskIdentifyUtils.formatImgUrl before Picasso loads it, showing a loading
 * placeholder meanwhile. The list is kept by reference, so the caller's later changes to it appear
 * once the adapter is notified.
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
import me.renvimex.maskidentify.network.result.basebean.Information;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils_;

/**
 * 资讯列表适配器
 */
public class InfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<Information> mDatas;
	private MaskIdentifyUtils mUtils;

	public InfoAdapter(Context context, List<Information> datas) {
		this.mContext = context;
		this.mDatas = datas;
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
		// The position doubles as the id, so an id belongs to a slot, not to a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but no holder is kept, so both child views are looked up on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false);
		}
		Information info = mDatas.get(position);
		ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_msg_cover);
		// Both the image and the title are rebound every time, so a reused row never keeps the
		// previous item's cover or title.
		Picasso.with(mContext).load(mUtils.formatImgUrl(info.getCoverImage()))
				.placeholder(R.drawable.loading_list).into(ivCover);
		((TextView) convertView.findViewById(R.id.title)).setText(info.getTitle());
		return convertView;
	}
}
