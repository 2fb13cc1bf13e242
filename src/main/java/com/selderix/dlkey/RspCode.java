/*
 * Holds the integer result codes that card, key and transaction code return. Zero means success.
 * Values from -186 to -231 report outcomes of the chip-card kernel, and values from -1999 to -2041
 * cover socket, key-writing, operator and upload failures. Small positive values (1, and 50 to 56)
 * signal states that need a further step, such as PIN entry. Every member is a public static final
 * int, so callers compare a returned int against these names.
 */
package com.selderix.dlkey;

public class RspCode {

	/**
	 * RSPOK, UEMV_OK and _OK all equal 0, and RSPERR and _NORMAL_ERROR both equal -1, so each of
	 * these names matches the same returned value.
	 */
	public static final int	RSPOK					= 0;
	public static final int	RSPERR					= -1;

	public static final int	UEMV_OK					= 0;
	/**
	 * UEMV_NODATA shares -197 with UEMV_NOTFOUND, so a result of -197 can't tell the two apart,
	 * and one switch can't list both as case labels because Java rejects duplicate case constants.
	 */
	public static final int	UEMV_NODATA				= -197;
	public static final int	UEMV_NOPIN				= -183;							// 无联机密码
	public static final int	UEMV_NOPINPAD			= -184;							// 无pinpad
	public static final int	UEMV_SWIPE				= -185;							// 密码按旁路
	/**
	 * UEMV_EMVRSP and UEMV_DATA_EXIST share -198, with the same limits as the -197 pair.
	 */
	public static final int	UEMV_EMVRSP				= -198;
	public static final int	UEMV_NOAPP				= -216;
	public static final int	UEMV_CARD_REMOVED		= -212;							// 取卡,
	public static final int	UEMV_FAIL				= -211;							// 进行后续的其它卡片
	public static final int	UEMV_OTHER_INTERFACE		= -209;							// 进行其它界面的操作

	public static final int	UEMV_NOTFOUND			= -197;
	public static final int	UEMV_APPEXP				= -190;
	public static final int	UEMV_BLACKLIST			= -188;
	public static final int	UEMV_COMMAND_FAIL		= -213;							//	reset card
	public static final int	UEMV_PARA_ERR			= -215;
	public static final int	UEMV_DATA_EXIST			= -198;
	public static final int	UEMV_OVERFLOW			= -191;							// check command
	public static final int	UEMV_PINBLOCK			= -192;
	public static final int	UEMV_PROC_SCRIPT		= -194;
	public static final int	UEMV_ICCNORECORD		= -193;							//icc no find record
	public static final int	UEMV_APP_BLOCK			= -217;
	public static final int	UEMV_CARD_BLOCK			= -214;
	public static final int	UEMV_ISSUR_AUTH			= -195;
	public static final int	UEMV_ONLINE_F55			= -196;
	public static final int	UEMV_NOTACCEPT			= -199;							// APP not accept
	public static final int	UEMV_TIMEOUT			= -200;							// cmd time out
	public static final int	UEMV_ICCRESET			= -201;
	public static final int	UEMV_OFFLINE_ACCEPT		= -203;
	public static final int	UEMV_ICCCMD				= -202;
	public static final int	UEMV_EC_ACCEPT			= -204;

	public static final int	UEMV_MSD_ONLINE			= -205;
	public static final int	UEMV_PBOC_ONLINE		= -206;
	public static final int	UEMV_QPBOC_ONLINE		= -207;
	public static final int	UEMV_QPBOC_OFFLINE		= -208;							// QPBOC OFFLINE
	public static final int	UEMV_APP_EFFECT			= -220;
	public static final int	UEMV_APP_EXPIRED		= -221;
	public static final int	UEMV_APP_NOACCEPT		= -228;
	public static final int	UEMV_AUTH_FAIL			= -219;
	public static final int	UEMV_CVM_FAIL			= -222;
	public static final int	UEMV_ONLINE				= -223;
	public static final int	UEMV_DECLINED			= -225;
	public static final int	UEMV_EC_DECLINED		= -229;
	/**
	 * EMV_FALLBACK lacks the UEMV_ prefix but sits inside the same negative range, at -218.
	 */
	public static final int	EMV_FALLBACK			= -218;
	public static final int	UEMV_ARPC_FAIL			= -226;
	public static final int	UEMV_CANCEL				= -224;
	public static final int	UEMV_SCRIPT_FAIL		= -227;
	public static final int	UEMV_TRANSEXCEEDED		= -231;							// the transaction exceeds the floor limit
	//	for qpboc
	public static final int	UEMV_QPBOCFDDAFAIL		= -186;

