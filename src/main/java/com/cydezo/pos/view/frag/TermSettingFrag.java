/*
 * Edits the terminal parameters of two merchant profiles, stored under IDs 1 and 2, on two
 * swipeable pages that each hold a one-column grid. onCreateView first calls load(), which fills
 * oldparams and oldparams1 from the settings store and from key/value entries. It then wraps
 * twelve MenuItem rows per merchant in two adapters, whose text watchers and checkbox listeners
 * write edits back into each row's TAG. The title bar's right button runs loadSave(), which checks
 * that no row is blank, writes both profiles back by ID, stores the three logistics values under
 * per-merchant keys, and exports both profiles to an XML file before going back. Row positions tie
 * together the arrays, the rendering rules and the save calls, so reordering rows changes what is
 * saved where.
 */
package com.cydezo.pos.view.frag;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;

import com.cydezo.pos.app.App;
import com.cydezo.pos.model.MenuItem;
import com.cydezo.pos.view.ClearEditText;
import com.cydezo.pos.view.TxtChange;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.FragUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.cydezo.pos.view.utils.msg;
import com.cydezo.pos.view.utils.parser.Setting;
import com.cydezo.pos.view.utils.parser.XmlTool;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 终端参数设置：商户号,终端号,主机IP地址,主机端口等
 */
public class TermSettingFrag extends BaseFrag implements AdapterView.OnItemClickListener {
	/**
	 * adp renders page A from items, and adp1 renders page B from items1. Each is read back
	 * through getList() in loadSave.
	 */
	Adp<MenuItem> adp;
	Adp<MenuItem> adp1;

	GridView gv_val1, gv_val2;

	ViewPager pager = null;
	PagerTabStrip tabStrip = null;
	/**
	 * Page position is the index into viewContainter, and titleContainer holds the matching tab
	 * title at the same index.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	ArrayList<String> titleContainer = new ArrayList<String>();
	/**
	 * Rows keep a fixed order. Index 0 is merchant number, 1 terminal number, 2 merchant name, 3
	 * batch, 4 voucher, 5 key index, 6–8 host IP/port/TPDU, and 9–11 logistics IP/port/TPDU.
	 */
	List<MenuItem> items;
	View view2;
	List<MenuItem> items1;
	View view;
	/**
	 * The right button and the left title view belong to the activity's title bar, not to this
	 * fragment's layout, so they are restored in onDestroyView.
	 */
	ImageButton rightButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = load(R.layout.frag_termsetting);
		pager = (ViewPager) view.findViewById(com.selderix.pos.R.id.viewpager); // 得到viewpager对象
		tabStrip = (PagerTabStrip) view.findViewById(R.id.tabstrip);// 得到viewpagertitle对象
		tabStrip.setDrawFullUnderline(false); // 设置tabstrip的底部横线
		tabStrip.setBackgroundColor(getResources().getColor(com.selderix.pos.R.color.background_color));
		// 设置背景颜色
		tabStrip.setTabIndicatorColor(getResources().getColor(com.selderix.pos.R.color.red)); // 设置颜色

		tabStrip.setTextSpacing(200);

