/*
 * Shows a settings menu whose buttons either swap another settings fragment into the host NavAty's
 * R.id.layout_val container, start an IC card download through PosManager, or open LogListAty.
 * Each fragment shown through FragUtil.showFragment is stored in NavAty.showingFragment.
 * onHiddenChanged puts this fragment back there when it becomes visible again, so the activity's
 * current fragment follows what is on screen.
 */
package com.cydezo.pos.view.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.aty.LogListAty;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.FragUtil;
import com.selderix.dahuapos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.custom.MyToast;

public class KeySettingFrag extends BaseFrag {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = load(R.layout.frg_keysetting);
		// Registers this fragment as the click handler for every menu entry; merManage has no case
		// in onClick, so its click falls to default and does nothing.
		view.findViewById(R.id.terSetting).setOnClickListener(this);
		view.findViewById(R.id.merManage).setOnClickListener(this);
		view.findViewById(R.id.commSetting).setOnClickListener(this);
		view.findViewById(R.id.keyParam).setOnClickListener(this);
		view.findViewById(R.id.iccParasDown).setOnClickListener(this);
		view.findViewById(R.id.iccCapkDown).setOnClickListener(this);
		view.findViewById(R.id.uplog).setOnClickListener(this);
		((NavAty)getActivity()).setTitle("参数设置");
		// Hides both title-bar controls of the host activity; SysSettingsFrag makes them visible
		// again for its own use.
		getActivity().findViewById(R.id.txt_title_left).setVisibility(View.GONE);
		getActivity().findViewById(R.id.imgbtn_title_right).setVisibility(View.GONE);
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyParam:
			((NavAty)getActivity()).showingFragment=FragUtil.showFragment(this, new WaybillFrag(), R.id.layout_val, getActivity());
			break;
		case R.id.terSetting:
			((NavAty)getActivity()).showingFragment=FragUtil.showFragment(this, new TermSettingFrag(), R.id.layout_val, getActivity());
			break;
		case R.id.commSetting:
			((NavAty)getActivity()).showingFragment=FragUtil.showFragment(this, new CommSettingFrag(), R.id.layout_val, getActivity());
			break;
		case R.id.iccParasDown:
			iccParasDown();
			break;
		case R.id.iccCapkDown:
			iccCapkDown();
			break;
		case R.id.uplog:
			// No break follows, so control falls into default, which only breaks; the outcome is
			// the same.
			ToActivity.toActivity(getActivity(), LogListAty.class);
		default:
			break;
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reclaims NavAty.showingFragment when this fragment is shown again after another one
		// covered it.
		if (!hidden) ((NavAty)getActivity()).showingFragment=KeySettingFrag.this;
	}
	
	
	private void iccCapkDown() {
		 // Starts the download with an empty PosInputDatas; the callback ignores the returned
		 // message and shows the same completion toast whatever the result.
		 PosInputDatas posInputDatas = new PosInputDatas();
		PosManager.iccCapkDownTask(getActivity(), new PosEveCallBack() {

			@Override
			public void onEventComplete(StIOS8583 stIOS8583) {
				MyToast.showToast(getActivity(), "下载结束", 0);
			}
		}, posInputDatas);
	}
	private void iccParasDown() {
		// Same pattern as iccCapkDown: empty input, and a toast on completion whether the reply
		// reports success or not.
		PosInputDatas posInputDatas = new PosInputDatas();
		PosManager.iccParasDownTask(getActivity(), new PosEveCallBack() {
			
			@Override
			public void onEventComplete(StIOS8583 stIOS8583) {
				MyToast.showToast(getActivity(), "下载结束", 0);
			}
		}, posInputDatas);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
