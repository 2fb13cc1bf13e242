/*
 * Builds or receives the transaction input object and fills it with card data before handing off
 * to a subclass. onCreate either creates a fresh PosInputDatas from plain intent extras when the
 * intent action matches, or takes a serialized PosInputDatas passed by the previous screen. When
 * the card reader base class calls showCardValues, the expiry, track data, card number and entry
 * mode are written into that same object, and then jumpActivity moves on. onCreate must therefore
 * have set posInputDatas before any card is read.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.MySound;

/**
 * 页面功能: 获取卡信息
 */
public abstract class CardActivity extends BaseCardActivity {




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With this action the object is built from the transType, id, transAmount and authCode
		// extras. Any other launch expects a ready-made PosInputDatas under the posInputDatas key.
		if("com.selderix.pos.activity.CardActivity".equals(getIntent().getAction())){
			int transType= getIntent().getIntExtra("transType", 0);
			// Maps transType to the stored transaction number: 1→1, 2→4, 3→3, 4→2, 5→9, 6→7,
			// 7→1010. A missing transType defaults to 0, and 0 or any unlisted value matches no
			// case, so posInputDatas keeps whatever value it already had.
			switch (transType) {
				case 1:
					posInputDatas=new PosInputDatas();
					posInputDatas.setiTransNo(1);
					posInputDatas.setsWayNumber(getIntent().getStringExtra("id"));
					posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
					break;
				case 2:
					posInputDatas=new PosInputDatas();
					posInputDatas.setiTransNo(4);
					posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
					posInputDatas.setPzNumber(getIntent().getStringExtra("authCode"));
					break;
				case 3:
					posInputDatas=new PosInputDatas();
					posInputDatas.setiTransNo(3);
					posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
					posInputDatas.setPzNumber(getIntent().getStringExtra("authCode"));
					break;
				case 4:
					posInputDatas=new PosInputDatas();
					posInputDatas.setiTransNo(2);
					posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
					break;
				case 5:
					posInputDatas=new PosInputDatas();
					posInputDatas.setsWayNumber(getIntent().getStringExtra("id"));
					// 交易编号
					posInputDatas.setiTransNo(9);
					break;
				case 6:
					// 结算
					posInputDatas=new PosInputDatas();
					posInputDatas.setiTransNo(7);
					break;
				case 7:
					posInputDatas = new PosInputDatas();
					posInputDatas.setiTransNo(1010);
					posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
					posInputDatas.setPzNumber(getIntent().getStringExtra("authCode"));
					break;
			}
		}else{
			posInputDatas= (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
		}
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called with the reader's result. Only cardType 1, 2 and 16 are handled; any other value
	 * changes nothing and calls nothing.
	 */
	@Override
	protected void showCardValues(String track1, String track2, String track3, String carNumber, int cardType, String file55) {
		//刷卡
		if (cardType == 1) {
			String szExpDate;
			try {
				//有效期
				int index1 = track2.indexOf("=");
				if (index1 != -1) {
					szExpDate = track2.substring(index1 + 1, index1 + 5);
					posInputDatas.setSzExpDate(szExpDate);
				}
				//磁道 二 和 三
				posInputDatas.setTrack2(track2);
				posInputDatas.setTrack3(track3);
				//卡号
				posInputDatas.setPan(carNumber);
				//交易方式
				posInputDatas.setSwipedMode((byte) 0x01);
				//扫描声音
				MySound.getMySound(this).scanSound();
				// jumpActivity runs only after every field is set. An exception thrown anywhere
				// above is caught and printed, so the hand-off is skipped.
				jumpActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if (cardType == 2) { //插卡
			// Inserted-card branch repeats the swipe steps and differs only in the entry mode
			// byte.
			String szExpDate;
			try{
				//有效期
				int index1=track2.indexOf("=");
				if(index1!=-1){
					szExpDate=track2.substring(index1+1,index1+5);
					posInputDatas.setSzExpDate(szExpDate);
				}
				//磁道 二 和 三
				posInputDatas.setTrack2(track2);
				posInputDatas.setTrack3(track3);
				//卡号
				posInputDatas.setPan(carNumber);
				//交易方式
				posInputDatas.setSwipedMode((byte)0x02);
				//扫描声音
				MySound.getMySound(this).scanSound();
				jumpActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (cardType==16) { //非接触（interac）
			// The contactless branch also stores file55 and plays no sound. It has no try block,
			// so an exception here reaches the caller of showCardValues.
			String szExpDate ;
			//有效期
			int index1=track2.indexOf("=");
			if(index1!=-1){
				szExpDate=track2.substring(index1+1,index1+5);
				posInputDatas.setSzExpDate(szExpDate);
			}
			//非接触（interac）
			posInputDatas.setSwipedMode((byte)0x10);
			//磁道 二 和 三
			posInputDatas.setTrack2(track2);
			posInputDatas.setTrack3(track3);
			//卡号
			posInputDatas.setPan(carNumber);
			//55域
			posInputDatas.setFile55(file55);
			jumpActivity();
		}
	}

	/**
	 * Subclasses decide where to go once posInputDatas holds the card data. It is called from each
	 * of the three handled card branches.
	 */
	protected abstract void jumpActivity();
}
