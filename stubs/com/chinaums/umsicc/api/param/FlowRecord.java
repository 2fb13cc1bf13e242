// Stand-in for ChinaUMS's com.chinaums.umsicc FlowRecord (card-reader API, not served).
package com.chinaums.umsicc.api.param;

/** One transaction record (flow record) of the reader. */
public class FlowRecord {
	public String sysTraceAuditNum, msgType, transProcCode, transTypeCode, cardSerialNum, dateOfExpired,
			pointOfServEntryMode, authIdenRespCode, amountOfTrans, balancAmount, batchNum, dateOfSettlement,
			localDateOfTrans, localTimeOfTrans, oldLocalDateOfTrans, resCode, retriReferNum, oldCheckNum,
			oldRetriReferNum, oldBatchNum, oldAuthIdenRespCode, operatorCode, cardId, fee, authMode, authOrgan,
			issuerID, cCancelFlag, cUploadFlag, cAdjustFlag, acqId, posCenter, issuerMsg, cupMsg, aquMsg,
			transresult, amount2, pansn, pansn_flag, aid, atc, tsi, cid, ac, arqc, cvmr, tvr, tIAC_Denial,
			tIAC_Online, tIAC_Default, tTAC_Denial, tTAC_Online, tTAC_Default, aip, auc, arc, script_result_len,
			script_result, unprenumber, signflg, issappdata_len, issappdata, tAPN, tAppLabel, cIC_Condition_Code,
			gbcAidNumSelected, emv_szDate, ntype, cFlgTrack2, cAidLen, tAppVerNo, icCardInfo, otherInfo, sendFlag,
			pointOfServCondMode, cardAcceTermId, cardAcceIdCode, currCodeOfTrans, secRelConInfo,
			networkManageInfoCode, termReadAblitiy, pbocICCardConditionCode, interCredCardCompCode, termPerf,
			interDeviceNo, fileName, fileVersion, transCounter, terminalType, cardIdentity, arcResult;
}
