/*
 * Shows the terminal's communication settings as editable rows in a one-column grid and saves them
 * when the title-bar right button is tapped. The settings are the host IP, a port and TPDU for
 * Ulink, a port and TPDU for waybills, a timeout and a reversal count. onCreateView sets up the
 * shared title bar, calls load() to fill oldparams, then builds one MenuItem per value in a fixed
 * order. The adapter copies each edit back into its MenuItem's TAG, and loadSave() reads those
 * TAGs by position and writes them through ConfigUtil. The item order in onCreateView and the
 * indexes in loadSave must stay in step.
 */
package com.cydezo.pos.view.frag;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class CommSettingFrag extends BaseFrag implements AdapterView.OnItemClickListener {

    GridView gv_val;
    /**
     * Seven current values in display order, or null if reading them in load() threw.
     */
    String[] oldparams;
    Adp<MenuItem> adp;
    View view,view2;
    /**
     * Belongs to the activity's title bar, not to this fragment's layout, so onDestroyView hides
     * it again.
     */
    ImageButton rightButton;
    List<MenuItem> items;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = load(R.layout.frag_gv);
        gv_val = (GridView) view.findViewById(R.id.gv_val);
        gv_val.setHorizontalSpacing(0);
        gv_val.setVerticalSpacing(0);
        gv_val.setPadding(0, 0, 0, 0);

        ((NavAty) getActivity()).setTitle("通讯参数设置");

        // Reuses the activity's right title button as the save button; clicks reach onClick below.
        rightButton= (ImageButton) getActivity().findViewById(R.id.imgbtn_title_right);
        rightButton.setImageResource(com.selderix.pos.R.drawable.check_on_circle);
        rightButton.setOnClickListener(this);

        view2 = getActivity().findViewById(R.id.txt_title_left);
        view2.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        // The left title view gets a click listener but stays hidden while this screen shows.
        view2.setVisibility(View.INVISIBLE);


        items = new ArrayList<MenuItem>();
        // If load() threw, oldparams is still null, so the fragment goes back and returns no view.
        load();
        if (oldparams == null || oldparams.length == 0) {
            FragUtil.back(getActivity());
            return null;
        }
        // Val "1" selects the edit-text row layout in the adapter. The positions are fixed: 0 IP,
        // 1 Ulink port, 2 Ulink TPDU, 3 waybill port, 4 waybill TPDU, 5 timeout, 6 reversal count.
        items.add(new MenuItem("IP地址", oldparams[0],"1"));
        items.add(new MenuItem("Ulink端口号", oldparams[1],"1"));
        items.add(new MenuItem("Ulink_TPDU", oldparams[2],"1"));
        items.add(new MenuItem("物流端口号", oldparams[3],"1"));
        items.add(new MenuItem("物流TPDU", oldparams[4],"1"));
        items.add(new MenuItem("超时时间", oldparams[5],"1"));
        items.add(new MenuItem("冲正次数", oldparams[6],"1"));

        // Each setView call inflates a new row. Val "1" gives a labelled edit field, and any other
        // Val gives a checkbox whose state is stored in TAG.
        adp = new Adp<MenuItem>(items, getActivity()) {
            @Override
            protected View setView(final int i, View view) {
                View view2;
                if (list.get(i).Val.equals("1")){
                    view2= load(R.layout.menu_gv_item2);
                }else {
                    view2= load(R.layout.menu_gv_item3);
                }
                view2.setBackgroundColor(CommSettingFrag.this.getResources().getColor(android.R.color.transparent));
                if (list.get(i).Val.equals("1")) {
                    st(view2, R.id.txt_num,list.get(i).Name);
                    final ClearEditText editText = (ClearEditText) view2.findViewById(R.id.cetxt_txt);
                    editText.setText(list.get(i).TAG);
                    // The keyboard is picked from the current value: "8080" gets the number
                    // keyboard, a dotted IPv4 string gets the phone-class keyboard, and anything
                    // else keeps the layout default.
                    if (StringUtil.isNumberString(list.get(i).TAG) || i == 11) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (StringUtil.isIpv4(list.get(i).TAG)) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    editText.addTextChangedListener(new TxtChange() {
                        @Override
                        public void After(String v) {
                            // Empty text is not stored, so clearing a field leaves the previous
                            // TAG (for example "8080") in place. Text of only spaces is trimmed
                            // and stored as "".
                            if (v.length() > 0) {
                                list.get(i).TAG = v.trim();
                            }
                        }
                    });
                } else {
                    final CheckBox box = (CheckBox) view2.findViewById(R.id.chb_msg);


                    // If TAG is null, equals throws and the box keeps its default state and text.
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
                            // Stores the checkbox as "1" or "0", the same form used when reading
                            // it.
                            list.get(i).TAG = box.isChecked() ? "1" : "0";
                        }
                    });
                }
                return view2;
            }
        };
        gv_val.setNumColumns(1);
        gv_val.setAdapter(adp);
        gv_val.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the title-bar changes made in onCreateView before the parent screen comes back.
        rightButton.setVisibility(View.GONE);
        ((NavAty) getActivity()).setTitle("参数设置");
        super.onDestroyView();
    }

    /**
     * The waybill port and TPDU fall back to the Ulink port and TPDU while their stored strings
     * are empty. Any exception leaves oldparams unset.
     */
    private void load() {
        try {
            oldparams = new String[]{ConfigUtil.getsIPAddr(getActivity()),
                    ConfigUtil.getsIPport(getActivity()),
                    ConfigUtil.getsTPDU(getActivity()),
                    TextUtils.equals(ConfigUtil.ReadString("waybillport"), "") ? ConfigUtil.getsIPport(getActivity()) : ConfigUtil.ReadString("waybillport"),
                    TextUtils.equals(ConfigUtil.ReadString("waybilltpdu"), "") ? ConfigUtil.getsTPDU(getActivity()) : ConfigUtil.ReadString("waybilltpdu"),
                    ConfigUtil.getiCommWaitTime(getActivity()),
                    ConfigUtil.getiReReverseTimes(getActivity())};
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row clicks do nothing; editing happens in each row's own widgets.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_title_left:
                ((NavAty) getActivity()).showingFragment = FragUtil.showFragment(this, new KeySettingFrag(), R.id.layout_val, getActivity());
                break;
            case R.id.imgbtn_title_right:
                loadSave();
                break;
        }

    }

    /**
     * Stops at the first row whose trimmed TAG is empty, naming it via close() and saving nothing.
     * Otherwise it saves everything and navigates back.
     */
    private void loadSave() {
        final List<MenuItem> menuItems = adp.getList();
        for (MenuItem m : menuItems) {
            if (m.TAG.trim().length() < 1) {
                close(m.Name + "值有误!请确认!");
                return;
            }
        }
        try {
            // The argument order differs from the list order: TPDU (2), IP (0), port (1), timeout
            // (5), reversal count (6).
            ConfigUtil.updateParams(getActivity(), menuItems.get(2).TAG, menuItems.get(0).TAG, menuItems.get(1).TAG,
                    menuItems.get(5).TAG, menuItems.get(6).TAG);
            ConfigUtil.WriteString("waybillport",menuItems.get(3).TAG);
            ConfigUtil.WriteString("waybilltpdu",menuItems.get(4).TAG);
            FragUtil.back(getActivity());
        } catch (Exception e) {
            // On failure the screen stays open, so the user can try again.
            e.printStackTrace();
        }
    }
}
