/*
 * Paged ranking list. Each page of 20 MaskDetail entries is fetched on a worker thread and
 * appended to mDatas, which MaskAdapter displays. A footer view acts as the load-more button,
 * advancing currentPage until the loaded count reaches the server's total. Tapping a row opens
 * IdentifyResultActivity with that entry.
 */
package me.renvimex.maskidentify.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.adapter.MaskAdapter;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.MaskResult;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.utils.AnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mask_ranking)
public class MaskRankingActivity extends Activity {
	@ViewById(R.id.lv_mask_item)
	ListView lvMask;

	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	/**
	 * Number of the last requested page, starting at 1. It is incremented before a request and
	 * decremented again if the request fails.
	 */
	private int currentPage = 1;

	private List<MaskDetail> mDatas;

	private MaskAdapter mAdapter;

	/**
	 * Set once mDatas holds at least the server total. From then on, footer taps do nothing.
	 */
	private boolean isLoadFinish = false;

	private TextView tvLoadMore;

	@SuppressLint("InflateParams")
	@AfterViews
	void init() {
		View footerView = LayoutInflater.from(MaskRankingActivity.this)
				.inflate(R.layout.item_list_footerview, null);
		tvLoadMore = (TextView) footerView
				.findViewById(R.id.tv_load_more);
		// The footer is added before setAdapter, which older platform versions need for the footer
		// to appear.
		lvMask.addFooterView(footerView);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoadFinish) {
					currentPage++;
					getMaskLibBg(currentPage);
				}
			}
		});
		mDatas = new ArrayList<MaskDetail>();
		mAdapter = new MaskAdapter(MaskRankingActivity.this, mDatas,
				254);
		lvMask.setAdapter(mAdapter);
		getMaskLibBg(currentPage);
		lvMask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mDatas directly, because the footer is the only added view and
				// sits after all rows.
				MaskDetail data = mDatas.get(position);
				IdentifyResultActivity_.intent(MaskRankingActivity.this)
						.parcelable(data).start();
			}
		});
	}

	/**
	 * The parameter shadows the field. The field itself changes only on a footer click and in the
	 * failure branch.
	 */
	@Background
	void getMaskLibBg(int currentPage) {
		MaskResult response = mNetHandler.getMaskLib(String.valueOf(currentPage),
				"20");
		handleResult(response);
	}

	@UiThread
	void handleResult(MaskResult result) {
		if (null != result
				&& NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
			MaskDetail[] maskDetails = result.getMaskDetails();
			// An OK response with no entries changes nothing, so currentPage stays at the page
			// just requested.
			if (null != maskDetails && maskDetails.length > 0) {
				for (MaskDetail data : maskDetails) {
					mDatas.add(data);
				}
				mAdapter.notifyDataSetChanged();
				// Example: with a total of 45, pages of 20, 20 and 5 arrive. After the third page,
				// a size of 45 is at least 45, so loading ends.
				if (mDatas.size() >= result.getTotal()) {
					isLoadFinish = true;
					tvLoadMore.setText(getString(R.string.click_load_more_finish));
				}
			}
		} else {
			currentPage--;// 加载失败，页码退回，下次点击重新加载这一页
		}
	}

	@Click(R.id.iv_left_btn_ranking_page)
	void back() {
		finish();
		aUtils.leftOutAnimation(MaskRankingActivity.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(MaskRankingActivity.this);
	}
}
