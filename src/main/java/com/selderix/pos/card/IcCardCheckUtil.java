/*
 * Waits for a chip card to be taken out. A background thread polls UROPElibJni.ICCCheck and shows
 * a remove-card prompt if a card is present. It beeps every half second while ICCCheck returns 0,
 * and once it doesn't, it closes the prompt and calls the listener on the UI thread.
 */
package com.selderix.pos.card;

import android.app.Activity;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.MySound;
import com.selderix.pos.utils.ViewUtil;

public class IcCardCheckUtil {

	/**
	 * Shared by all calls: checkIc sets it to true, and a polling thread clears it on removal,
	 * which also ends any other polling loop still running.
	 */
	static boolean isTrue = true;

	public static void checkIc(final Activity context, final CardStatusListener listener) {
		isTrue = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] rsp = new byte[4];
				int ret = UROPElibJni.ICCCheck(rsp);
				if (ret == 0) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ViewUtil.showProgress_Circle_c(context, "", "请取卡");
						}
					});
				}

				// poll until the card is removed, beeping while it is still inserted
				while (isTrue) {
					try {
						ret = UROPElibJni.ICCCheck(rsp);
						if (ret == 0) {
							Thread.sleep(500);
							MySound.getMySound(context).scanSound();
						} else {
							isTrue = false;
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ViewUtil.dismissProgress();
									if (listener != null) {
										listener.onCardOut();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public interface CardStatusListener {

		void onCardOut();
	}

}
