/*
 * Handles the card reader's completion callback. When the first reported module is the swiper, it
 * reads all three magnetic tracks and stores the result on the owner's owner for the later PIN
 * step. The unionPayMode flag, fixed at construction, chooses between readTracksWithKey and
 * readTracks. The read object goes into pinClient, its account into lastPinText and its account
 * hash into lastCardText, and the three tracks are passed to mainThreadListener.onGetExtraInfo. An
 * empty module list is reported as error 101, and exceptions as 100 or 0.
 */
package com.pos.flow;

import android.os.Handler;
import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.event.DeviceEvent;
import com.pos.sdk.event.ResultListener;
import com.pos.sdk.module.common.cardreader.CardReadResult;
import com.pos.sdk.module.common.pininput.PinInputLength;
import com.pos.sdk.module.common.swiper.SwipeDevice;
import com.pos.sdk.module.common.swiper.SwipeTrack;

/**
 * 刷卡读卡结果监听器实现类
 */
class CardSwipeListener implements ResultListener {

    /**
     * Set once in the constructor and consulted only to pick which track-read call is made.
     */
    private final boolean unionPayMode;
    final CardReaderPromptTask owner;


    /**
     * 构造方法
     * @param owner 所属对象
     * @param unionPayMode 是否银联模式
     */
    CardSwipeListener(CardReaderPromptTask owner, boolean unionPayMode) {
        this.owner = owner;
        this.unionPayMode = unionPayMode;
    }


    /**
     * 获取读卡器结果关联的handler对象
     * @return 关联的handler对象
     */
    @Override
    public Handler getHandler() {
        // Returns null, so this listener supplies no Handler of its own.
        return null;
    }


    /**
     * 监听器回调方法
     * @param result 读卡器执行完成后的结果对象
     * @param arg1 关联的handler对象
     */
    @Override
    public void onCardRead(DeviceEvent result, Handler arg1) {
        // The event is cast without a check. A DeviceEvent that is not a CardReadResult throws
        // ClassCastException here, before handleSwipeResult's try block can catch it.
        handleSwipeResult((CardReadResult)result, arg1);
    }

    /**
     * 处理刷卡结果
     * @param result 读卡器执行完成后的结果对象
     * @param handler 关联的handler对象
     */
    public void handleSwipeResult(CardReadResult result, Handler handler){
        try{
            CommandType [] deviceTypes = result.getCommandTypes(); //获取本次读卡的模块类型
            // Only the first module type is examined. A null or empty array goes to the else
            // branch and is reported as the user cancelling, error 101.
            if(deviceTypes != null && deviceTypes.length > 0){
                switch (deviceTypes[0]){//判断获取到的模块类型
                    case COMMON_SWIPER:{
                        // Cleared before the read, so it is already false if the track read below
                        // throws.
                        owner.owner.cardReadDone = false;
                        //刷卡
                        SwipeDevice swipeDevice = (SwipeDevice)owner.owner.cardReaderClient.getDevice(CommandType.COMMON_SWIPER);
                        // All three tracks are requested, in first, second, third order.
                        SwipeTrack []swipeTrack = new SwipeTrack[] { SwipeTrack.READ_FIRST_TRACK, SwipeTrack.READ_SECOND_TRACK, SwipeTrack.READ_THIRD_TRACK };
                        //是银联模式，则调用银联模式的刷卡获取磁条帐号方法
                        if (unionPayMode) {
                            // PinInputLength(18) and the mode string are passed to the SDK
                            // unchanged.
                            owner.owner.pinClient = swipeDevice.readTracksWithKey(swipeTrack, new PinInputLength(18), "BY_UNIONPAY_MODEL");
                        }
                        else { //否则，调用标准的获取磁条帐号方法
                            owner.owner.pinClient = swipeDevice.readTracks(swipeTrack);
                        }
                        //为了之后的pin输入，在这里保存刷卡获取到的帐号数据。
                        owner.owner.lastPinText = owner.owner.pinClient.getAccountInfo().getAccount();
                        owner.owner.lastCardText = owner.owner.pinClient.getAccountInfo().getAccountHash();
                        // Each track goes through bytesToString, and the three strings are passed
                        // in track order.
                        owner.owner.mainThreadListener.onGetExtraInfo(
                                owner.owner.bytesToString(owner.owner.pinClient.getFirstTrack()),
                                owner.owner.bytesToString(owner.owner.pinClient.getSecondTrack()),
                                owner.owner.bytesToString(owner.owner.pinClient.getThirdTrack()));
                        break;
                    }
                    // Any other module type is ignored and no callback is made.
                    default: break;
                }
            }else{
                owner.owner.mainThreadListener.onError(101, "用户取消刷卡");
            }

        }catch (Exception e){
            e.printStackTrace();
            // A CardException maps to code 100 and any other exception to code 0, both with an
            // empty message.
            if(e instanceof CardException){
                owner.owner.mainThreadListener.onError(100, "");
            }
            else{
                owner.owner.mainThreadListener.onError(0, "");
            }
        }
    }


}