	public static final int	UEMV_GPORSP				= -230;							//GPO  有些卡片的GPO已经输入了密码，则需要这一步通知中间件

	//	for Ec
	public static final int	UEMV_EC_BLANCE_NOT_ENOUGH	= -189;

	public static final int	_NORMAL_ERROR			= -1;

	//socket
	public static final int	_SOCKER_CONNECT_ERROR			= -2000;
	public static final int	_SOCKER_SEND_TIMEOUT_ERROR		= -2001;
	public static final int	_SOCKER_SEND_ERROR				= -2002;
	public static final int	_SOCKER_RECEIVE_ERROR			= -2003;
	public static final int	_SOCKER_RECEIVE_TIMEOUT_ERROR	= -2004;

	//need restart
	public static final int	_PCI_WRITEMK_ERROR				= -2005;
	public static final int	_PCI_WRITEENCRITK_ERROR			= -2006;
	public static final int	_PCI_WRITEPINK_ERROR			= -2007;
	public static final int	_PCI_WRITEMACK_ERROR			= -2008;
	public static final int	_PCI_CRCMK_ERROR				= -2009;
	public static final int	_PCI_CRCENCRITK_ERROR			= -2010;
	public static final int	_PCI_CRCPINK_ERROR				= -2011;
	public static final int	_PCI_CRCMACK_ERROR				= -2012;
	public static final int	_PCI_MAXQ32550_ERROR			= -2013;
	public static final int	_ISSUR_DATAS_AUTH_ERROR			= -2014;
	public static final int	_PROC_SCRIPT_ERROR				= -2015;
	public static final int	_PCI_OPER_MASTKEY_ERROR			= -2016;

	/**
	 * These two codes, -2026 and -2027, come after the operator codes -2020 to -2025 in value,
	 * though they are declared before them.
	 */
	public static final int	_Need_Edit_ManKey				= -2026;
	public static final int	_Need_Edit_OperKey				= -2027;

	//oper
	public static final int	_OPER_NAME_LENG_ERROR			= -2020;
	public static final int	_OPER_KEY_LENG_ERROR			= -2021;
	public static final int	_OPER_FIND_OUT_ERROR			= -2022;
	public static final int	_OPER_NAME_EXIST_ERROR			= -2023;
	public static final int	_OPER_VERIFY_ERROR				= -2024;
	public static final int	_OPER_KEY_ERROR					= -2025;

	//===================================================================
	//		this computer
	//===================================================================

	public static final int	_OK						= 0;
	/**
	 * _OK_SCRIPT is the only positive code below 50, so a success test that compares only with 0
	 * treats it as a different result.
	 */
	public static final int	_OK_SCRIPT				= 1;

	//===================================================================
	//		pci
	//===================================================================

	public static final int	_NEED_INPUT_ONLINE_PIN				= 50;
	/**
	 * The PIN-request codes 50 to 52 are positive, so a test that treats only negative results as
	 * errors lets them through.
	 */
	public static final int	_NEED_INPUT_OFFPLAIN_PIN			= 51;
	public static final int	_NEED_INPUT_OFFENCRY_PIN			= 52;

	public static final int	_NO_SCRIPT							= 53;
	public static final int	_NO_AUTH							= 54;
	public static final int	_NO_SUPPOR_AUTH						= 55;
	public static final int	_AUTH_NOT_ACTION					= 56;

	//===================================================================
	//		upload
	//===================================================================

	public static final int	_E_COURIER_UNSAME					= -2028;
	public static final int	_E_ERR_SWIPE						= -2029;
	public static final int	_E_TIMEOUT_SWIPE					= -2030;
	public static final int	_E_ERR_EXTRACTPAN					= -2031;
	public static final int	_E_READ_PINKEY_ERROR				= -2032;
	public static final int	_E_PACK8583_ERROR					= -2033;
	public static final int	_E_UNPACK8583_ERROR					= -2034;
	public static final int	_E_UNPACK8583DATAS_ERROR			= -2035;
	public static final int	_E_PACK8583_MAC						= -2036;
	public static final int	_E_DB_NLL							= -2037;
	public static final int	_E_DB_OPERATION						= -2038;
	public static final int	_E_MAG_NOTRACKS						= -2039;
	public static final int	_E_SAVE_SCRIPT						= -2040;
	public static final int	_E_F39_UNZERO						= -2041;

	/**
	 * _NEED_RESERVE, at -1999, lies just above the -2000 socket code and outside the -2028 to
	 * -2041 upload codes it is declared with.
	 */
	public static final int	_NEED_RESERVE						= -1999;

}
