/*
 * Builds a grid menu from MenuItem objects drawn by an Adp adapter and routes item clicks by
 * position either to an activity start or to a fragment switch through NavAty. The isStartting
 * flag turns away a click that arrives while it is set; onItemClick sets it at its start and
 * clears it at its end.
 */
package com.cydezo.pos.view.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydezo.pos.model.MenuItem;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.aty.manage.TradesAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFrag extends BaseFrag implements AdapterView.OnItemClickListener {
	View view;
	GridView gv_val;
	List<MenuItem> items;
	Adp<MenuItem> adp;
	boolean isStartting=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = load(R.layout.frag_gv);
		gv_val = (GridView) Find(R.id.gv_val);
		
		((NavAty) getActivity()).setTitle("主菜单");
		items = new ArrayList<MenuItem>();
		items.add(new MenuItem("交易记录"));
		// setView reuses a recycled cell when given one, otherwise inflates menu_gv_item1, and
		// labels each cell with its 1-based position, e.g. index 0 shows "1 . " beside the item
		// name.
		adp = new Adp<MenuItem>(items, getActivity()) {
			
			@Override
			protected View setView(int i, View v) {
				v=v==null?load(R.layout.menu_gv_item1):v;
				v.setBackgroundResource(R.drawable.btn_blue);
				v.getBackground().setAlpha(200);
				st(v, R.id.txt_num,(i + 1) + " . ");
				st(v, R.id.txt_msg, list.get(i).Name);
				return v;
			}
		};
		gv_val.setAdapter(adp);
		gv_val.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		Intent intent=null;
		if (isStartting) {
			msg.ss("正在跳转,请稍候");
			return;
		}
		isStartting=true;
		// Positions follow the order in which items were added; position 0 is the only entry in
		// the list built above, and it opens TradesAty.
		switch (i) {
		case 0:
			intent=new Intent(getActivity(),TradesAty.class);
			break;
		case 1:
			((NavAty) getActivity()).SwitchFrag(this, new ManagerMenuFrag());
			break;
		case 2:
			intent=new Intent(getActivity(),TradesAty.class);
			
		default:
			break;
		}
		// Only cases that built an intent start an activity; the fragment switch leaves intent
		// null.
		if (intent!=null)startActivity(intent);
		isStartting=false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Restores the title because fragments shown over this one may have replaced it.
		if (!hidden) {
			((NavAty) getActivity()).showingFragment=MainMenuFrag.this;
			((NavAty) getActivity()).setTitle("主菜单");
		}
	}

	private View Find(int id) {
		return view.findViewById(id);
	}
}
