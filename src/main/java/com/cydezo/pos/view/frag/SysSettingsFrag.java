/*
 * Shows the terminal's communication and merchant parameters as a one-column list and saves them
 * back to the settings. onCreateView calls load() to read thirteen values into oldparams, then
 * builds one MenuItem per value: TAG holds the current value, and Val picks either an edit-text
 * row ("1") or a checkbox row ("2"). Edits and clicks write straight back into each item's TAG.
 * The title-right button runs loadSave, which checks the values, stores them and finishes the
 * activity. The title-left view opens KeySettingFrag.
 */
package com.cydezo.pos.view.frag;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;

import com.cydezo.pos.model.MenuItem;
import com.cydezo.pos.view.ClearEditText;
import com.cydezo.pos.view.TxtChange;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.FragUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.dao.TmsSetting;

import java.util.ArrayList;
import java.util.List;

public class SysSettingsFrag extends BaseFrag implements AdapterView.OnItemClickListener {
	View view;
	GridView gv_val;
	List<MenuItem> items;
	Adp<MenuItem> adp;
	/**
	 * Holds the thirteen values in a fixed order; positions 0–12 must match both the items built
	 * in onCreateView and the indexes read in loadSave, so reordering one breaks the others.
	 */
	String[] oldparams;
	ImageButton rightButton;
	View view2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = load(R.layout.frag_gv);
		gv_val = (GridView) view.findViewById(R.id.gv_val);
		gv_val.setHorizontalSpacing(0);
		gv_val.setVerticalSpacing(0);
		gv_val.setPadding(0, 0, 0, 0);
		((NavAty) getActivity()).setTitle("参数设置");
		rightButton = (ImageButton) getActivity().findViewById(R.id.imgbtn_title_right);
		rightButton.setImageResource(com.selderix.pos.R.drawable.check_on_circle);
		rightButton.setOnClickListener(this);
		view2 = getActivity().findViewById(R.id.txt_title_left);
		view2.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);
		
		items = new ArrayList<MenuItem>();

		// If any ConfigUtil getter throws, oldparams stays null, so the fragment navigates back
		// and returns no view.
		load();
			if (oldparams != null && oldparams.length != 0) {
			items.add(new MenuItem("批次号", oldparams[0], "1"));
			items.add(new MenuItem("凭证号", oldparams[1], "1"));
			items.add(new MenuItem("超时时间", oldparams[2], "1"));
			items.add(new MenuItem("冲正次数", oldparams[3], "1"));
			items.add(new MenuItem("IP地址", oldparams[4], "1"));
			items.add(new MenuItem("端口号", oldparams[5], "1"));
			items.add(new MenuItem("TPDU", oldparams[6], "1"));
			items.add(new MenuItem("终端号", oldparams[7], "1"));
			items.add(new MenuItem("商户号", oldparams[8], "1"));
			items.add(new MenuItem("商户名称", oldparams[9], "1"));
			items.add(new MenuItem("是否测试冲正", oldparams[10],"2"));
			items.add(new MenuItem("运单端口", oldparams[11], "1"));
			items.add(new MenuItem("运单TPDU", oldparams[12], "1"));
			adp = new Adp<MenuItem>(items, getActivity()) {
				@Override
				protected View setView(final int i, View v) {
					// Only index 10 (test-reverse flag) uses Val "2" and so gets the checkbox
					// layout; every other item gets the text layout.
					if(list.get(i).Val.equals("1"))v=load(R.layout.menu_gv_item2);else v=load(R.layout.menu_gv_item3);
					v.setBackgroundColor(SysSettingsFrag.this.getResources().getColor(android.R.color.transparent));
					if(list.get(i).Val.equals("1")){
						st(v, R.id.txt_num, list.get(i).Name);
						ClearEditText cet=(ClearEditText)v.findViewById(R.id.cetxt_txt); 
						 cet.setText(list.get(i).TAG);
						 // Keyboard type is chosen from the current value: a numeric string, or
						 // index 11 (waybill port) whatever its value, gets the number keypad, and
						 // an IPv4-looking value gets the phone keypad.
						 if(StringUtil.isNumberString(list.get(i).TAG)||i==11)cet.setInputType(InputType.TYPE_CLASS_NUMBER);else if(StringUtil.isIpv4(list.get(i).TAG))cet.setInputType(InputType.TYPE_CLASS_PHONE);
						 // Index 7 (terminal number) is forced back to plain text even when its
						 // value is all digits.
						 if (i==7)cet.setInputType(InputType.TYPE_CLASS_TEXT);
						 cet.addTextChangedListener(new TxtChange(){
							 @Override
							 public void After(String t) {
								 // Empty text is ignored, so clearing a field keeps its previous
								 // TAG; loadSave's blank check therefore only catches values that
								 // were already blank when loaded.
								 if (t.length()>0) list.get(i).TAG=t.trim();
							 }
						 });
					}else{
						final CheckBox chb=(CheckBox)v.findViewById(R.id.chb_msg);
						try {
							// TAG "1" means checked and any other value means unchecked; a null
							// TAG throws here and is only logged.
							boolean ischeck=list.get(i).TAG.equals("1");
							chb.setChecked(ischeck);
							chb.setText(list.get(i).Name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						chb.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Stores the flag as "1" or "0", the same form it was read in.
								list.get(i).TAG=chb.isChecked()?"1":"0";
							}
						});
					}
					return v;
				}
			};
			gv_val.setNumColumns(1);
			gv_val.setAdapter(adp);
			gv_val.setOnItemClickListener(this);
		}else {
			FragUtil.back(getActivity());
			return null;
		}
		return view;
	}

	private void load() {
		try {
			oldparams = new String[] {
					ConfigUtil.getiNowBatchNo(getActivity()),//批次号
					ConfigUtil.getiNowTraceNo(getActivity()),//凭证号
					ConfigUtil.getiCommWaitTime(getActivity()),//超时时间
					ConfigUtil.getiReReverseTimes(getActivity()),//冲正次数
					ConfigUtil.getsIPAddr(getActivity()),//IP地址
					ConfigUtil.getsIPport(getActivity()),//端口号
					ConfigUtil.getsTPDU(getActivity()),//TPDU
					ConfigUtil.getsTermId(getActivity()),//终端号   
					ConfigUtil.getsUnitNum(getActivity()),//商户号
					ConfigUtil.getsUnitChnName(getActivity()),//商户名称
					ConfigUtil.getSTestReverse(getActivity()),//是否测试冲正
					ConfigUtil.ReadString("waybillport"),//运单端口 
					ConfigUtil.ReadString("waybilltpdu")};//运单TPDU
					

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, it restores the title-bar controls and registers
		// itself as the activity's showing fragment.
		if (!hidden) {
			rightButton.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			((NavAty) getActivity()).showingFragment = SysSettingsFrag.this;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			 ((NavAty)getActivity()).showingFragment=FragUtil.showFragment(this, new KeySettingFrag(), R.id.layout_val, getActivity());
			break;
		case R.id.imgbtn_title_right:
			loadSave();
			break;
		default:
			break;
		}
	}

	private void loadSave() {
		List<MenuItem> ls = adp.getList();
		for (MenuItem m : ls) {
			// The first item with a blank value shows its name in the message and aborts before
			// anything is written.
			if (m.TAG.trim().length() < 1) {
				close(m.Name+"值有误!请确认!");
				return;
			}
		}
		try {
			int indexID = ConfigUtil.ReadInt(ConfigUtil.INDEXID);
			// The test-reverse flag is written by SQL to the SettingDatas row for the current
			// IndexID. The other values go to updataParamsALL in that method's own argument order
			// (9, 8, 7, 6, 1, 0, 4, 5, 2, 3).
			TmsSetting.getSingleton(getActivity()).update("update SettingDatas set STestReverse='" + ls.get(10).TAG + "' where IndexID=" + indexID);
			ConfigUtil.updataParamsALL(getActivity(), ls.get(9).TAG, ls.get(8).TAG, ls.get(7).TAG, ls.get(6).TAG, ls.get(1).TAG, ls.get(0).TAG, ls.get(4).TAG, ls.get(5).TAG, ls.get(2).TAG, ls.get(3).TAG, indexID);
			ConfigUtil.WriteString("waybillport", ls.get(11).TAG);
			ConfigUtil.WriteString("waybilltpdu", ls.get(12).TAG);
			// Runs only after every write succeeds; on an exception the error is logged and the
			// screen stays open.
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onDestroyView() {
		// The right button belongs to the activity's title bar, so it is hidden here before the
		// view goes away.
		rightButton.setVisibility(View.GONE);
		super.onDestroyView();
	}

}
