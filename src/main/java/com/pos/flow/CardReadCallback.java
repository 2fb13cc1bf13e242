/*
 * Handles the result of a card read started by StartCardReadTask and reports it to the host's
 * mainThreadListener. For a swipe, it reads three tracks through the swiper module, stores the
 * resulting client and its texts on the host, and passes the converted tracks on. For a chip, it
 * marks the read as done and reports success. An empty type list is reported as a user cancel
 * (101), a CardException as a timeout (100), and any other exception as a failure (0).
 */
package com.pos.flow;

import android.os.Handler;

import com.pos.core.CardException;
import com.pos.core.CommandType;
import com.pos.core.event.ResultListener;
import com.pos.core.module.common.cardreader.CardReadResult;
import com.pos.core.module.common.pininput.PinInputLength;
import com.pos.core.module.common.swiper.SwipeDevice;
import com.pos.core.module.common.swiper.SwipeTrack;

/**
 * 
 * 刷卡结果回调处理过程
 * 
 * 
 */
class CardReadCallback implements ResultListener<CardReadResult> {

	final StartCardReadTask task;
	private final boolean useUnionPay;

	CardReadCallback(StartCardReadTask task, boolean useUnionPay) {
		this.task = task;
		this.useUnionPay = useUnionPay;
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onResult(CardReadResult cardReadResult, Handler handler) {
		try {
			CommandType[] types = cardReadResult.getCardTypes();
			if (types != null && types.length > 0) {

				// 按检测到的第一种卡类型处理
				switch (types[0]) {
				case COMMON_SWIPER:
					task.host.cardReadDone = false;
					SwipeDevice swiper = (SwipeDevice) this.task.host.cardReaderClient
							.getModule(CommandType.COMMON_SWIPER);					
					SwipeTrack[] tracks = new SwipeTrack[] {
							SwipeTrack.READ_FIRST_TRACK,
							SwipeTrack.READ_SECOND_TRACK,
							SwipeTrack.READ_THIRD_TRACK };					
					// useUnionPay is the autoCancel flag from StartCardReadTask. When it is true,
					// the tracks are read with a PinInputLength of 18 and the "BY_UNIONPAY_MODEL"
					// mode string.
					if (useUnionPay) {
						this.task.host.pinClient = swiper.readTracksByModel(tracks, new PinInputLength(
								18), "BY_UNIONPAY_MODEL");
					} else {
						this.task.host.pinClient = swiper.readTracks(tracks);
					}
					// Both texts come from the pinClient just assigned to the host, so that
					// assignment must run first.
					this.task.host.lastPinText = task.host.pinClient.getCardInfo().getPinText();
					this.task.host.lastCardText = task.host.pinClient.getCardInfo().getCardText();

					// 保存磁道信息
					this.task.host.mainThreadListener.onGetExtraInfo(
							task.host.bytesToString(task.host.pinClient.getFirstTrack()),
							task.host.bytesToString(task.host.pinClient.getSecondTrack()),
							task.host.bytesToString(task.host.pinClient.getThirdTrack()));
					break;
				case COMMON_ICCARD:
					// 标记为刷卡已完成
					task.host.cardReadDone = true;
					// 通知插卡结果
					task.host.mainThreadListener.onCheckCardSucc();
					break;
				default:
					break;
				}
			} else {
				task.host.mainThreadListener.onError(
						101, "用户取消刷卡");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof CardException) {
				task.host.mainThreadListener.onError(
						100, "刷卡超时");
			} else {
				task.host.mainThreadListener.onError(
						0, "刷卡失败");
			}
		}

	}

}
