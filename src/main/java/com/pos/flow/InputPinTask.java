/*
 * Runs one PIN entry on the PIN pad, using the account data that DeviceDriver holds from an
 * earlier card read. If lastPinText is null or empty, no entry is started and error 0 is reported.
 * cardReadDone chooses what goes to startPinInput: the account text when true, or the stored hash
 * lastCardText when false. A successful result becomes a 16-character hex PIN block sent through
 * onNotifyString. Cancellation or a null result gives error 101, other failures give 0, and a
 * CardException gives 100.
 */
package com.pos.flow;

import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.pininput.PinAccountType;
import com.pos.sdk.module.common.pininput.PinInputDevice;
import com.pos.sdk.module.common.pininput.PinInputFormat;
import com.pos.sdk.module.common.pininput.PinInputLength;
import com.pos.sdk.module.common.pininput.PinInputResult;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 输入Pin任务类
 * 功能说明：获取本次交易的交易密码
 */
class InputPinTask implements Runnable {


    /**
     * 构造方法
     * @param owner 所属对象
     */
    InputPinTask(DeviceDriver owner) {
        this.owner = owner;
    }

    final DeviceDriver owner;




    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try{
            if(owner.lastPinText != null && !owner.lastPinText.equals("")){
                // A 10-byte buffer filled with the ASCII character 'F' is handed to startPinInput.
                byte[] pinBuffer = new byte[10];
                Arrays.fill(pinBuffer, (byte)'F');
                PinInputDevice pin = (PinInputDevice)(owner.cardReaderClient.getDevice(CommandType.COMMON_PININPUT));
                PinAccountType accountType = PinAccountType.USE_ACCOUNT;//使用交易帐号计算pin密码
                String lastText = owner.lastPinText;
                // When cardReadDone is false, both the account type and the text switch together,
                // so the hash is never sent with USE_ACCOUNT.
                if(!owner.cardReadDone){//否则使用帐号散列数据计算pin密码
                    accountType = PinAccountType.USE_ACCT_HASH;
                    lastText = owner.lastCardText;
                }
                // Passed as they stand: length object 17, MKSK format, the chosen account type and
                // text, the value 6, the buffer, true, an empty string, and a timeout of 1*60 = 60
                // seconds.
                PinInputResult result = pin.startPinInput(
                        new PinInputLength(17),
                        PinInputFormat.MKSK,
                        accountType,
                        lastText, 6,
                        pinBuffer,
                        true,
                        "", 1*60, TimeUnit.SECONDS);
                if (result == null) {//获取pin结果失败
                    owner.mainThreadListener.onError(101, "");//回调逻辑处理，取消交易
                }
                else{
                    if(result.isUserCanceled()){//用户取消Pin输入
                        owner.mainThreadListener.onError(101, "");//回调逻辑处理，取消交易
                        // Returning here stops the later checks, so a cancelled entry produces
                        // exactly one callback.
                        return;
                    }
                    // An attached exception is only printed. Flow continues to isSuccess, so a
                    // result that carries an exception but reports success still yields a PIN
                    // block.
                    if (result.hasException()) {
                        Throwable e = result.getException();
                        System.out.println(e.getLocalizedMessage());//发生异常，记录日志
                    }
                    if (result.isSuccess()) {
                        // substring(0, 16) keeps the first 16 hex characters. It throws
                        // StringIndexOutOfBoundsException if there are fewer, and the catch
                        // reports that as error 0.
                        String pinBlock = owner.bytesToHex(result.getEncryptedPin()).substring(0, 16);
                        // A block of sixteen '0' characters is replaced by sixteen 'F' characters
                        // before it is reported.
                        if(pinBlock.equals("0000000000000000")){
                            pinBlock = "FFFFFFFFFFFFFFFF";
                        }
                        owner.mainThreadListener.onNotifyString(pinBlock);//回调逻辑处理，PinBlock计算成功
                    } else {
                        owner.mainThreadListener.onError(0, "");//回调逻辑处理，取消交易
                    }
                }
            }
            else{//未刷卡就请求Pin输入
                // Reached when no account was saved, for example when PIN entry is requested
                // before any swipe.
                owner.mainThreadListener.onError(0, "");//回调逻辑处理，取消交易
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            // Same mapping as the swipe listener: CardException gives 100, anything else gives 0.
            if(ex instanceof CardException){
                owner.mainThreadListener.onError(100, "");//回调逻辑处理，设备调用异常
            }
            else{
                owner.mainThreadListener.onError(0, "");//回调逻辑处理，取消交易
            }
        }
    }
}