		// Both pages inflate the same layout, so both grids carry the id gv_val and are told apart
		// only by the page view they are looked up from.
		View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.frag_gv, null);
		View view3 = LayoutInflater.from(getActivity()).inflate(R.layout.frag_gv, null);

		viewContainter.add(view1);
		viewContainter.add(view3);

		titleContainer.add("商户A");
		titleContainer.add("商户B");

		gv_val1 = (GridView) view1.findViewById(R.id.gv_val);
		gv_val2 = (GridView) view3.findViewById(R.id.gv_val);

		gv_val1.setHorizontalSpacing(0);
		gv_val1.setVerticalSpacing(0);
		gv_val1.setPadding(0, 0, 0, 0);
		gv_val2.setHorizontalSpacing(0);
		gv_val2.setVerticalSpacing(0);
		gv_val2.setPadding(0, 0, 0, 0);

		((NavAty) getActivity()).setTitle("终端参数设置");

		// This fragment registers itself as the click listener for both title-bar views, so their
		// clicks arrive in onClick.
		rightButton = (ImageButton) getActivity().findViewById(
				R.id.imgbtn_title_right);
		rightButton.setImageResource(com.selderix.pos.R.drawable.check_on_circle);
		rightButton.setOnClickListener(this);
		view2 = (View) getActivity().findViewById(R.id.txt_title_left);
		view2.setOnClickListener(this);

		rightButton.setVisibility(View.VISIBLE);
		view2.setVisibility(View.INVISIBLE);

		// The adapter uses each page View as its own key object, which is why isViewFromObject
		// compares by identity. destroyItem only detaches the view, and the view stays in
		// viewContainter so it can be re-added later.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewContainter.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				((ViewPager) container).removeView(viewContainter.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titleContainer.get(position);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

		items = new ArrayList<MenuItem>();
		items1 = new ArrayList<MenuItem>();
		load();

		// This check looks at the merchant number in each array. A missing record for ID 1 or 2,
		// or an exception inside load, leaves index 0 null, and in that case the screen closes at
		// once and no view is returned.
		if (oldparams == null || oldparams[0] == null || oldparams1 == null
				|| oldparams1[0] == null) {
			FragUtil.back(getActivity());
			return null;
		}

		items.add(new MenuItem("商户号", oldparams[0], "1"));// 1
		items.add(new MenuItem("终端号", oldparams[1], "1"));// 2
		items.add(new MenuItem("商户名", oldparams[2], "1"));// 3
		items.add(new MenuItem("批次号", oldparams[3], "1"));// 4
		items.add(new MenuItem("凭证号", oldparams[4], "1"));// 5
		items.add(new MenuItem("密钥索引", oldparams[5], "1"));// 6
		items.add(new MenuItem( "UlinkIP地址",oldparams[6], "1"));
		items.add(new MenuItem("Ulink端口号", oldparams[7], "1"));
		items.add(new MenuItem("Ulink_TPDU", oldparams[8], "1"));
		items.add(new MenuItem("物流IP地址", oldparams[9], "1"));
		items.add(new MenuItem("物流端口号", oldparams[10], "1"));
		items.add(new MenuItem("物流TPDU", oldparams[11], "1"));

		items1.add(new MenuItem("商户号", oldparams1[0], "1"));// 1
		items1.add(new MenuItem("终端号", oldparams1[1], "1"));// 2
		items1.add(new MenuItem("商户名", oldparams1[2], "1"));// 3
		items1.add(new MenuItem("批次号", oldparams1[3], "1"));// 4
		items1.add(new MenuItem("凭证号", oldparams1[4], "1"));// 5
		items1.add(new MenuItem("密钥索引", oldparams1[5], "1"));// 6
		items1.add(new MenuItem("UlinkIP地址", oldparams1[6], "1"));// 7
		items1.add(new MenuItem("Ulink端口号", oldparams1[7], "1"));// 8
		items1.add(new MenuItem("Ulink_TPDU", oldparams1[8], "1"));
		items1.add(new MenuItem("物流IP地址", oldparams1[9], "1"));
		items1.add(new MenuItem("物流端口号", oldparams1[10], "1"));
		items1.add(new MenuItem("物流TPDU", oldparams1[11], "1"));

		// setView inflates a fresh row on every call and does not reuse the passed-in view. Val
		// picks the layout: "1" gives a label plus text field, and anything else gives a checkbox.
		// Every row built above uses "1".
		adp = new Adp<MenuItem>(items, getActivity()) {
			@Override
			protected View setView(final int i, View view) {
				View view1;
				if (list.get(i).Val.equals("1")) {
					view1 = load(R.layout.menu_gv_item2);
				} else {
					view1 = load(R.layout.menu_gv_item3);
				}
				view1.setBackgroundColor(TermSettingFrag.this.getResources().getColor(
						android.R.color.transparent));
				if (list.get(i).Val.equals("1")) {
					st(view1, R.id.txt_num, list.get(i).Name);
					ClearEditText editText = (ClearEditText) view1
							.findViewById(R.id.cetxt_txt);
					editText.setText(list.get(i).TAG);
					// For USERTYPE "0", only terminal number, merchant name and voucher (indexes
					// 1, 2, 4) are editable. For "2", every row except the merchant number is
					// editable. Any other value leaves the field's layout default.
					if (ConfigUtil.ReadString("USERTYPE").equals("0")) {
						if (i == 1 || i == 2 || i == 4) {
							editText.setEnabled(true);
						} else {
							editText.setEnabled(false);
						}
					}
					if (ConfigUtil.ReadString("USERTYPE").equals("2")) {
						if (i == 0) {
							editText.setEnabled(false);
						} else {
							editText.setEnabled(true);
						}

					}
					// Indexes 1, 6 and 9 are forced to plain text input.
					if (i == 1|| i == 6|| i == 9) {
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					// The key index is disabled after the user-type rules run, so it stays
					// read-only for every user type. For example, with USERTYPE "2" and i = 5, the
					// field is first enabled and then disabled here.
					if (i == 5) {
						editText.setEnabled(false);
					}
					// Empty text is ignored, so clearing a field keeps the last non-empty value.
					// For example, deleting "123" one character at a time stores "12", then "1",
					// and TAG stays "1".
					editText.addTextChangedListener(new TxtChange() {

						@Override
						public void After(String string) {
							if (string.length() <= 0)
								return;
							list.get(i).TAG = string.trim();
						}
					});

				} else {
					final CheckBox box = (CheckBox) view1.findViewById(R.id.chb_msg);
					try {
						// In a checkbox row, TAG "1" means checked. A click stores "1" or "0" from
						// the box's new state.
						boolean ischeck = list.get(i).TAG.equals("1");

						box.setChecked(ischeck);
						box.setText(list.get(i).Name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					box.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							list.get(i).TAG = box.isChecked() ? "1" : "0";
						}
					});
				}
				return view1;
			}
		};

		// adp1 applies the same rules as adp, but first picks a keyboard from the current value.
		// Values that StringUtil.isNumberString accepts, and always index 11, get the number
		// class, while IPv4 values get the phone class. The later text override still wins: an
		// IPv4 value at index 6 ends with plain text.
		adp1 = new Adp<MenuItem>(items1, getActivity()) {
			@Override
			protected View setView(final int i, View view) {
				View view1;
				if (list.get(i).Val.equals("1")) {
					view1 = load(R.layout.menu_gv_item2);
				} else {
					view1 = load(R.layout.menu_gv_item3);
				}
				view1.setBackgroundColor(TermSettingFrag.this.getResources().getColor(
						android.R.color.transparent));
				if (list.get(i).Val.equals("1")) {
					st(view1, R.id.txt_num, list.get(i).Name);
					ClearEditText editText = (ClearEditText) view1
							.findViewById(R.id.cetxt_txt);
					editText.setText(list.get(i).TAG);
					if (StringUtil.isNumberString(list.get(i).TAG) || i == 11) {
						editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (StringUtil.isIpv4(list.get(i).TAG)) {
						editText.setInputType(InputType.TYPE_CLASS_PHONE);
					}
					if (ConfigUtil.ReadString("USERTYPE").equals("0")) {
						if (i == 1 || i == 2 || i == 4) {
							editText.setEnabled(true);
						} else {
							editText.setEnabled(false);
						}
					}
					if (ConfigUtil.ReadString("USERTYPE").equals("2")) {
						if (i == 0) {
							editText.setEnabled(false);

						} else {
							editText.setEnabled(true);

						}

					}

					if (i == 1|| i == 6|| i == 9) {
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					if (i == 5) {
						editText.setEnabled(false);
					}
					editText.addTextChangedListener(new TxtChange() {

						@Override
						public void After(String string) {
							if (string.length() <= 0)
								return;
							list.get(i).TAG = string.trim();
						}
					});

				} else {
					final CheckBox box = (CheckBox) view1.findViewById(R.id.chb_msg);
					try {
						boolean ischeck = list.get(i).TAG.equals("1");
						box.setChecked(ischeck);
						box.setText(list.get(i).Name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					box.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							list.get(i).TAG = box.isChecked() ? "1" : "0";
						}
					});
				}
				return view1;
			}
		};

		// With one column the grid acts as a vertical list. Item clicks reach onItemClick, which
		// does nothing, so editing happens only through each row's own widgets.
		gv_val1.setNumColumns(1);
		gv_val1.setAdapter(adp);
		gv_val1.setOnItemClickListener(this);
		gv_val2.setNumColumns(1);
		gv_val2.setAdapter(adp1);
		gv_val2.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Filled by load(). Only indexes 0–11 are ever set, and entries stay null for a missing
	 * record.
	 */
	String[] oldparams, oldparams1;

	/**
	 * Reads the first record for ID 1 into oldparams and ID 2 into oldparams1. Any exception is
	 * printed and swallowed, leaving the remaining entries null for onCreateView's check.
	 */
	private void load() {
		try {
			oldparams = new String[15];
			oldparams1 = new String[15];
			
			List<SettingDatasModel> mList1 = ConfigUtil.getByID(getActivity(), 1) ;
			if(mList1!=null&& mList1.size()>0){
				SettingDatasModel settingDatasModel = mList1.get(0);
				oldparams[0] = settingDatasModel.getsUnitNum();// A商户号
				oldparams[1] = settingDatasModel.getsTermId();// A终端号
				oldparams[2] = settingDatasModel.getsUnitChnName();// A商户名
				oldparams[3] = settingDatasModel.getiNowBatchNo();// A批次号
				oldparams[4] = settingDatasModel.getiNowTraceNo();// A凭证号
				oldparams[5] = settingDatasModel.getiMKIndex();// A密钥索引
				oldparams[6] = settingDatasModel.getsIPAddr();// A地址
				oldparams[7] = settingDatasModel.getsIPport();// A端口号
				oldparams[8] = settingDatasModel.getsTPDU();// A TPDU

				// Keys are merchant number + terminal number + suffix. For example, "123456" +
				// "T01" + "waybillip" gives "123456T01waybillip", so each merchant/terminal pair
				// keeps its own logistics values.
				String waybillip = ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillip");
				String waybillport = ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillport");
				String waybilltpdu = ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybilltpdu");
				// When a stored value is empty, the fallbacks apply: the host IP from index 6,
				// port "25201", and TPDU "6007770000".
				oldparams[9] = TextUtils.isEmpty(waybillip)?settingDatasModel.getsIPAddr():waybillip;//物流地址
				oldparams[10] = TextUtils.isEmpty(waybillport)?"25201":waybillport;//物流端口号
				oldparams[11] = TextUtils.isEmpty(waybilltpdu)?"6007770000":waybilltpdu;//物流TPDU
				
			}
			List<SettingDatasModel> mList2 = ConfigUtil.getByID(getActivity(), 2) ;
			if(mList2!=null&& mList2.size()>0){
				SettingDatasModel settingDatasModel = mList2.get(0);
				oldparams1[0] = settingDatasModel.getsUnitNum();// B商户号
				oldparams1[1] = settingDatasModel.getsTermId();// B终端号
				oldparams1[2] = settingDatasModel.getsUnitChnName();// B商户名
				oldparams1[3] = settingDatasModel.getiNowBatchNo();// B批次号
				oldparams1[4] = settingDatasModel.getiNowTraceNo();// B凭证号
				oldparams1[5] = settingDatasModel.getiMKIndex();// B密钥索引
				oldparams1[6] = settingDatasModel.getsIPAddr();// B地址
				oldparams1[7] = settingDatasModel.getsIPport();// B端口号
				oldparams1[8] = settingDatasModel.getsTPDU();// B TPDU
				String waybillip = ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillip");
				String waybillport = ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillport");
				String waybilltpdu = ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybilltpdu");
				
				oldparams1[9] = TextUtils.isEmpty(waybillip)?settingDatasModel.getsIPAddr():waybillip;//物流地址
				oldparams1[10] = TextUtils.isEmpty(waybillport)?"25201":waybillport;//物流端口号
				oldparams1[11] = TextUtils.isEmpty(waybilltpdu)?"6007770000":waybilltpdu;//物流TPDU
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens KeySettingFrag into layout_val and records it as the activity's showingFragment.
		case R.id.txt_title_left:
			((NavAty) getActivity()).showingFragment = FragUtil.showFragment(
					this, new KeySettingFrag(), R.id.layout_val, getActivity());
			break;

		case R.id.imgbtn_title_right:
			loadSave();
			break;

		default:
			break;
		}
	}

	/**
	 * Saves both pages. Validation runs first, then each profile is updated by ID, then the XML
	 * export runs, then the screen goes back.
	 */
	private void loadSave() {
		final List<MenuItem> items1 = adp.getList();
		final List<MenuItem> items2 = adp1.getList();
		boolean isSuccess_A = false;
		boolean isSuccess_B = false;
		List<Setting> settings = new ArrayList<Setting>();
		// A single blank value on either page aborts before anything is written, and the message
		// names the offending row.
		for (MenuItem m : items1) {
			if (m.TAG.trim().length() < 1) {
				close(m.Name + "值有误!请确认!");
				return;
			}
		}
		for (MenuItem m1 : items2) {
			if (m1.TAG.trim().length() < 1) {
				close(m1.Name + "值有误!请确认!");
				return;
			}
		}
		try {
			// The arguments go in this order: name, merchant number, terminal, TPDU, voucher,
			// batch, IP, port, then the profile ID. Index 5 is not passed.
			isSuccess_A = ConfigUtil.updataParamsALL1(getActivity(), items1.get(2)
					.TAG,// 商户名
					items1.get(0).TAG,// 商户号
					items1.get(1).TAG,// 终端号
					items1.get(8).TAG,// tpdu
					items1.get(4).TAG,// 单号
					items1.get(3).TAG,// 批次号
					items1.get(6).TAG,// ip
					items1.get(7).TAG, 1);// 端口

			if (isSuccess_A) {
				// The record is re-read after the update, so the logistics keys are built from the
				// merchant and terminal numbers now stored, not the values before the edit.
				List<SettingDatasModel> mList1 = ConfigUtil.getByID(getActivity(), 1) ;
				if(mList1!=null&& mList1.size()>0){
					SettingDatasModel settingDatasModel = mList1.get(0);
					// 物流地址、端口号、TPDU
					ConfigUtil.WriteString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillip", items1.get(9).TAG,
							settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillport", items1.get(10).TAG,
							settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybilltpdu", items1.get(11).TAG);
					Setting setting = new Setting();
					setting.setIndexId(1);//索引
					setting.setMerId(settingDatasModel.getsUnitNum());//商户A商户号
					setting.setTermId(settingDatasModel.getsTermId());//商户A终端号
					setting.setWayBillTPDU(items1.get(11).TAG);//商户A物流TPDU
					setting.setWayBillIP(items1.get(9).TAG);//商户A物流ip
					setting.setWayBillPort(items1.get(10).TAG);//商户A物流端口号
					settings.add(setting);

					Log.printLog(setting.toString());
					Log.printLog("商户A"+" IP:"+ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillip")+",PORT:"+ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillport")+",TPDU:"+ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybilltpdu"));
				}
			}

			// Profile B is saved whether or not A succeeded. A failed update for either one adds
			// no Setting for it.
			isSuccess_B = ConfigUtil.updataParamsALL1(getActivity(), items2.get(2)
					.TAG,// 商户名
					items2.get(0).TAG,// 商户号
					items2.get(1).TAG,// 终端号
					items2.get(8).TAG,// tpdu
					items2.get(4).TAG,// 单号
					items2.get(3).TAG,// 批次号
					items2.get(6).TAG,// ip
					items2.get(7).TAG, 2);// 端口
			if (isSuccess_B) {

				
				List<SettingDatasModel> mList1 = ConfigUtil.getByID(getActivity(), 2) ;
				if(mList1!=null&& mList1.size()>0){
					SettingDatasModel settingDatasModel = mList1.get(0);
					// 物流地址、端口号、TPDU
					ConfigUtil.WriteString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillip", items2.get(9).TAG,
							settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillport", items2.get(10).TAG,
							settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybilltpdu", items2.get(11).TAG);
					Setting setting = new Setting();
					setting.setIndexId(2);//索引
					setting.setMerId(settingDatasModel.getsUnitNum());//商户B商户号
					setting.setTermId(settingDatasModel.getsTermId());//商户B终端号
					setting.setWayBillTPDU(items2.get(11).TAG);//商户B物流TPDU
					setting.setWayBillIP(items2.get(9).TAG);//商户B物流ip
					setting.setWayBillPort(items2.get(10).TAG);//商户B物流端口号
					settings.add(setting);

					Log.printLog(setting.toString());
					Log.printLog("商户B"+" IP:"+ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillip")+",PORT:"+ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybillport")+",TPDU:"+ConfigUtil.ReadString(settingDatasModel.getsUnitNum()+settingDatasModel.getsTermId()+"waybilltpdu"));
				}
			}
			
			// Any earlier file is deleted, and createFile is called again to get the path that
			// writeXML fills.
			File file = App.createFile();
			if(file.exists()){
				file.delete();//清除掉之前文件
			}
			File mFile = App.createFile();
			// 保存到XML
			if(settings!=null && settings.size()==2){
				boolean isXML = XmlTool.writeXML(getActivity(), settings, mFile.getAbsolutePath());
				if(!isXML){
					msg.ss("写入配置参数有误");
				}
			}else{
				msg.ss("写入配置参数有误");
			}

			// The screen goes back even when the XML step reported an error.
			FragUtil.back(getActivity());

		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog(e.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
	}

	@Override
	public void onDestroyView() {
		// Hides the shared right button and restores the parent screen's title before the view is
		// torn down.
		rightButton.setVisibility(View.GONE);
		((NavAty) getActivity()).setTitle("参数设置");
		super.onDestroyView();
	}
}
