/*
 * Static helpers that copy values from an EmvResult into TLV buffers under fixed numeric tags.
 * They build a full request, a short one, a detail one that depends on an issuer script result,
 * and an empty one, plus a byte padder. Each builder starts from ByteUtils.newTlvBuffer and puts
 * entries in the order written.
 */
package com.pos.flow.codec;

import com.pos.sdk.module.common.emv.EmvResult;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

import java.util.Arrays;

public class FlowRequestBuilder {

    public static TlvBuffer buildRequest(EmvResult transData) {
        TlvBuffer command = ByteUtils.newTlvBuffer();

        command.put(40742,transData.getAppCryptogram());

        String.valueOf(transData.getCryptogramInfoData());
        command.put(40743,new byte[]{transData.getCryptogramInfoData()});

        command.put(40720,transData.getIssuerAppData());

        command.put(40759,transData.getUnpredictableNumber());
        command.put(40758,transData.getAppTransactionCounter());


        command.put(149,transData.getTermVerificationResults());
        command.put(154, transData.getTransactionDate());
        command.put(156, String.valueOf(transData.getTransactionType()));

        // The amount string is parsed as an int, so it must be plain decimal digits within int
        // range; anything else, or null, throws NumberFormatException out of buildRequest.
        command.put(40706, ByteUtils.toBcd(Integer.parseInt(transData.getAmountAuthorised()), 12, true));

        command.put(24362,transData.getCurrencyCode());
        command.put(130, transData.getAppInterchangeProfile());
        command.put(40730,transData.getTerminalCountryCode());


        command.put(40707,ByteUtils.toBcd(Integer.parseInt(transData.getAmountOther()),12,true));

        command.put(40755,transData.getTerminalCapabilities());
        command.put(40756,transData.getCvmResults());
        command.put(40757,transData.getTerminalType());

        // The serial number is converted with the platform default charset; a null serial throws.
        command.put(40734,transData.getInterfaceDeviceSerialNumber().getBytes());


        command.put(132,transData.getDedicatedFileName());
        // The version number string is parsed the same way as the amounts but packed with length 4
        // instead of 12.
        command.put(40713,ByteUtils.toBcd(Integer.parseInt(transData.getAppVersionNumber()),4,true));
        command.put(40769,transData.getTransactionSequenceCounter());





        return command;
    }



    // pads to a multiple of 8 bytes, each pad byte holding the pad length
    public static byte[] padToBlock(byte[] data) {

        // Null and empty input both return null rather than an 8-byte block.
        if(data == null || data.length == 0){
            return null;
        }

        // Input already a multiple of 8 still gets a full block: 13 bytes give 8-5=3 pad bytes of
        // value 3 (16 total), while 16 bytes give 8 pad bytes of value 8 (24 total).
        int paddingLength = 8 - data.length % 8;
        byte[] padding = new byte[paddingLength];
        Arrays.fill(padding, (byte)paddingLength);

        return ByteUtils.concat(data, padding);
    }


    public static TlvBuffer buildShortRequest(EmvResult data){
        TlvBuffer buffer = ByteUtils.newTlvBuffer();
        buffer.put(40743,new byte[]{data.getCryptogramInfoData()});
        buffer.put(40758, data.getAppTransactionCounter());
        buffer.put(40759, data.getUnpredictableNumber());
        buffer.put(149,data.getTermVerificationResults());
        buffer.put(154, data.getTransactionDate());
        buffer.put(156, String.valueOf(data.getTransactionType()));
        return buffer;
    }

    public static TlvBuffer buildDetailRequest(EmvResult data){
        TlvBuffer buffer = ByteUtils.newTlvBuffer();
        // With no issuer script result this returns null rather than an empty buffer, so callers
        // must check for null.
        if (data.getIssuerScriptResult() == null || data.getIssuerScriptResult().length == 0){
            return null;
        }
        buffer.put(40742,data.getAppCryptogram());
        buffer.put(40720,data.getIssuerAppData());
        buffer.put(40759,data.getUnpredictableNumber());
        buffer.put(40758,data.getAppTransactionCounter());
        buffer.put(149,data.getTermVerificationResults());
        buffer.put(154, data.getTransactionDate());
        buffer.put(130, data.getAppInterchangeProfile());
        buffer.put(40730,data.getTerminalCountryCode());
        buffer.put(40755,data.getTerminalCapabilities());
        buffer.put(40734,data.getInterfaceDeviceSerialNumber().getBytes());
        buffer.put(57137, data.getIssuerScriptResult());
        return buffer;
    }

    /**
     * Ignores its argument and returns a buffer with nothing put in it.
     */
    public static TlvBuffer emptyRequest(EmvResult data){
        TlvBuffer buffer = ByteUtils.newTlvBuffer();
        return buffer;
    }


}
