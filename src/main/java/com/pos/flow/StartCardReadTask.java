/*
 * Starts a card read on the card-reader module. It builds the prompt from the amount, the
 * transaction type and the requested card kind, chooses which readers to search, and hands a
 * CardReadCallback to readCard with the timeout in milliseconds. The callback delivers the card
 * result. This task reports only errors thrown while starting the read: 100 for a CardException
 * and 0 for anything else.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.pos.core.CardException;
import com.pos.core.CommandType;
import com.pos.core.module.common.cardreader.CardReaderDevice;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 用于启动刷卡
 * 
 * 
 */
class StartCardReadTask implements Runnable {
	final DeviceDriver host;
	private final int amount;
	private final String transType;
	private final ReaderEmvL1.RequestCardType cardType;
	private final int timeout;
	private final boolean autoCancel;

	StartCardReadTask(DeviceDriver host, int amount, String transType, ReaderEmvL1.RequestCardType cardType,
			int timeout, boolean autoCancel) {
		this.host = host;
		this.amount = amount;
		this.transType = transType;
		this.cardType = cardType;
		this.timeout = timeout;
		this.autoCancel = autoCancel;
	}

	@Override
	public void run() {
		try {
			CardReaderDevice paymentServer = (CardReaderDevice) this.host.cardReaderClient
					.getModule(CommandType.COMMON_CARDREADER);

			// 默认为刷卡/插卡
			CommandType[] searchCards = new CommandType[] {
					CommandType.COMMON_SWIPER, CommandType.COMMON_ICCARD };

			// amount counts hundredths. For example, 1234 divided by 100 gives 12.34, and 100
			// becomes 1.00 after setScale(2).
			BigDecimal amt = new BigDecimal(this.amount).divide(new BigDecimal(
					100)).setScale(2);

			String p = "";
			// A zero or negative amount leaves out the amount line, so the prompt begins with the
			// transaction type.
			if (this.amount > 0) {
				p = p + "交易金额:" + amt.toString() + "元\n";
			}

			p = p + "交易类型:" + this.transType + "\n";

			String pl = "";
			// Each listed card kind sets both the prompt line and the reader list. A kind without
			// a case keeps the swipe-plus-chip default with no prompt line. A null cardType throws
			// and is reported as error 0.
			switch (this.cardType) {
			case MAGNETIC_CARD:
				pl = "请刷卡";
				searchCards = new CommandType[] { CommandType.COMMON_SWIPER };
				break;
			case IC_CARD:
				pl = "请插卡";
				searchCards = new CommandType[] { CommandType.COMMON_ICCARD };
				break;
			case MAGNETIC_IC_CARD:
				pl = "请刷卡/插卡";
				searchCards = new CommandType[] { CommandType.COMMON_SWIPER,
						CommandType.COMMON_ICCARD };
				break;
			case RF_CARD:
				pl = "请挥卡";
				searchCards = new CommandType[] { CommandType.COMMON_NCCARD };
				break;
			case MAGNETIC_IC_RF_CARD:
				searchCards = new CommandType[] { CommandType.COMMON_SWIPER,
						CommandType.COMMON_ICCARD, CommandType.COMMON_NCCARD };
				pl = "请刷卡/插卡/挥卡";
				break;
			}

			p = p + pl;

			// autoCancel becomes the callback's useUnionPay flag, which selects how swiped tracks
			// are read.
			paymentServer.readCard(searchCards, this.timeout, TimeUnit.MILLISECONDS,
					p, new CardReadCallback(this, autoCancel), 1);

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof CardException) {
				host.mainThreadListener.onError(
						100, "刷卡超时");
			} else {
				host.mainThreadListener.onError(
						0, "刷卡失败");
			}
		}
	}
}
