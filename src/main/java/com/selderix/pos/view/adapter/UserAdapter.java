/*
 * Adapts a list of ManageUser records to rows that show each user's code and a level label derived
 * from its type. The list is held by reference, and getCount, getItem and getView all read it
 * directly. Row views are recycled, with a ViewHolder kept as each row's tag.
 */
package com.selderix.pos.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.db.model.ManageUser;

import java.util.List;

/**
 * 权限管理列表
 */
public class UserAdapter extends BaseAdapter {

	private List<ManageUser> listDatas;
	private Context context;

	public UserAdapter(Context context, List<ManageUser> listDatas) {
		this.context = context;
		this.listDatas = listDatas;
	}

	/**
	 * This only swaps the list; the caller must call notifyDataSetChanged before the view redraws.
	 */
	public void setListDatas(List<ManageUser> listDatas) {
		this.listDatas = listDatas;
	}



	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its holder created only when no recycled view is given; a
		// recycled view reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.all_user_delete, null);
			viewHolder = new ViewHolder();
			viewHolder.all_quary_bianhao = (TextView) convertView
					.findViewById(R.id.all_quary_bianhao);
			viewHolder.all_quary_type = (TextView) convertView
					.findViewById(R.id.all_quary_type);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.all_quary_bianhao.setText("编    号: "
				+ listDatas.get(position).getCode());
		viewHolder.all_quary_type
				.setText("级    别: " + getZhuGuan(listDatas.get(position).getType()));

		return convertView;
	}

	/**
	 * Type 0 is administrator, 1 is supervisor and 2 is operator. Any other value returns an empty
	 * string, so the row shows only the label prefix.
	 */
	public String getZhuGuan(int type) {
		String typpa = "";
		switch (type) {
		case 0:
			typpa = "管理员";
			break;
		case 1:
			typpa = "主管";
			break;
		case 2:
			typpa = "操作员";
			break;
		}
		return typpa;
	}

	/**
	 * Caches a row's two text views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView all_quary_bianhao;
		TextView all_quary_type;

	}
}
