/*
 * Shows a paged list of information items fetched from the server 20 at a time, with a footer row
 * that loads the next page when tapped. init builds the adapter over iDatas and requests page 1.
 * loadInfoDatasBg runs the request off the UI thread and passes the result to handleResult on the
 * UI thread, which appends the items and marks the list finished once the server total is reached.
 * currentPage and isLoadFinish are shared by the footer tap and the result handler.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.adapter.InfoAdapter;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.InformationResult;
import me.renvimex.maskidentify.network.result.basebean.Information;
import me.renvimex.maskidentify.utils.AnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 消息列表
 * 
 */
@EActivity(R.layout.activity_message)
public class MessageListActivity extends Activity {

	@ViewById(R.id.lv_msg)
	ListView lView;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	/**
	 * The adapter wraps iDatas itself, so items appended to the list appear only after
	 * notifyDataSetChanged.
	 */
	private InfoAdapter iAdapter;
	private List<Information> iDatas;
	private TextView tvLoadMore;
	private int currentPage = 1;// 当前页码
	private boolean isLoadFinish = false;// 数据是否加载完成

	/**
	 * 初始化数据
	 */
	@AfterViews
	void init() {
		View footerView = LayoutInflater.from(this).inflate(R.layout.item_list_footerview, null);
		tvLoadMore = (TextView) footerView.findViewById(R.id.tv_load_more);
		lView.addFooterView(footerView);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages start at 1. The page number is advanced before the request is sent (and
				// stepped back if it fails), and nothing more is fetched once the server total has
				// been reached.
				if (!isLoadFinish) {
					currentPage++;
					loadInfoDatasBg(currentPage);
				}
			}
		});
		iDatas = new ArrayList<Information>();
		iAdapter = new InfoAdapter(this, iDatas);
		lView.setAdapter(iAdapter);
		loadInfoDatasBg(currentPage);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes straight into iDatas, and that item's detail URL, title
				// and id are handed to the detail page.
				Information info = iDatas.get(position);
				MessageDetailActivity_.intent(MessageListActivity.this).detailUrl(info.getDetailUrl())
						.shareContents(info.getTitle()).msgId(info.getInfoId()).start();
			}
		});
	}

	// 拉取信息资讯数据(后台)
	@Background
	void loadInfoDatasBg(int currentPage) {
		// The parameter shadows the field, and only the value passed in is sent: the page as a
		// decimal string with a fixed page size of "20".
		InformationResult result = mNetHandler.getInfoLib(currentPage + "", "20");
		handleResult(result);
	}

	// 处理数据拉取结果
	@UiThread
	void handleResult(InformationResult result) {
		// A null or non-OK result leaves the list unchanged and steps the page number back, so the
		// next tap asks for the same page again.
		if (null != result && NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
			Information[] infos = result.getInfos();
			// An OK result with no items changes nothing: the list, isLoadFinish and the already
			// advanced page number all stay as they are.
			if (null != infos && infos.length > 0) {
				for (Information information : infos) {
					iDatas.add(information);
				}
				iAdapter.notifyDataSetChanged();
				// Example: with a total of 45, pages 1 and 2 bring 40 items and page 3 brings 5,
				// so the size reaches 45 >= 45 and later footer taps are ignored.
				if (iDatas.size() >= result.getTotal()) {
					isLoadFinish = true;
					tvLoadMore.setText(getString(R.string.click_load_more_finish));
				}
			}
		} else {
			currentPage--;
		}
	}

	// ===============================以下为各种点击事件===============================

	// 返回
	@Click(R.id.iv_left_btn_msg_page)
	void back() {
		// The close button and the system back key both leave the page with the same left-out
		// animation.
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

	// ===============================以上为各种点击事件===============================
}
