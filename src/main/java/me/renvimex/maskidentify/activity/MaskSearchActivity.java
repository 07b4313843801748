/*
 * Shows search results handed over by the caller as the first page. When the footer is tapped, it
 * fetches further pages of 20 for the same searchKey. The extras searchKey, dataTotal and
 * parcelables seed the list, and each later page is appended to mDatas for MaskAdapter until the
 * count reaches the server total. Tapping a row opens IdentifyResultActivity with that entry.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.os.Parcelable;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mask_search_result)
public class MaskSearchActivity extends Activity {
	@ViewById(R.id.lv_mask_item)
	ListView lvMask;

	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Extra("searchKey")
	String searchKey;

	@Extra("dataTotal")
	int dataTotal;

	@Extra("parcelables")
	Parcelable[] parcelables;

	/**
	 * Starts at 1 because the entries passed in through parcelables stand as page 1, so the first
	 * footer tap requests page 2.
	 */
	private int currentPage = 1;

	private List<MaskDetail> mDatas;

	private MaskAdapter mAdapter;

	private boolean isLoadFinish = false;

	private TextView tvLoadMore;

	@AfterViews
	void init() {
		View footerView = LayoutInflater.from(MaskSearchActivity.this)
				.inflate(R.layout.item_list_footerview, null);
		tvLoadMore = (TextView) footerView
				.findViewById(R.id.tv_load_more);
		lvMask.addFooterView(footerView);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoadFinish) {
					currentPage++;
					getMaskInfo(currentPage);
				}
			}
		});
		mDatas = new ArrayList<MaskDetail>();
		mAdapter = new MaskAdapter(MaskSearchActivity.this, mDatas,
				255);
		lvMask.setAdapter(mAdapter);
		// With no parcelables, the list stays empty and nothing is fetched until the footer is
		// tapped, which then asks for page 2.
		if (null != parcelables) {
			for (Parcelable parcelable : parcelables) {
				// Each Parcelable is cast to MaskDetail. Any other type throws ClassCastException.
				mDatas.add((MaskDetail) parcelable);
			}
			mAdapter.notifyDataSetChanged();
			// dataTotal is the caller's count of all matches. Example: a dataTotal of 12 with 12
			// parcelables disables loading more at once.
			if (mDatas.size() >= dataTotal) {
				setLoadMoreBtnUnclick();
			}
		}
		lvMask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MaskDetail data = mDatas.get(position);
				IdentifyResultActivity_.intent(MaskSearchActivity.this)
						.parcelable(data).start();
			}
		});
	}

	@Background
	void getMaskInfo(int currentPage) {
		// Requests the given page of 20 for searchKey, passed as strings.
		MaskResult result = mNetHandler.getMaskSearchResultLib(searchKey,
				String.valueOf(currentPage), "20");
		handleScanResult(result);
	}

	@UiThread
	void handleScanResult(MaskResult result) {
		// Also guards getStatus() against null before reading the code.
		if (null != result
				&& null != result.getStatus()
				&& NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
			MaskDetail[] maskInfos = result.getMaskDetails();
			if (null != maskInfos && maskInfos.length > 0) {
				for (MaskDetail data : maskInfos) {
					mDatas.add(data);
				}
				mAdapter.notifyDataSetChanged();
				if (mDatas.size() >= result.getTotal()) {
					setLoadMoreBtnUnclick();
				}
			}
		} else {
			currentPage--;// 加载失败，页码退回，下次点击重新加载这一页
		}
	}

	/**
	 * Used for both the seeded list and later pages to mark the list as complete.
	 */
	private void setLoadMoreBtnUnclick() {
		isLoadFinish = true;
		tvLoadMore.setText(getString(R.string.click_load_more_finish));
	}

	@Click(R.id.iv_left_btn_search_result_page)
	void back() {
		finish();
		aUtils.leftOutAnimation(MaskSearchActivity.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(MaskSearchActivity.this);
	}
}
