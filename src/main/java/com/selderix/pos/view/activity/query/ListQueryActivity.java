/*
 * Lists stored transactions in a pull-to-refresh list and opens CardDealDetailActivity for a
 * tapped row. onCreate binds the views, installs the click listener, then calls reQueryList.
 * reQueryList resets the paging state and calls cardQueryList, which appends the fetched records
 * to the adapter. Every path through cardQueryList then posts message 0 to myHandler, which ends
 * the pull-refresh animation. showPop and backgroundAlpha dim the window while a filter popup is
 * shown.
 */
package com.selderix.pos.view.activity.query;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selderix.pos.R;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.adapter.CardDealListAdapter;

import java.util.List;

/**
 * 交易查询
 */
public class ListQueryActivity extends BaseActivity {

	private TextView operTypeTV, dateTV, displayTimeTV, displayInfoTV;
	private PullToRefreshListView mPullRefreshListView;
	private CardDealListAdapter cardAdapter;
	private PopupWindow popupWindow;

	private String lastDealId = "0", hasDealFlag = "true";
	private boolean toShowProgressBar = true;
	/**
	 * page counts fetches that returned a full pageSize batch.
	 */
	private int page = 0, pageSize = 10; // 页数，每次加载的条数
	/**
	 * Once false, cardQueryList only shows the no-more-data message until reQueryList sets it back
	 * to true.
	 */
	private boolean hasDealFlag_card = true; // 是否还有更多数据
	private int select_type = 0; // 选择交易类型的种类
	private String startDate, endDate, operType; // 日期条件

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, where
	 * the list view may be touched.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_query);

		initTitle();
		init();
		setListener();
		reQueryList();
	}

	@Override
	public void init() {
		operTypeTV = (TextView) findViewById(R.id.type);
		dateTV = (TextView) findViewById(R.id.time);
		displayTimeTV = (TextView) findViewById(R.id.timeDisplay);
		displayInfoTV = (TextView) findViewById(R.id.infoDisplay);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

			// The single adapter instance is cleared by reQueryList and grows through addList.
			cardAdapter = new CardDealListAdapter(this);
			mPullRefreshListView.setAdapter(cardAdapter);

	}

	@Override
	public void setListener() {
		super.setListener();
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ListQueryActivity.this,
								CardDealDetailActivity.class);
						// The click position counts the list's header row, so one is subtracted to
						// index the adapter: position 1 is adapter item 0.
						intent.putExtra("data", cardAdapter.getItem(position - 1));
						startActivity(intent);
					}
				});
	}

	// 获取交易list
	private void cardQueryList() {
		if (!hasDealFlag_card) {
			showMessage("没有更多数据了");
			// The refresh still has to be completed here, or the pull indicator would keep
			// spinning.
			myHandler.sendEmptyMessage(0);
		} else {

			String per_date = DateUtil.getSpecialDateStrStart1(0);
			String strProper = per_date.substring(4, per_date.length())
					+ "000000";

			// getTranslog receives neither page nor pageSize, so each call returns whatever that
			// method reads.
			List<TranslogModel> LCardlist = TranslogPPDBopr.getTranslog(ListQueryActivity.this);

			// Exactly pageSize records count as a full page: 10 records set page to 1 and allow
			// another fetch, while 7 records or a null result stop further fetches.
			if ((null != LCardlist) && (LCardlist.size() == pageSize)) {
				hasDealFlag_card = true;
				page++;
			} else {
				hasDealFlag_card = false;
			}
			cardAdapter.addList(LCardlist);
			myHandler.sendEmptyMessage(0);
		}

	}

	// 重新查询
	private void reQueryList() {
		// The flag is reset before cardQueryList runs, otherwise a reload after the last page
		// would only show the message.
		hasDealFlag_card = true;
		page = 0;
		cardAdapter.clear();
		cardQueryList();
	}

	// 显示条件筛选框
	private void showPop(View convertView) {
		// The popup is full width and as tall as its content. Being focusable and
		// outside-touchable with a transparent background, it closes on a tap outside it.
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(convertView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// The window is dimmed while the popup is open, and the dismiss listener restores full
		// opacity.
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		popupWindow.showAsDropDown(findViewById(R.id.layout_condition));
	}

	// 更改屏幕透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

}
