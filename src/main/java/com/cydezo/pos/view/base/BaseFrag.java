/*
 * Base fragment whose main-looper handler lets any thread end a progress dialog: close() posts
 * what=-1 to dismiss it, close(String) posts what=0 to dismiss it and pass the text to msg.ss, and
 * what=1 goes to the setHandler hook that subclasses override.
 */
package com.cydezo.pos.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydezo.pos.view.ProgressUtil;
import com.cydezo.pos.view.utils.msg;

public abstract class BaseFrag extends Fragment implements View.OnClickListener {

	@Override
	public abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public View load(int layout) {
		// With a null parent, the layout root's layout_ attributes are not applied.
		return LayoutInflater.from(getActivity()).inflate(layout, null);
	}

	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				setHandler(m);
				break;
			case -1:
				ProgressUtil.dismissProgress();
				break;
			case 0:
				ProgressUtil.dismissProgress();
				msg.ss(""+m.obj);
				break;
			}
		}
	};

	protected void setHandler(Message msg) {
	}

	public void close() {
		handler.sendMessage(handler.obtainMessage(-1));
	}
	public void close(String s) {
		handler.sendMessage(handler.obtainMessage(0,s));
	}
}
