/*
 * Drives a qPBOC card transaction through the PosEmvCoreManager kernel and reports each outcome as
 * an Intent through PbocCallbackHandler. The DoQPbocFlowWithoutHandler and DoQPbocSimpleFlow entry
 * points run DoPreProc and DoQpbocTrans synchronously, then call the kernel steps in order. When a
 * step leaves the straight path, they store a step number and the kernel's return code in
 * mApp.mCurrTran; the variants that post then send that step to the QpbocGo handler, whose switch
 * reads the stored code and chains messages until BEGINTEST closes the device. The kernel, the
 * global transaction data and the singleton are static, and setF55_BILL fills mApp.mSendField[55]
 * for the later steps that read it.
 */
package com.tormerix.pboc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tormerix.define.ConstParam;
import com.tormerix.define.InputPBOCOnlineData;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputECBalance;
import com.tormerix.define.OutputOfflineRecord;
import com.tormerix.define.OutputPBOCAAData;
import com.tormerix.define.OutputPBOCResult;
import com.tormerix.define.OutputQPBOCResult;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.RWIniFile;
import com.tormerix.utils.SpFunctions;
import com.tormerix.utils.StringUtil;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QPbocActivity {
	
	private static String TAG = QPbocActivity.class.getSimpleName();
	private static String TESTTAG = "AIDLQPBOC";
	
	/**
	 * When false, DoQpbocTrans selects the application with PiccSelectAppNoGPO instead of
	 * EmvSelectApp; it only matters while readlog is 0. It is static, so the value set by the last
	 * flow that touched it stays for the next caller.
	 */
	private static boolean gpo = true;

	
	/**
	 * Shared transaction state (mCurrTran, mTran, mTerm, mSendField) read by every step.
	 * getInstance assigns it before creating the instance that owns the handler, and
	 * setPosApplication can replace it for all users.
	 */
	private static GlobalTransData mApp ;
	public static OutputQPBOCResult out;
	/**
	 * Replaced by getRFCardInfo and by DoQPbocSimpleFlow(); the no-argument simple flow fills it
	 * with PAN, masked PAN, track, sequence number and expiry while reading records.
	 */
	public static OutputCardInfoData outputCardInfoData;

	private static QPbocActivity instance;
	/**
	 * A value of 1 is passed to EmvCreateAppList and makes DoQpbocTrans select with
	 * EmvSelectAppForLog. Every flow resets it to 0 and sets it to 1 only for transaction type
	 * 281.
	 */
	private static int readlog;
	
	// 消息编号
	final int TOCREATEAPPLIST 	= 2;
	final int TOSELECTAPP 		= 3;
	final int TODOTERMPROCES 	= 4;
	final int TODOFDDA 			= 5;//脱机数据认证
	final int TOSENDCONFIRM		= 6;
	final int TODOCVM			= 7;
	final int TOSENDFINALREQ 	= 8;
	final int TODOQPBOCTRANS 	= 9;
	final int TODOSTDPBOCTRANS	= 10;
	final int TOSELECTOTHERCHANNEL = 11;
	final int OFFLINETOLINESEL	= 12;
	final int TOREADCARDLOG		= 13;
	final int TODOICCTRANS		= 14;
	final int TODOMAGTRANS		= 15;
	final int TOQUERYBALANCE	= 20;
	final int TOREADYTOONLINE	= 21;
	final int TOQUERYBUSIDETAIL = 22;
	final int INPUTPIN			= 23;
	/**
	 * BEGINTEST is the closing step that many handler paths post: it releases the kernel device,
	 * turns LED 240 off and double-beeps when icResultRsp is negative.
	 */
	final int BEGINTEST = 1;
	final int LOOPDELAY = 10;
	
	
	public boolean bNeedOnlinePin = false;
	 /**
	  * Reset to 0 for type 281 log reads; here it is only written to the log in TOQUERYBUSIDETAIL.
	  */
	 private int iLogIndex = 0;
	
	/**
	 * Kernel handle created and initialised with EmvEnvInit by getInstance, or by a flow for types
	 * 280 and 281 if it is still null; every kernel call in this class goes through it.
	 */
	public static PosEmvCoreManager mPosEmv;//内核
	
	
	/**
	 * Main-looper handler used only to post the LED-off runnable 750 ms after a successful card
	 * read.
	 */
	Handler lcdHandler = new Handler(GlobalTransData.getInstance().mContext.getMainLooper());
	
	/**
	 * State machine keyed on msg.what. It runs on the main looper, so a message sent from inside
	 * handleMessage is processed only after the current call returns; that is why a case may
	 * update mCurrTran after posting. Any exception thrown by a case is reported as code 65297 by
	 * the outer catch.
	 */
	@SuppressLint("HandlerLeak")
	private  Handler QpbocGo = new Handler(GlobalTransData.getInstance().mContext.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			PosAccessoryManager manager = PosAccessoryManager.getDefault();
			try {
				switch (msg.what) {
				// Maps the DoQpbocTrans result held in qpbocRet. -2 and -3 hand off to the ICC and
				// magstripe steps, -5 and -6 get special handling, any other non-zero value ends
				// with a prompt to use another interface, and 0 does nothing further.
				case 0: {
					// 选择应用的结果
					int selectRet = mApp.mCurrTran.getQpbocRet();
					if (selectRet == -2) {
						QpbocGo.sendEmptyMessage(TODOICCTRANS);
						return;
					}
					if (selectRet == -3) {
						QpbocGo.sendEmptyMessage(TODOMAGTRANS);
						return;
					}
					if (selectRet == -5) {
						// The first eight bytes of tag 4F become 16 hex digits and are compared
						// with this 16-digit literal. Only this exact AID is reported as lack of
						// balance; it then ends at BEGINTEST with icResultRsp -1.
						if ("A000000333010106".equals(BCDHelper.bcdToString(mPosEmv.EmvGetTlvData(0x4F), 0, 8))) {
							mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
									.getLanguageString("余额不足", "Lack of balance"));
							mApp.mCurrTran.setIcResultRsp(-1);
							QpbocGo.sendEmptyMessage(BEGINTEST);
							return;
						}
						QpbocGo.sendEmptyMessage(TODOQPBOCTRANS);
						mApp.mCurrTran.setQpbocRet(2);
						bNeedOnlinePin = true;
						return;
					}
					if (selectRet == -6) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("该卡被列入黑名单", "The card was blacklisted"));
						mApp.mCurrTran.setIcResultRsp(-1);
						QpbocGo.sendEmptyMessage(BEGINTEST);
						return;
					}
					if (selectRet != 0) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("请选择其他界面", "Please select other interfaces"));
						mApp.mCurrTran.setIcResultRsp(-1);
						QpbocGo.sendEmptyMessage(BEGINTEST);
						return;
					}
					break;
				}
				case BEGINTEST:
					mPosEmv.EmvDevRelease();
					manager.setLed(240, false);
					// Failure gives two 1500/500 beeps 200 ms apart; Thread.sleep holds the main
					// looper for those 200 ms.
					if (mApp.mCurrTran.getIcResultRsp() < 0) { // 不成功响两声
						manager.setBeep(true, 1500, 500);
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						manager.setBeep(true, 1500, 500);
					}
					break;
				// Hands the kernel to PbocAppActivity and posts its message 51. pboc is created
				// lazily by whichever of these three cases runs first.
				case TODOSTDPBOCTRANS:
					if (pboc == null)
						pboc = PbocAppActivity.getInstance();

					pboc.setEmvInstance(mPosEmv);
					pboc.getHandler().sendEmptyMessage(51);
					break;

				// Channel 1 and media BUSI_ICC are set before PbocAppActivity's message 1 is
				// posted, so the shared transaction data already names the ICC path when that
				// handler runs.
				case TODOICCTRANS:
					if (pboc == null)
						pboc = PbocAppActivity.getInstance();
					
					mPosEmv.EmvSetTransChannel(1);
					pboc.setEmvInstance(mPosEmv);
					
					mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
					
					pboc.getHandler().sendEmptyMessage(1);
					break;
				// The magstripe prompt is stored in icResult before PbocAppActivity's message 9998
				// is posted, so that handler can read it.
				case TODOMAGTRANS:
					if (pboc == null)
						pboc = PbocAppActivity.getInstance();

					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("被磁条打断，请使用磁条进行交易",
									"To be interrupted by a magnetic stripe, use a magnetic stripe for the transaction"));
					pboc.setEmvInstance(mPosEmv);
					pboc.getHandler().sendEmptyMessage(9998);
					break;
					
				case TOQUERYBUSIDETAIL: {
					OutputOfflineRecord out = new OutputOfflineRecord(new Intent());
					LogUtil.i(getClass(), "开始读取交易明细数据");
					LogUtil.i(getClass(),"iLogIndex :"+iLogIndex);
					List<String> detailRecordsList  = getLastTenDetailInquiryInfo();
					int index = 0;
					for(String str:detailRecordsList){
						out.addRecord(index++, str);
					}
					out.setRecordSize(detailRecordsList.size());
					PbocCallbackHandler.getInstence().notifyResult(11, out.getIntent());
					break;
				}
					
				// Reached for type 280. Tag 9F79 is read through the card service and its hex
				// digits are parsed as a decimal number: bytes 00 00 00 01 23 45 give
				// "000000012345" and a balance of 12345. Digits above Integer.MAX_VALUE, or any A
				// to F nibble, make parseInt throw, which the outer catch reports as 65297.
				case TOQUERYBALANCE: {
					byte[] tagbytes = ServiceManager.getInstence().getCard().EmvGetData(0x9F79);// 获取电子现金余额TAG9F79
					
					LogUtil.i(getClass(),"9F79为:"
				+ (tagbytes != null ? BCDHelper.hex2DebugHexString(tagbytes,
							tagbytes.length) : null));
					long balance;
					if (tagbytes != null) {
						balance = Integer.parseInt(BCDHelper.bcdToString(
								tagbytes, 0, tagbytes.length));
					} else {
						balance = -1;
					}
					LogUtil.i(getClass(),"查询余额为:" + balance);
					// A missing 9F79 gives -1 and code 65292, with no LED change and no balance
					// stored.
					if (balance < 0) {
						Intent result = new Intent();
						result.putExtra("state", "PBOC");
						result.putExtra("code", 65292);
						PbocCallbackHandler.getInstence().notifyResult(0, result);
						return;
					}
					
					// The LED runnable fires 750 ms later on lcdHandler, while the result below is
					// built and sent at once.
					lcdHandler.postDelayed(runnable, 750);
					
					OutputECBalance out1 = new OutputECBalance(new Intent());
					mApp.mCurrTran.setBalance(balance+"");
			        byte[] tagbytes1 =ServiceManager.getInstence().getCard().EmvGetData(0x9F51);
			        
			        // Tag 9F51 supplies the currency as hex digits; without it "0156" is used. The
			        // long balance is narrowed to int for OutputECBalance.
			        if(tagbytes1 != null){
			        	LogUtil.i(getClass(),"9F51tagbytes:"+ BCDHelper.hex2DebugHexString(tagbytes1, tagbytes1.length));
			        	out1.setECBalance(BCDHelper.bcdToString(tagbytes1, 0, tagbytes1.length), (int) balance);//发卡行支持币种
			        }else{
			        	LogUtil.i(getClass(),"9F51获取为null");
			        	out1.setECBalance("0156", (int) balance);
			        }

			        PbocCallbackHandler.getInstence().notifyResult(10, out1.getIntent());
			        break;
				}
				// Marks success, then refreshes the balance only when the kernel returns an amount
				// other than -1; the previous balance is kept otherwise.
				case TOSENDCONFIRM: {

					mPosEmv.EmvDevRelease();
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("交易成功",
									"A successful deal"));
					mApp.mCurrTran.setIcResultRsp(0);
				
					long utag = mPosEmv.QPbocGetAvailableOffSpdAmt();
					if (utag != -1) {
						mApp.mCurrTran.setBalance("" + utag);
					}
					QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 10);
					break;
				}
				// The CVM result is first recorded with setLastErrCode; a failure of that call is
				// only printed and does not stop the step.
				case TODOCVM: {
					int ret = mPosEmv.QPbocDoCvm();
					LogUtil.e(getClass(),"TODOCVM");
					LogUtil.e(getClass(),"ret = " + ret);
					
					try {
						ServiceManager.getInstence().getPboc().setLastErrCode(ret);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// When an online PIN is expected, either from the flag or from -70005, a
					// negative result reports code 770. Otherwise callback 6 is sent only if the
					// trade-way button flag is set. Either way this branch stops here instead of
					// continuing to TOREADYTOONLINE.
					if(ret == -70005 || bNeedOnlinePin)
					{
						if(ret < 0)
						{
							//输入联机pin失败
							LogUtil.e(getClass(),"输入联机pin失败");
							Intent result = new Intent();
							result.putExtra("state", "PBOC");
							result.putExtra("code", 770);
							PbocCallbackHandler.getInstence().notifyResult(0, result);
							return;
						}
						
						if(mApp.mTran.getTradeWayBtn())
						{
							PbocCallbackHandler.getInstence().notifyResult(6, true, 3);
						}
						return;
					}
					
					QpbocGo.sendEmptyMessage(TOREADYTOONLINE);
					
					break;
				}
				// Reads the host reply stored by setRespData, so setRespData has to be called
				// before this message is posted.
				case TOSENDFINALREQ: {
					LogUtil.e(getClass(),"TOSENDFINALREQ");
					InputPBOCOnlineData dat0 = new InputPBOCOnlineData(respData);
					String PosRspCode = dat0.getResponseCode();
					
					LogUtil.e(getClass(),"PosRspCode = " + PosRspCode);
					
					 LogUtil.e(getClass(),"联机后处理---1");
					if ("01".equals(PosRspCode)){
						byte[] t = mPosEmv.EmvGetTlvData(0x5A);
						new String(t, 0, t.length);
					} else if ("00".equals(PosRspCode)
							|| "10".equals(PosRspCode)
							|| "11".equals(PosRspCode)
							|| "A2".equals(PosRspCode)
							|| "A4".equals(PosRspCode)
							|| "A5".equals(PosRspCode)
							|| "A6".equals(PosRspCode)) {
						// Collapses every response code in this list to "00", so all of them take
						// the approval branch below.
						PosRspCode = "00";
					}
					// offMoney is in minor units and is divided by 100.0 for display: 12345
					// becomes "123.45". -1 selects the failure text and icResultRsp -1, which
					// makes BEGINTEST beep twice.
					long offMoney = mPosEmv.QPbocGetAvailableOffSpdAmt(); // 获取账户可用脱机消费累计金额
					if (offMoney != -1) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString(
										"可用脱机消余额:" + offMoney / 100.0 + "元",
										"The unbalance can be used offline:"
												+ offMoney / 100.0 + "yuan"));
						mApp.mCurrTran.setIcResultRsp(0);
					} else {
						mApp.mCurrTran
								.setIcResult(LanguageUtils
										.getInstanse()
										.getLanguageString(
												"获取可用脱机消余额失败",
												"Obtain the available offline cancellation balance failed"));
						mApp.mCurrTran.setIcResultRsp(-1);
					}
					
					// 上面已把批准类应答码统一为该常量
					if (PosRspCode == "00") {
				
						// Each value stays null when the kernel has no such tag, and the matching
						// Intent extra is then null.
						String tvr = null;
						String tsi = null;
						String tc = null;
						String aid = null;
						String atc = null;
						String appLabel = null;
						String apn = null;
						String iad = null;
						String aip = null;
						String csn = null;
						String unpnum = null;
						String cvmr = null;
						String term = null;
						
					   
					   byte [] out =  mPosEmv.EmvGetTlvData(0x95);
						if(out != null)
						{
							tvr = BCDHelper.bcdToString(out, 0, out.length);
						}
						
						
						out = mPosEmv.EmvGetTlvData(0x9B);
						if(out != null){
							tsi = BCDHelper.bcdToString(out, 0, out.length);
						}
						
						out = mPosEmv.EmvGetTlvData((short)0x9F26);
						if(out != null){
							tc = BCDHelper.bcdToString(out, 0, out.length);
						}
						out = mPosEmv.EmvGetTlvData(0x84);
						if(out != null){
							aid = BCDHelper.bcdToString(out, 0, out.length);
						}
						out = mPosEmv.EmvGetTlvData((short)0x9F36);
						if(out != null){
							atc = BCDHelper.bcdToString(out, 0, out.length);
						}
						// Tags 50 and FF21 are decoded as GBK text; every other tag here is
						// rendered as hex digits.
						out = mPosEmv.EmvGetTlvData(0x50);
						if(out != null){
							try {
								appLabel = new String(out,"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						out = mPosEmv.EmvGetTlvData((short)0xFF21);
						if(out != null){
							try {
								apn = new String(out,"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						out = mPosEmv.EmvGetTlvData((short)0x9F10);
						if(out != null){
							iad = BCDHelper.bcdToString(out, 0, out.length);
						}
						
						out = mPosEmv.EmvGetTlvData(0x82);
						if(out != null){
							aip = BCDHelper.bcdToString(out, 0, out.length);
						}
						out = mPosEmv.EmvGetTlvData(0x5F34);
						if(out != null){
							csn = BCDHelper.bcdToString(out, 0, out.length);
						}
						out = mPosEmv.EmvGetTlvData((short)0x9F37);
						if(out != null){
							unpnum = BCDHelper.bcdToString(out, 0, out.length);
						}
						
						out = mPosEmv.EmvGetTlvData((short)0x9F34);
						if(out != null){
							cvmr = BCDHelper.bcdToString(out, 0, out.length);
						}
						
						out = mPosEmv.EmvGetTlvData((short)0x9F33);
						if(out != null){
							term = BCDHelper.bcdToString(out, 0, out.length);
						}
						Intent result = new Intent();
						result.putExtra("TC",tc);
						result.putExtra("TVR",tvr);
						result.putExtra("AID",aid);
						result.putExtra("ATC",atc);
						result.putExtra("TSI",tsi);
						result.putExtra("APP_LABEL",appLabel);
						result.putExtra("APN",apn);
						result.putExtra("IAD",iad);
						result.putExtra("AIP",aip);
						result.putExtra("CSN",csn);
						result.putExtra("Unpr Num",unpnum);
						result.putExtra("CVMR",cvmr);
						result.putExtra("Term Cap",term);
						
						OutputPBOCResult pbocResult = new OutputPBOCResult(result);
						pbocResult.setResult(0);
						// TC data is the first 8 bytes of 9F26 as 16 hex digits, even though the
						// TC extra above carries the full tag.
						byte[] tmp = mPosEmv.EmvGetTlvData((short)0x9F26);
			
						if (tmp != null) {
							LogUtil.i(getClass(),"0x9F26[outdata]:"+tmp);
							pbocResult.setTCData(BCDHelper.bcdToString(
									tmp, 0, 8));
						}

						LogUtil.i(getClass(),"[getIssuerScript]:"+mApp.mCurrTran.getIssuerScript());
						
						if (mApp.mCurrTran.getIssuerScript() != null) {
							pbocResult.setScriptData(BCDHelper.bcdToString(
									mApp.mCurrTran.getIssuerScript(), 0, mApp.mCurrTran
											.getIssuerScript().length));
						}

						LogUtil.i(getClass(),"onTransactionResult----11");
			
						LogUtil.i(getClass(),"onTransactionResult----22");
					
						// setReverseF55 builds TLVs of 95, 9F1E and 9F10. Here they are rendered
						// with bcdToString, while doAfterOnlineProcess and the synchronous flow
						// convert them with BCDASCII.
						byte[] tmp3 = setReverseF55();
						LogUtil.i(getClass(),"onTransactionResult----33");


						pbocResult.setReversalData(BCDHelper.bcdToString(tmp3, 0, tmp3.length));
						LogUtil.i(getClass(),"onTransactionResult----44");
					
						// 513 carries the approval result; 516 is sent with no Intent. Both
						// outcomes then continue to BEGINTEST after 10 ms.
						PbocCallbackHandler.getInstence().notifyResult(8, 513, pbocResult.getIntent());
						
					} else {
						PbocCallbackHandler.getInstence().notifyResult(8, 516, null);
					}

					QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 10);
					break;
				}
				// Collects the cryptogram data and field 55 that the caller needs for the online
				// request, and sends them with callback 7. This step does not post BEGINTEST.
				case TOREADYTOONLINE: {

					String cardSeq = "";
					OutputPBOCAAData aaData = new OutputPBOCAAData(new Intent());
		
					byte[] aid = mPosEmv.EmvGetTlvData(0x4F);// 获取AID
					if (aid != null) {
						cardSeq = BCDHelper.bcdToString(aid, 0, aid.length);
					}
					// All prefixes are ten digits and distinct, so at most one setCreditCode runs.
					// An AID matching none of them keeps the credit code stored earlier.
					if (cardSeq.startsWith("A000000003")) {// VIS
						mApp.mCurrTran.setCreditCode("VIS");
					}
					if (cardSeq.startsWith("A000000004")) {// MCC
						mApp.mCurrTran.setCreditCode("MCC");
					}
					if (cardSeq.startsWith("A000000005")) {
						mApp.mCurrTran.setCreditCode("MAE");
					}
					if (cardSeq.startsWith("A000000065")) {// JCB
						mApp.mCurrTran.setCreditCode("JCB");
					}
					if(cardSeq.startsWith("A000000333")){
						mApp.mCurrTran.setCreditCode("CUP");
					}
					LogUtil.e(getClass(),"准备联机!");
					manager.setLedFlash(32, 500, 500);
					// Has to run before mSendField[55] is read below. For transaction types that
					// setF55_BILL rejects, the field still holds whatever was stored earlier.
					setF55_BILL();
					LogUtil.e(getClass(),"准备数据1");
					byte[] buf1 = mPosEmv.EmvGetTlvData((short)0x9F26);
					if (buf1 != null) {
						aaData.setTCData(BCDHelper.bcdToString(buf1, 0, buf1.length));
					}
					LogUtil.e(getClass(),"准备数据2");
					// Only the first byte of DF31 is passed as the AA result.
					buf1 = mPosEmv.EmvGetTlvData((short)0xDF31);
					if (buf1 != null) {
						aaData.setAAResult(buf1[0]);
					}
					LogUtil.e(getClass(),"准备数据3");
					buf1= mPosEmv.EmvGetTlvData(0x5F34);
					if (buf1 != null) {
						aaData.setCardSeqNum(BCDHelper.bcdToString(buf1, 0, buf1.length));
					}
					LogUtil.e(getClass(),"准备数据4");
					buf1 = mPosEmv.EmvGetTlvData(0x5A);
					if (buf1 != null) {
						aaData.setMaskedPAN(DoCardInfoHelper.formatCardNum(
								AppUtil.removeTailF(BCDHelper.bcdToString(buf1, 0,buf1.length)), true));
					}

					LogUtil.e(getClass(),"准备数据5");
					aaData.setICData(BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen));
					LogUtil.e(getClass(),"准备数据6");
			
					// Reversal data is the field 55 hex followed by the script-result hex, and it
					// is set only when the kernel returns a script result.
					byte[] ts= mPosEmv.EmvGetScriptResult();
					if (ts != null) {
						aaData.setReversalData(BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen) +
								BCDHelper.bcdToString(ts, 0, ts.length));
					}
					PbocCallbackHandler.getInstence().notifyResult(7, aaData.getIntent());
					break;
				}
			
				// Reached with the FDDA return code in qpbocRet. 0 stores the offline amount, sets
				// the EC flag from the presence of 9F74 and ends successfully.
				case TODOFDDA: {
					LogUtil.e(getClass(),"TODOFDDA");
					int fddaret = mApp.mCurrTran.getQpbocRet();
					LogUtil.e(getClass(),"QPbocFdda return: " + fddaret);
					if (fddaret == 0) {
						// 获取账户可用脱机消费累计金额
						long utag = mPosEmv.QPbocGetAvailableOffSpdAmt();
					    mApp.mCurrTran.setBalance(""+utag);
						if (mPosEmv.EmvGetTlvData((short)0x9F74) != null) {
							mApp.mCurrTran.setbEcBusiness(true);
						} else {
							mApp.mCurrTran.setbEcBusiness(false);
						}

						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易成功",
										"A successful deal"));
						mApp.mCurrTran.setIcResultRsp(0);
						
						QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 0);
						break;
					}
					
					// A non-zero FDDA result moves to OFFLINETOLINESEL with no delay and leaves
					// icResult untouched.
					QpbocGo.sendEmptyMessageDelayed(OFFLINETOLINESEL, 0);
					return;
				}
				case TODOTERMPROCES: {
					LogUtil.e(getClass(),"TODOTERMPROCES");
					int procStepRet = mApp.mCurrTran.getQpbocRet();
					// icResultRsp takes the raw kernel code, so in the default branch BEGINTEST
					// beeps twice whenever that code is negative.
					mApp.mCurrTran.setIcResultRsp(procStepRet);
					switch (procStepRet) {
					case -70009:
						QpbocGo.sendEmptyMessage(TODOSTDPBOCTRANS);
						break;
					case -70008:
						QpbocGo.sendEmptyMessage(TODOQPBOCTRANS);
						break;
					default:
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败",
										"Transaction failure"));
						mPosEmv.EmvDevRelease();
						QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 10);
						break;
					}
					break;
				}
				case OFFLINETOLINESEL: {
					// -70010 converts the transaction to online type 258 and stores the card data,
					// -70001 posts TOSELECTOTHERCHANNEL, and any other value is a decline that
					// ends at BEGINTEST.
					int iRet = mPosEmv.QPbocIfOffToOnline();
					switch (iRet) {
					case -70010: {
						LogUtil.e(getClass(),"脱机交易失败,转联机");
						mApp.mCurrTran.setType(258);
						mApp.mCurrTran.setbEcBusiness(false);
						byte[] c = mPosEmv.EmvGetTlvData(0x5A);
						if (c != null) {
							String cardNum = AppUtil
									.removeTailF(BCDHelper.bcdToString(
											c, 0, c.length));
							mApp.mCurrTran.setCardNumber(cardNum);
						}
						
						/*二磁道信息*/
						byte[] track2 = mPosEmv.EmvGetTlvData(0x57);
						if(track2 != null)
						{
							String track = BCDHelper.bcdToString(
									track2, 0, track2.length);
							mApp.mCurrTran.setTrack2((BCDHelper
									.bcdToString(track2, 0, track2.length))
									.getBytes());
							// Track 2 becomes hex digits, and the PAN is everything before the
							// separator 'D': "1234567890123456D2512..." gives "1234567890123456".
							// This replaces the PAN taken from 5A. A track with no 'D' makes
							// substring throw, which the outer catch reports as 65297.
							String cardNum = track.substring(0,
									track.indexOf("D"));
							mApp.mCurrTran.setCardNumber(cardNum);
						}
						else
						{
							mApp.mCurrTran.setCardNumber(null);
						}

						byte[] d = mPosEmv.EmvGetTlvData(0x5F34);
						if (d != null) {
							LogUtil.e(getClass(), " "
									+ BCDHelper.bcdToString(d, 0, d.length));
							mApp.mCurrTran.setCardSeqNo(BCDHelper
									.bcdToString(d, 0, d.length));
						}else{
							mApp.mCurrTran.setCardSeqNo(null);
						}

						// The credit code is set to "CUP" only when no earlier step set one.
						if (mApp.mCurrTran.getCreditCode() == null) {
							mApp.mCurrTran.setCreditCode("CUP");
							// 默认为银联
						}
						byte[] e = mPosEmv.EmvGetTlvData(0x5F24);
						if (e != null) {
							LogUtil.e(getClass(), " "
									+ BCDHelper.bcdToString(e, 0, e.length));
							mApp.mCurrTran.setCardExpDate(BCDHelper
									.bcdToString(e, 0, e.length));
						}

						// This branch posts neither BEGINTEST nor a callback; it leaves
						// pbocFlowFlag 0 and the online-PIN flag in place for the next step.
						mApp.mCurrTran.setPbocFlowFlag(0);
						bNeedOnlinePin = true;
						break;
					}
					case -70001:
						QpbocGo.sendEmptyMessage(TOSELECTOTHERCHANNEL);
						break;
					default: {
						LogUtil.e(getClass(),"交易拒绝");
						LogUtil.e(getClass(),"trans denil");
						mPosEmv.EmvDevRelease();
						long utag = mPosEmv.QPbocGetAvailableOffSpdAmt();
						if (utag != -1) {
							mApp.mCurrTran.setBalance("" + utag);
						}
						mApp.mCurrTran.setIcResult(LanguageUtils
								.getInstanse().getLanguageString(
										"交易拒绝",
										"Transaction declined to"));
						mApp.mCurrTran.setIcResultRsp(-1);
						QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 10);
						break;
					}
					}
					break;
				}
				// Types 280 and 281 go to the balance or log-detail step whatever qpbocRet holds.
				// All other types branch on the QPbocTrans return code.
				case TODOQPBOCTRANS:{
						LogUtil.e(getClass(),"TODOQPBOCTRANS");
						int qpbocTransRet = mApp.mCurrTran.getQpbocRet();
						if(mApp.mCurrTran.getType() == 280){
							QpbocGo.sendEmptyMessage(TOQUERYBALANCE);
					}else if(mApp.mCurrTran.getType() == 281){
						QpbocGo.sendEmptyMessage(TOQUERYBUSIDETAIL);
					}else
						{
							switch (qpbocTransRet) {
							// 0 is a decline; the available offline amount is only logged here,
							// not stored.
							case 0:// 交易拒绝
								{
									mPosEmv.EmvDevRelease();
									LogUtil.e(getClass(),"trans denil");
									long utag = mPosEmv.QPbocGetAvailableOffSpdAmt();
									if(utag != -1)
									{
										LogUtil.i(QPbocActivity.class, "可用脱机消余额: " + utag);
									}
									mApp.mCurrTran.setIcResult(LanguageUtils
											.getInstanse().getLanguageString(
													"交易拒绝",
													"Transaction declined to"));
									mApp.mCurrTran.setIcResultRsp(-1);
									QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 10);
								}
								return;
							case 1:
							{
								LogUtil.e(getClass(),"AC_TC");
								mPosEmv.QPbocDoCvm();
								
								int readTransRet = mPosEmv.QPbocReadRecordData();
								mPosEmv.EmvDevRelease();
								LogUtil.e(getClass(),"QPbocReadRecordData return :"
										+ readTransRet);
								
								try {
									ServiceManager.getInstence().getPboc().setLastErrCode(readTransRet);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								if (readTransRet == 80) {
									QpbocGo.sendEmptyMessageDelayed(TODOICCTRANS, 10);
								} else if (readTransRet == 81) {
									QpbocGo.sendEmptyMessageDelayed(TODOMAGTRANS, 10);
								} else if (readTransRet == 0) {
									manager.setBeep(true, 1500, 500);
									LogUtil.e(getClass(),"请移卡 TC");
									QpbocGo.sendEmptyMessageDelayed(TODOFDDA, 10);
								} else {
									mApp.mCurrTran.setIcResult(LanguageUtils
											.getInstanse().getLanguageString(
													"交易失败",
													"Transaction failure"));
									mApp.mCurrTran.setIcResultRsp(-1);
									QpbocGo.sendEmptyMessageDelayed(BEGINTEST, 10);
								}
								break;
							}
							// 2 builds field 55 and an OutputQPBOCResult holding the EMV tags and
							// the track-2 card data, then sends callback 8 with 64257. It returns
							// without EmvDevRelease or BEGINTEST.
							case 2:
							{
								LogUtil.e(getClass(),"请移卡 ARQC");
								setF55_BILL();

								String tvr = null;
								String tsi = null;
								String tc = null;
								String aid = null;
								String atc = null;
								String appLabel = null;
								String apn = null;
								String iad = null;
								String aip = null;
								String csn = null;
								String unpnum = null;
								String cvmr = null;
								String term = null;

								byte[] tmp = mPosEmv.EmvGetTlvData(0x95);
								if (tmp != null) {
									tvr = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x9B);
								if (tmp != null) {
									tsi = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x9F26);
								if (tmp != null) {
									tc = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x84);
								if (tmp != null) {
									aid = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x9F36);
								if (tmp != null) {
									atc = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x50);
								if (tmp != null) {
									try {
										appLabel = new String(tmp, "GBK");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								tmp = mPosEmv.EmvGetTlvData(0xFF21);
								if (tmp != null) {
									try {
										apn = new String(tmp, "GBK");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								tmp = mPosEmv.EmvGetTlvData(0x9F10);
								if (tmp != null) {
									iad = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x82);
								if (tmp != null) {
									aip = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x5F34);
								if (tmp != null) {
									csn = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x9F37);
								if (tmp != null) {
									unpnum = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x9F34);
								if (tmp != null) {
									cvmr = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								tmp = mPosEmv.EmvGetTlvData(0x9F33);
								if (tmp != null) {
									term = BCDHelper.bcdToString(tmp, 0, tmp.length);
								}
								// TVR and TSI are also kept in mCurrTran, replacing the zero
								// values that DoQpbocTrans set.
								mApp.mCurrTran.setTvr(tvr);
								mApp.mCurrTran.setTsi(tsi);
								Intent result = new Intent();
								result.putExtra("TC", tc);
								result.putExtra("TVR", tvr);
								result.putExtra("AID", aid);
								result.putExtra("ATC", atc);
								result.putExtra("TSI", tsi);
								LogUtil.i(getClass(), "APP_LABEL = " + appLabel);
								result.putExtra("APP_LABEL", appLabel);
								result.putExtra("APN", apn);
								result.putExtra("IAD", iad);
								result.putExtra("AIP", aip);
								result.putExtra("CSN", csn);
								result.putExtra("Unpr Num", unpnum);
								result.putExtra("CVMR", cvmr);
								result.putExtra("Term Cap", term);
								out = new OutputQPBOCResult(result);
								out.set55Field(BCDHelper.bcdToString(mApp.mSendField[55].content,
										0, mApp.mSendField[55].contentLen));
								mApp.mCurrTran.setbEcBusiness(false);
								mApp.mCurrTran.setPbocFlowFlag(0);
								bNeedOnlinePin = true;

								/*二磁道信息*/
								byte[] track2 = mPosEmv.EmvGetTlvData(0x57);
								// fromBCDToASCII takes track2.length * 2 nibbles, one ASCII
								// character per nibble: 19 bytes give 38 characters. PAN, masked
								// PAN, track string and expiry are all derived from this array.
								byte[] track = track2 != null ? BCDASCII.fromBCDToASCII(track2, 0, track2.length * 2, false) : null;
								if (track != null) {
									LogUtil.i(getClass(), "0x57[strac2] length = " + track.length);
									out.setPAN(DoCardInfoHelper.GetCardNumber(track, track.length));
									// The PAN also goes into vData.cardNo, whose toDString is
									// passed to verifyData before the callback is sent.
									GlobalTransData.getInstance().vData.cardNo = out.getPAN();
									mApp.mCurrTran.setCardNumber(DoCardInfoHelper.GetCardNumber(track, track.length));
									out.setMaskedPAN(DoCardInfoHelper.formatCardNum(
											DoCardInfoHelper.GetCardNumber(track, track.length), true));
									String trackStr = StringUtil.trimF(new String(track));
									out.setTrack(trackStr);
									out.setExpiredDate(DoCardInfoHelper.getMagCardExtDate(track));
									String maskedPan = out.getMaskedPan();
									LogUtil.i(QPbocActivity.class, "maskedpan = " + maskedPan);
									String expiredDate = out.getExpiredDate();
									LogUtil.i(QPbocActivity.class, "expireddate = " + expiredDate);
								} else {
									mApp.mCurrTran.setCardNumber(null);
								}

								byte[] seq = mPosEmv.EmvGetTlvData(0x5F34);
								if (seq != null) {
									LogUtil.i(getClass(), "0x5F34[cardseqno]:"
											+ BCDHelper.bcdToString(seq, 0, seq.length));
									out.setCardSeqNum(BCDHelper.bcdToString(seq, 0, seq.length));
								}
								ServiceManager.getInstence().verifyData(GlobalTransData.getInstance().vData.toDString());
								PbocCallbackHandler.getInstence().notifyResult(8, 64257, out.getIntent());
								return;
							}
							// 80 and 81 release the device before handing off, because the ICC and
							// magstripe handlers start their own processing.
							case 80:
								mPosEmv.EmvDevRelease();
								QpbocGo.sendEmptyMessageDelayed(TODOICCTRANS, 10);
								break;
							case 81:
								mPosEmv.EmvDevRelease();
								QpbocGo.sendEmptyMessageDelayed(TODOMAGTRANS, 10);
								break;
							default:
								QpbocGo.sendEmptyMessage(TOSELECTOTHERCHANNEL);
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e2) {
				// Any exception from any case, including parse and substring failures, ends here
				// as code 65297, and no BEGINTEST follows.
				Intent result = new Intent();
				result.putExtra("state", "PBOC");
				result.putExtra("code", 65297);
				PbocCallbackHandler.getInstence().notifyResult(0, result);
			}
		}
	};
	/**
	 * Created lazily by the hand-off cases; it is the target that receives the kernel through
	 * setEmvInstance.
	 */
	private PbocAppActivity pboc = null;
	/**
	 * Host reply set by setRespData; TOSENDFINALREQ reads it and builds InputPBOCOnlineData from
	 * it.
	 */
	private Intent respData = null;
	private Intent resultData = null;
	
	/**
	 * Lazily creates the shared transaction data, the singleton and the kernel, in that order. The
	 * instance's handler field needs GlobalTransData's mContext to be set first. EmvEnvInit runs
	 * once, when the kernel is first created.
	 */
	public static QPbocActivity getInstance() {
		if(mApp == null) {
			mApp = GlobalTransData.getInstance();
		}
		if (instance == null) {
			LogUtil.i(QPbocActivity.class, "实例化QPbocActivity");
			instance = new QPbocActivity();
		}
		
		if(mPosEmv == null) {
			LogUtil.i(QPbocActivity.class, "初始化emv内核");
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
		return instance;
	}
	
	/**检查QPBOC实例是否存在**/
	public static boolean bExistQpboc(){
		return (instance != null); 
	}
	
	/**
	 * Replaces the static mApp, so the change applies to every flow and handler step, not only to
	 * this instance.
	 */
	public void setPosApplication(GlobalTransData Papp){
		mApp = Papp;
	}
	
	public void setRespData(Intent responsedata){
		this.respData = responsedata;
	}
	
	public Handler getHandler() {
		return QpbocGo;
	}
	
	/**
	 * The PAN from 5A goes to both mCurrTran and the output. Track 2 then replaces the PAN in
	 * mCurrTran only, and a missing track 2 clears mCurrTran's card number even when 5A supplied
	 * one.
	 */
	public Intent getRFCardInfo(){
		outputCardInfoData = new OutputCardInfoData(new Intent());
		
		/**卡号**/
		byte[] c = mPosEmv.EmvGetTlvData(0x5A);
		if (c != null) {
			String cardNum = AppUtil
					.removeTailF(BCDHelper.bcdToString(c, 0, c.length));
			mApp.mCurrTran.setCardNumber(cardNum);
			outputCardInfoData.setPAN(cardNum);
			outputCardInfoData.setMaskedPAN(DoCardInfoHelper.formatCardNum(cardNum, true));
		}
		
		/**二磁道**/
		byte[] track2 = mPosEmv.EmvGetTlvData(0x57);
		if(track2 != null){
			 String   track = BCDHelper.bcdToString(track2, 0, track2.length);
			mApp.mCurrTran.setTrack2((BCDHelper
					.bcdToString(track2, 0, track2.length)).getBytes());
			outputCardInfoData.setTrack(BCDHelper.bcdToString(track2, 0, track2.length));
			String cardNum = track.substring(0, track.indexOf("D"));
			mApp.mCurrTran.setCardNumber(cardNum);
		}else{
			mApp.mCurrTran.setCardNumber(null);
		}
		
		/**卡片序列号**/
		byte[] d = mPosEmv.EmvGetTlvData(0x5F34);
		if (d != null) {
			LogUtil.e(getClass(), " " + BCDHelper.bcdToString(d, 0, d.length));
			outputCardInfoData.setCardSN(BCDHelper.bcdToString(d, 0, d.length));
		}else{
			outputCardInfoData.setCardSN(null);
		}

		// Without an earlier credit code, "CUP" is stored as the default.
		if (mApp.mCurrTran.getCreditCode() == null) {
			mApp.mCurrTran.setCreditCode("CUP");
			// 默认为银联
		}
		
		/**有效期**/
		byte[] e = mPosEmv.EmvGetTlvData(0x5F24);
		if (e != null) {
			LogUtil.e(getClass(), " " + BCDHelper.bcdToString(e, 0, e.length));
			mApp.mCurrTran.setCardExpDate(BCDHelper
					.bcdToString(e, 0, e.length));
			outputCardInfoData.setExpiredDate(BCDHelper.bcdToString(e, 0, e.length));
		}
		
		return outputCardInfoData.getIntent();
	}

	public void setResultData(Intent intent){
		this.resultData = intent;
	}

	/**
	 * Completes the online phase into the caller's Intent without sending any callback. It then
	 * releases the device, turns LED 240 off and beeps twice when the offline amount could not be
	 * read.
	 */
	public void doAfterOnlineProcess(Intent intent) {
		LogUtil.e(getClass(), "TOSENDFINALREQ");
		long offMoney = mPosEmv.QPbocGetAvailableOffSpdAmt();
		if (offMoney != -1) {
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString(
							"可用脱机消余额:" + offMoney / 100.0 + "元",
							"The unbalance can be used offline:"
									+ offMoney / 100.0 + "yuan"));
			mApp.mCurrTran.setIcResultRsp(0);
		} else {
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("获取可用脱机消余额失败",
							"Obtain the available offline cancellation balance failed"));
			mApp.mCurrTran.setIcResultRsp(-1);
		}
		OutputPBOCResult result = new OutputPBOCResult(intent);
		result.setResult(0);
		// Currency "156" and the offline amount as a decimal string; an unavailable amount is
		// passed on as "-1".
		result.setECBalance("156", Long.toString(offMoney));
		// The first 8 bytes of 9F26 become 16 hex digits of TC data.
		result.setTCData(BCDHelper.bcdToString(mPosEmv.EmvGetTlvData((short)0x9F26), 0, 8));
		if (mApp.mCurrTran.getIssuerScript() != null) {
			result.setScriptData(BCDHelper.bcdToString(mApp.mCurrTran.getIssuerScript(), 0,
					mApp.mCurrTran.getIssuerScript().length));
		}
		RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");
		byte[] reverse55 = setReverseF55();
		// Two ASCII characters per byte: a reversal holding only the 95 tag (2 header bytes and 5
		// value bytes) becomes 14 characters.
		byte[] reverseAscii = new byte[reverse55.length * 2];
		BCDASCII.fromBCDToASCII(reverse55, 0, reverseAscii, 0, reverseAscii.length, true);
		result.setReversalData(new String(reverseAscii, 0, reverseAscii.length));
		mPosEmv.EmvDevRelease();
		PosAccessoryManager.getDefault().setLed(240, false);
		if (mApp.mCurrTran.getIcResultRsp() < 0) {
			PosAccessoryManager manager = PosAccessoryManager.getDefault();
			manager.setBeep(true, 1500, 500);
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			manager.setBeep(true, 1500, 500);
		}
	}

	/** 函数：EMV建立应用列表 ** */
	public int doAppSel() {
		int i;
		// Returns -1 after setting an error text when the kernel lists no applications, and -9
		// when no ready AID starts with the five bytes read as "A000000333". Otherwise it returns
		// 0, also when the ready list is null. The matching position is only logged.
		int num = mPosEmv.EmvGetAppListNum();
		String strAid;
		Log.d(TESTTAG, "appnum = " + num);
		if (num == 0) {
			Log.e(TESTTAG, "no app in Applist");
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("应用列表不存在",
							"The application list does not exist"));
			return -1;
		}

		// Get application list
		PosEmvAppList[] localPosEmvAppLists = mPosEmv
				.EmvGetReadyAppList();

		if (localPosEmvAppLists != null) {

			Log.d(TESTTAG, "EMV_APPLIST-------1");
			int n = -1;
			int m = 0;
			for (int j = 0; j < localPosEmvAppLists.length; j++) {

				strAid = BCDHelper.bcdToString(localPosEmvAppLists[j].AID,
						0, 5);
				Log.d(TESTTAG, "strAid = " + strAid);

				if ("A000000333".equals(strAid)) {
					m = j;
					Log.d(TESTTAG, "EMV_APPLIST(i = " + m + ")");
					n = m;
				}

			}
			if (n == -1) {
				Log.e(TESTTAG, "外卡");
				return -9;
			}
			i = 0;
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * Sets channel, terminal functions, transaction attributes, terminal info, capabilities and
	 * merchant name on the kernel, then enters the amount and runs pre-processing. It returns 0 on
	 * success and -1 when EmvPreProc fails.
	 */
	public int DoPreProc(String strAmt) {
		LogUtil.i(getClass(),"DoPreProc>>>>>> "+" strAmt :"+strAmt);
		int ret;
		mPosEmv.EmvSetTransChannel(4);
		// With ifQSupport the terminal function is SUPPORT_QPBOC alone; otherwise SUPPORT_PICC is
		// added. Type 258 can override this below.
		if (GlobalTransData.getInstance().ifQSupport) {
			mPosEmv.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC);
		}else {
			mPosEmv.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC | PosEmvCoreManager.SUPPORT_PICC);
		}
		mApp.mTran.setTradeWayBtn(false);
		LogUtil.i(getClass(),"mApp.mCurrTran.getType() = "+mApp.mCurrTran.getType());
		// For type 258 with EC support, bit 7 of attr[1] is cleared (0xC0 becomes 0x40) and the
		// function becomes QPBOC|ICC. Without EC support, attr[0] is ORed with 0x36 (0x01 becomes
		// 0x37) and bit 7 of attr[1] is set (0x40 becomes 0xC0). The logs call these "not forced
		// online" and "forced online".
		if (mApp.mCurrTran.getType() == 258) {
			if (mApp.mCurrTran.isbSupportEc() == true) {
				LogUtil.i(getClass(),"不强制联机");
				byte [] attr = mPosEmv.QPbocGetTerminalTransAttr();
				attr[1] &= ~(1 << 7);
				mPosEmv.QPbocSetTerminalTransAttr(attr);
				mPosEmv.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC | PosEmvCoreManager.SUPPORT_ICC);
			} else
			{
				LogUtil.i(getClass(),"强制联机");
				LogUtil.i(getClass(),"mPosEmv.QPbocGetTerminalTransAttr() "+BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
				mApp.mCurrTran.setType(258);
				byte [] attr = mPosEmv.QPbocGetTerminalTransAttr();
				attr[0] |= (0x36);
				attr[1] |= (1 << 7);
				mPosEmv.QPbocSetTerminalTransAttr(attr);
			}
		}
		PosTermInfo info = mPosEmv.EmvGetTermInfo();
		info.bTransType = 2;
		mPosEmv.EmvSetTermInfo(info);
		
		PosEmvParam param = mPosEmv.EmvGetTermPara();
		// Without EC support, bit 6 of ExCapability[3] is set (0x40) and Capability[1] is set to
		// 0xE9. ORing in 0x20 leaves 0xE9 unchanged, because that bit is already part of 0xE9.
		if(mApp.mCurrTran.isbSupportEc() == false)
		{
			param.ExCapability[3] |= (1 << 6);
			param.Capability[1] = (byte)0xE9;
			param.Capability[1] |= (1 <<5);
		}
		String name = mApp.mTerm.getMerchantName();
		try {
			byte[] name1 = name.getBytes("gb2312");
			// 设置成空格
			byte[] Blank = (byte[])" ".getBytes("gb2312");
			// The field is filled with spaces first, so a name shorter than MerchName keeps
			// trailing spaces and a longer one is cut at the field length. If the encoding is
			// unsupported, the parameters are not written back.
			Arrays.fill(param.MerchName, Blank[0]);
			System.arraycopy(name1, 0, param.MerchName, 0, Math.min(name1.length, param.MerchName.length));
			LogUtil.i(getClass(),"设置商户信息  name:"+name);
			mPosEmv.EmvSetTermPara(param);// 设置内核配置
			
			LogUtil.i(getClass(),"emv内核参数:"+mPosEmv.EmvGetTermPara().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The amount is entered before pre-processing; the query and simple flows pass "0".
		mPosEmv.EmvInputAmt(strAmt, null); // 输入交易金额
		ret = mPosEmv.EmvPreProc(strAmt); // 预处理
		if (ret != 0) {
			LogUtil.i(getClass(),"mPosEmv.EmvPreProc(strAmt) 失败");
			return -1;
		}
		LogUtil.i(getClass(),"mPosEmv.QPbocGetTerminalTransAttr() "+BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
		return 0;
	}

	/**
	 * Synchronous flow that reports start-up and record-read failures itself. When terminal
	 * processing or QPbocTrans leaves the straight path, it stores the step and code and posts
	 * them to QpbocGo. Otherwise it completes an offline success with callback 513.
	 */
	public void DoQPbocFlowWithoutHandler() {
		LogUtil.i(getClass(), "DoQPbocFlowWithoutHandler");
		PosAccessoryManager manager = PosAccessoryManager.getDefault();
		readlog = 0;
		// Only types 280 and 281 clear gpo and run DoPreProc("0") here; other types skip DoPreProc
		// in this method.
		if (mApp.mCurrTran.getType() != 280 && mApp.mCurrTran.getType() != 281) {
			gpo = true;
		} else {
			LogUtil.i(getClass(), "查询余额或者明细");
			gpo = false;
			if (mPosEmv == null) {
				mPosEmv = PosEmvCoreManager.getDefault();
				mPosEmv.EmvEnvInit();
			}
			DoPreProc("0");
			if (mApp.mCurrTran.getType() == 281) {
				readlog = 1;
				iLogIndex = 0;
			}
		}
		int ret = DoQpbocTrans();
		LogUtil.i(getClass(), "DoQpbocTrans() >>>>>  iret : " + ret);
		LogUtil.i(getClass(), "DoQpbocTrans   QPbocGetTerminalTransAttr() "
				+ BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
		if (ret != 0) {
			Intent result = new Intent();
			// -5 and -7 report 65292, -9 reports 1001, and any other failure reports 771; the card
			// is then ejected and the PICC closed.
			if (ret == -5 || ret == -7) {
				result.putExtra("state", "PBOC");
				result.putExtra("code", 65292);
			} else if (ret == -9) {
				LogUtil.i(getClass(), "外卡，请刷卡支付");
				result.putExtra("state", "PBOC");
				result.putExtra("code", 1001);
			} else {
				result.putExtra("state", "PBOC");
				result.putExtra("code", 771);
			}
			PbocCallbackHandler.getInstence().notifyResult(0, result);
			SpFunctions functions = new SpFunctions();
			functions.IccEject();
			functions.PiccClose();
			return;
		}
		if (mApp.mCurrTran.getType() != 280 && mApp.mCurrTran.getType() != 281) {
			int termRet = mPosEmv.QPbocTerminalProcess();
			LogUtil.i(getClass(), "DoQpbocTrans   QPbocGetTerminalTransAttr() "
					+ BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
			LogUtil.i(getClass(), "QPbocTerminalProcess() >>>>>  iret : " + termRet);
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(termRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (termRet != -70008) {
				mApp.mCurrTran.setQpbocStep(TODOTERMPROCES);
				mApp.mCurrTran.setQpbocRet(termRet);
				int qpbocStep = mApp.mCurrTran.getQpbocStep();
				getHandler().sendEmptyMessage(qpbocStep);
				return;
			}
			int transRet = mPosEmv.QPbocTrans();
			LogUtil.i(getClass(), "QPbocTrans   QPbocGetTerminalTransAttr() "
					+ BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
			LogUtil.i(getClass(), "QPbocTrans() >>>>>  iret : " + transRet);
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(transRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (transRet != 1) {
				LogUtil.i(getClass(), "QPbocTrans() >>>>>  Msg.AC_TC");
				mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
				mApp.mCurrTran.setQpbocRet(transRet);
				int qpbocStep = mApp.mCurrTran.getQpbocStep();
				getHandler().sendEmptyMessage(qpbocStep);
				return;
			}
			LogUtil.i(getClass(), "准备终端认证QPbocDoCvm");
			try {
				mPosEmv.QPbocDoCvm();
			} catch (Exception e) {
				LogUtil.i(getClass(), "QPbocDoCvm() >>>>>  出错");
				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("发生错误,交易终止",
								"An error occurred and the transaction terminated"));
				mApp.mCurrTran.setIcResultRsp(-9);
				Intent result = new Intent();
				result.putExtra("state", "PBOC");
				result.putExtra("code", 65283);
				PbocCallbackHandler.getInstence().notifyResult(0, result);
				return;
			}
			int readRet = mPosEmv.QPbocReadRecordData();
			LogUtil.i(getClass(), "QPbocReadRecordData() >>>>>  iret : " + readRet);
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(readRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (readRet != 0) {
				// 80 and 81 are mapped to -2 and -3 and stored with step 0; after that the card is
				// ejected and no message is posted.
				if (readRet == 80) {
					readRet = -2;
				} else if (readRet == 81) {
					readRet = -3;
				} else {
					if (readRet == -70004) {
						manager.setBeep(true, 1500, 500);
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						manager.setBeep(true, 1500, 500);
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("该卡被列入黑名单", "The card was blacklisted"));
						mApp.mCurrTran.setIcResultRsp(-1);
						Intent result = new Intent();
						result.putExtra("state", "PBOC");
						result.putExtra("code", 65283);
						PbocCallbackHandler.getInstence().notifyResult(0, result);
						SpFunctions functions = new SpFunctions();
						functions.IccEject();
						functions.PiccClose();
						return;
					}
					// -33 sends 65298 and then falls through to store -33 and eject. Other codes
					// send 65282 after the failure beeps.
					if (readRet != -33) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败", "Transaction failure"));
						mApp.mCurrTran.setIcResultRsp(-1);
						manager.setBeep(true, 1500, 500);
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						manager.setBeep(true, 1500, 500);
						SpFunctions functions = new SpFunctions();
						functions.IccEject();
						functions.PiccClose();
						Intent result = new Intent();
						result.putExtra("state", "PBOC");
						result.putExtra("code", 65282);
						PbocCallbackHandler.getInstence().notifyResult(0, result);
						return;
					}
					LogUtil.i(getClass(), "QPbocReadRecordData() >>>>>闪卡错误返回");
					Intent result = new Intent();
					result.putExtra("state", "PBOC");
					result.putExtra("code", 65298);
					PbocCallbackHandler.getInstence().notifyResult(0, result);
				}
				mApp.mCurrTran.setQpbocRet(readRet);
				mApp.mCurrTran.setQpbocStep(0);
				SpFunctions functions = new SpFunctions();
				functions.IccEject();
				functions.PiccClose();
				return;
			}
			// When the card returns 9F74, the exception-file check is switched on. A -70004 result
			// then ends as blacklisted with code 65283.
			if (mPosEmv.EmvGetTlvData((short)0x9F74) != null) {
				PosTermInfo info = mPosEmv.EmvGetTermInfo();
				info.bExceptionFile = 1;
				mPosEmv.EmvSetTermInfo(info);
				if (mPosEmv.EmvCheckException() == -70004) {
					manager.setBeep(true, 1500, 500);
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					manager.setBeep(true, 1500, 500);
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("该卡被列入黑名单", "The card was blacklisted"));
					mApp.mCurrTran.setIcResultRsp(-1);
					SpFunctions functions = new SpFunctions();
					functions.IccEject();
					functions.PiccClose();
					Intent result = new Intent();
					result.putExtra("state", "PBOC");
					result.putExtra("code", 65283);
					PbocCallbackHandler.getInstence().notifyResult(0, result);
					return;
				}
			}
			manager.setBeep(true, 1500, 500);
			// A non-zero FDDA result sends callback 8 with 64261 and returns without ejecting the
			// card or setting a step.
			int fddaRet = mPosEmv.QPbocFdda();
			LogUtil.i(getClass(), "QPbocFdda() >>>>>  iret : " + fddaRet);
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(fddaRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fddaRet != 0) {
				PbocCallbackHandler.getInstence().notifyResult(8, 64261, null);
				return;
			}
			lcdHandler.postDelayed(runnable, 750);
			long utag = mPosEmv.QPbocGetAvailableOffSpdAmt();
			LogUtil.i(getClass(), "QPbocGetAvailableOffSpdAmt() >>>>>  " + utag);
			mApp.mCurrTran.setBalance("" + utag);
			if (mPosEmv.EmvGetTlvData((short)0x9F74) != null) {
				mApp.mCurrTran.setbEcBusiness(true);
			} else {
				mApp.mCurrTran.setbEcBusiness(false);
			}
			byte[] c = mPosEmv.EmvGetTlvData(0x5A);
			if (c != null) {
				String cardNum = AppUtil.removeTailF(BCDHelper.bcdToString(c, 0, c.length));
				mApp.mCurrTran.setCardNumber(cardNum);
			} else {
				mApp.mCurrTran.setCardNumber(null);
			}
			byte[] d = mPosEmv.EmvGetTlvData(0x5F34);
			if (d != null) {
				LogUtil.e(getClass(), " " + BCDHelper.bcdToString(d, 0, d.length));
				mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(d, 0, d.length));
			} else {
				mApp.mCurrTran.setCardSeqNo(null);
			}
			byte[] e = mPosEmv.EmvGetTlvData(0x5F24);
			if (e != null) {
				LogUtil.e(getClass(), " " + BCDHelper.bcdToString(e, 0, e.length));
				mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(e, 0, e.length));
			}
			if (mApp.mCurrTran.getCreditCode() == null) {
				mApp.mCurrTran.setCreditCode("CUP");
			}
			// On this success path mCurrTran gets qpbocRet 0, the success text and icResultRsp 0
			// before the result Intent is assembled.
			mApp.mCurrTran.setQpbocRet(0);
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("交易成功", "A successful deal"));
			mApp.mCurrTran.setIcResultRsp(0);

			String tvr = null;
			String tsi = null;
			String tc = null;
			String aid = null;
			String atc = null;
			String appLabel = null;
			String apn = null;
			String iad = null;
			String aip = null;
			String csn = null;
			String unpnum = null;
			String cvmr = null;
			String term = null;

			byte[] tmp = mPosEmv.EmvGetTlvData(0x95);
			if (tmp != null) {
				tvr = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData(0x9B);
			if (tmp != null) {
				tsi = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData((short)0x9F26);
			if (tmp != null) {
				tc = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData(0x84);
			if (tmp != null) {
				aid = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData((short)0x9F36);
			if (tmp != null) {
				atc = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData(0x50);
			if (tmp != null) {
				try {
					appLabel = new String(tmp, "GBK");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
			tmp = mPosEmv.EmvGetTlvData((short)0xFF21);
			if (tmp != null) {
				try {
					apn = new String(tmp, "GBK");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
			tmp = mPosEmv.EmvGetTlvData((short)0x9F10);
			if (tmp != null) {
				iad = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData(0x82);
			if (tmp != null) {
				aip = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData(0x5F34);
			if (tmp != null) {
				csn = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData((short)0x9F37);
			if (tmp != null) {
				unpnum = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData((short)0x9F34);
			if (tmp != null) {
				cvmr = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			tmp = mPosEmv.EmvGetTlvData((short)0x9F33);
			if (tmp != null) {
				term = BCDHelper.bcdToString(tmp, 0, tmp.length);
			}
			Intent result = new Intent();
			result.putExtra("TC", tc);
			result.putExtra("TVR", tvr);
			result.putExtra("AID", aid);
			result.putExtra("ATC", atc);
			result.putExtra("TSI", tsi);
			result.putExtra("APP_LABEL", appLabel);
			result.putExtra("APN", apn);
			result.putExtra("IAD", iad);
			result.putExtra("AIP", aip);
			result.putExtra("CSN", csn);
			result.putExtra("Unpr Num", unpnum);
			result.putExtra("CVMR", cvmr);
			result.putExtra("Term Cap", term);
			LogUtil.e(getClass(), "TC" + tc);
			LogUtil.e(getClass(), "TVR" + tvr);
			LogUtil.e(getClass(), "AID" + aid);
			LogUtil.e(getClass(), "ATC" + atc);
			LogUtil.e(getClass(), "TSI" + tsi);
			LogUtil.e(getClass(), "APP_LABEL" + appLabel);
			LogUtil.e(getClass(), "APN" + apn);
			LogUtil.e(getClass(), "IAD" + iad);
			LogUtil.e(getClass(), "AIP" + aip);
			LogUtil.e(getClass(), "CSN" + csn);
			LogUtil.e(getClass(), "Unpr Num" + unpnum);
			LogUtil.e(getClass(), "CVMR" + cvmr);
			LogUtil.e(getClass(), "Term Cap" + term);
			// Field 55 is built here and placed in the script-data slot of the result below.
			setF55_BILL();
			OutputPBOCResult pbocResult = new OutputPBOCResult(result);
			LogUtil.e(getClass(), "电子现金交易成功");
			pbocResult.setScriptData(BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen));
			pbocResult.setResult(0);
			LogUtil.e(getClass(), "setResult(0)");
			// TC data is the first 8 bytes of 9F26 as 16 hex digits.
			pbocResult.setTCData(BCDHelper.bcdToString(mPosEmv.EmvGetTlvData((short)0x9F26), 0, 8));
			byte[] reverse55 = setReverseF55();
			byte[] reverseAscii = new byte[reverse55.length * 2];
			BCDASCII.fromBCDToASCII(reverse55, 0, reverseAscii, 0, reverseAscii.length, true);
			pbocResult.setReversalData(new String(reverseAscii, 0, reverseAscii.length));
			LogUtil.e(getClass(), "setReversalData");
			PbocCallbackHandler.getInstence().notifyResult(8, 513, pbocResult.getIntent());
			return;
		}
		mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
		mApp.mCurrTran.setQpbocRet(ret);
		int qpbocStep = mApp.mCurrTran.getQpbocStep();
		getHandler().sendEmptyMessage(qpbocStep);
	}

	/**
	 * Runs the same kernel sequence but posts no message, and sends a callback only when
	 * QPbocDoCvm throws. It leaves the step and code in mCurrTran. It neither sets gpo nor runs
	 * DoPreProc for other types, so the earlier values stay in effect.
	 */
	public void DoQPbocFlowWithoutHandler(Activity activity) {
		PosAccessoryManager manager = PosAccessoryManager.getDefault();
		readlog = 0;
		if (mApp.mCurrTran.getType() == 280 || mApp.mCurrTran.getType() == 281) {
			if (mPosEmv == null) {
				mPosEmv = PosEmvCoreManager.getDefault();
				mPosEmv.EmvEnvInit();
			}
			DoPreProc("0");
			if (mApp.mCurrTran.getType() == 281) {
				readlog = 1;
				iLogIndex = 0;
			}
		}
		int ret = DoQpbocTrans();
		LogUtil.i(getClass(), "DoQpbocTrans() >>>>>  iret : " + ret);
		if (ret != 0) {
			// -4 is stored without ejecting the card or setting a step. Every other failure stores
			// the code with step 0 and ejects.
			if (ret == -4) {
				mApp.mCurrTran.setQpbocRet(-4);
				return;
			}
			mApp.mCurrTran.setQpbocRet(ret);
			mApp.mCurrTran.setQpbocStep(0);
			SpFunctions functions = new SpFunctions();
			functions.IccEject();
			functions.PiccClose();
			return;
		}
		if (mApp.mCurrTran.getType() != 280 && mApp.mCurrTran.getType() != 281) {
			int termRet = mPosEmv.QPbocTerminalProcess();
			LogUtil.i(getClass(), "QPbocTerminalProcess() >>>>>  iret : " + termRet);
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(termRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (termRet != -70008) {
				mApp.mCurrTran.setQpbocStep(TODOTERMPROCES);
				mApp.mCurrTran.setQpbocRet(termRet);
				return;
			}
			int transRet = mPosEmv.QPbocTrans();
			LogUtil.i(getClass(), "QPbocTrans() >>>>>  iret : " + transRet);
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(transRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (transRet != 1) {
				mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
				mApp.mCurrTran.setQpbocRet(transRet);
				return;
			}
			try {
				mPosEmv.QPbocDoCvm();
			} catch (Exception e) {
				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("发生错误,交易终止",
								"An error occurred and the transaction terminated"));
				mApp.mCurrTran.setIcResultRsp(-9);
				Intent result = new Intent();
				result.putExtra("state", "PBOC");
				result.putExtra("code", 65283);
				PbocCallbackHandler.getInstence().notifyResult(0, result);
				return;
			}
			int readRet = mPosEmv.QPbocReadRecordData();
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(readRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (readRet != 0) {
				int qpbocRet;
				if (readRet == 80) {
					qpbocRet = -2;
				} else {
					if (readRet != 81) {
						if (readRet == -70004) {
							manager.setBeep(true, 1500, 500);
							try {
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}
							manager.setBeep(true, 1500, 500);
							mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
									.getLanguageString("该卡被列入黑名单", "The card was blacklisted"));
							mApp.mCurrTran.setIcResultRsp(-1);
							SpFunctions functions = new SpFunctions();
							functions.IccEject();
							functions.PiccClose();
							return;
						}
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败", "Transaction failure"));
						mApp.mCurrTran.setIcResultRsp(-1);
						manager.setBeep(true, 1500, 500);
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						manager.setBeep(true, 1500, 500);
						SpFunctions functions = new SpFunctions();
						functions.IccEject();
						functions.PiccClose();
						return;
					}
					qpbocRet = -3;
				}
				mApp.mCurrTran.setQpbocRet(qpbocRet);
				mApp.mCurrTran.setQpbocStep(0);
				SpFunctions functions = new SpFunctions();
				functions.IccEject();
				functions.PiccClose();
				return;
			}
			if (mPosEmv.EmvGetTlvData((short)0x9F74) != null) {
				PosTermInfo info = mPosEmv.EmvGetTermInfo();
				info.bExceptionFile = 1;
				mPosEmv.EmvSetTermInfo(info);
				if (mPosEmv.EmvCheckException() == -70004) {
					manager.setBeep(true, 1500, 500);
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					manager.setBeep(true, 1500, 500);
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("该卡被列入黑名单", "The card was blacklisted"));
					mApp.mCurrTran.setIcResultRsp(-1);
					SpFunctions functions = new SpFunctions();
					functions.IccEject();
					functions.PiccClose();
					return;
				}
			}
			manager.setBeep(true, 1500, 500);
			int fddaRet = mPosEmv.QPbocFdda();
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(fddaRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fddaRet != 0) {
				lcdHandler.postDelayed(runnable, 750);
				mApp.mCurrTran.setQpbocStep(TODOFDDA);
				mApp.mCurrTran.setQpbocRet(fddaRet);
				SpFunctions functions = new SpFunctions();
				functions.IccEject();
				functions.PiccClose();
				return;
			}
			lcdHandler.postDelayed(runnable, 750);
			long utag = mPosEmv.QPbocGetAvailableOffSpdAmt();
			mApp.mCurrTran.setBalance("" + utag);
			if (mPosEmv.EmvGetTlvData((short)0x9F74) != null) {
				mApp.mCurrTran.setbEcBusiness(true);
			} else {
				mApp.mCurrTran.setbEcBusiness(false);
			}
			byte[] c = mPosEmv.EmvGetTlvData(0x5A);
			if (c != null) {
				String cardNum = AppUtil.removeTailF(BCDHelper.bcdToString(c, 0, c.length));
				mApp.mCurrTran.setCardNumber(cardNum);
			} else {
				mApp.mCurrTran.setCardNumber(null);
			}
			byte[] d = mPosEmv.EmvGetTlvData(0x5F34);
			if (d != null) {
				LogUtil.e(getClass(), " " + BCDHelper.bcdToString(d, 0, d.length));
				mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(d, 0, d.length));
			} else {
				mApp.mCurrTran.setCardSeqNo(null);
			}
			byte[] e = mPosEmv.EmvGetTlvData(0x5F24);
			if (e != null) {
				LogUtil.e(getClass(), " " + BCDHelper.bcdToString(e, 0, e.length));
				mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(e, 0, e.length));
			}
			if (mApp.mCurrTran.getCreditCode() == null) {
				mApp.mCurrTran.setCreditCode("CUP");
			}
			// Type 283 stops at step TOREADYTOONLINE with code 0 and no success text, leaving the
			// online phase to whoever processes that step.
			if (mApp.mCurrTran.getType() == 283) {
				mApp.mCurrTran.setQpbocStep(TOREADYTOONLINE);
				mApp.mCurrTran.setQpbocRet(0);
				SpFunctions functions = new SpFunctions();
				functions.IccEject();
				functions.PiccClose();
				return;
			}
			mApp.mCurrTran.setQpbocRet(0);
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("交易成功", "A successful deal"));
			mApp.mCurrTran.setIcResultRsp(0);
			SpFunctions functions = new SpFunctions();
			functions.IccEject();
			functions.PiccClose();
			return;
		}
		mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
		mApp.mCurrTran.setQpbocRet(ret);
	}

	/**
	 * Reads the card data without running CVM or FDDA. It returns 0 when records were read, the
	 * DoQpbocTrans code when start-up fails, and -1 when terminal processing or QPbocTrans does
	 * not allow the read.
	 */
	public int DoQPbocSimpleFlow() {
		outputCardInfoData = new OutputCardInfoData(new Intent());
		readlog = 0;
		// DoPreProc runs here for every type and a second time for types 280 and 281.
		DoPreProc("0");
		if (mApp.mCurrTran.getType() != 280 && mApp.mCurrTran.getType() != 281) {
			gpo = true;
		} else {
			LogUtil.i(getClass(), "简易流程查询余额或者明细");
			gpo = false;
			if (mPosEmv == null) {
				mPosEmv = PosEmvCoreManager.getDefault();
				mPosEmv.EmvEnvInit();
			}
			DoPreProc("0");
			if (mApp.mCurrTran.getType() == 281) {
				readlog = 1;
				iLogIndex = 0;
			}
		}
		int ret = DoQpbocTrans();
		if (ret != 0) {
			return ret;
		}
		if (mApp.mCurrTran.getType() != 280 && mApp.mCurrTran.getType() != 281) {
			int termRet = mPosEmv.QPbocTerminalProcess();
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(termRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (termRet != -70008) {
				return -1;
			}
			int transRet = mPosEmv.QPbocTrans();
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(transRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every QPbocTrans result except -70001 and -9 leads to reading the PAN records. The
			// read code is only recorded, and whatever tags the kernel holds are then copied.
			if (transRet != -70001 && transRet != -9) {
				int readRet = mPosEmv.QPbocReadPanByReadRecord();
				try {
					ServiceManager.getInstence().getPboc().setLastErrCode(readRet);
				} catch (Exception e) {
					e.printStackTrace();
				}
				byte[] c = mPosEmv.EmvGetTlvData(0x5A);
				if (c != null) {
					String cardNum = AppUtil.removeTailF(BCDHelper.bcdToString(c, 0, c.length));
					mApp.mCurrTran.setCardNumber(cardNum);
					outputCardInfoData.setPAN(cardNum);
					outputCardInfoData.setMaskedPAN(DoCardInfoHelper.formatCardNum(cardNum, true));
				}
				byte[] track2 = mPosEmv.EmvGetTlvData(0x57);
				if (track2 != null) {
					String track = BCDHelper.bcdToString(track2, 0, track2.length);
					mApp.mCurrTran.setTrack2(BCDHelper.bcdToString(track2, 0, track2.length).getBytes());
					outputCardInfoData.setTrack(BCDHelper.bcdToString(track2, 0, track2.length));
					// The track-2 PAN before 'D' replaces the one from 5A in mCurrTran, while
					// outputCardInfoData keeps the 5A value.
					String cardNum = track.substring(0, track.indexOf("D"));
					mApp.mCurrTran.setCardNumber(cardNum);
				} else {
					mApp.mCurrTran.setCardNumber(null);
				}
				byte[] d = mPosEmv.EmvGetTlvData(0x5F34);
				if (d != null) {
					LogUtil.e(getClass(), " " + BCDHelper.bcdToString(d, 0, d.length));
					mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(d, 0, d.length));
					outputCardInfoData.setCardSN(BCDHelper.bcdToString(d, 0, d.length));
				} else {
					mApp.mCurrTran.setCardSeqNo(null);
					outputCardInfoData.setCardSN(null);
				}
				if (mApp.mCurrTran.getCreditCode() == null) {
					mApp.mCurrTran.setCreditCode("CUP");
				}
				byte[] e = mPosEmv.EmvGetTlvData(0x5F24);
				if (e != null) {
					LogUtil.e(getClass(), " " + BCDHelper.bcdToString(e, 0, e.length));
					mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(e, 0, e.length));
					outputCardInfoData.setExpiredDate(BCDHelper.bcdToString(e, 0, e.length));
				}
				return 0;
			}
			return -1;
		}
		mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
		mApp.mCurrTran.setQpbocRet(ret);
		int qpbocStep = mApp.mCurrTran.getQpbocStep();
		getHandler().sendEmptyMessage(qpbocStep);
		return 0;
	}

	/**
	 * Runs pre-processing and the read for every type, with no 280/281 branch and no
	 * outputCardInfoData. gpo keeps whatever value an earlier flow set.
	 */
	public int DoQPbocSimpleFlow(Activity activity) {
		readlog = 0;
		DoPreProc("0");
		int ret = DoQpbocTrans();
		if (ret != 0) {
			return ret;
		}
		int termRet = mPosEmv.QPbocTerminalProcess();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(termRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (termRet != -70008) {
			return -1;
		}
		int transRet = mPosEmv.QPbocTrans();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(transRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (transRet != -70001 && transRet != -9) {
			int readRet = mPosEmv.QPbocReadPanByReadRecord();
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(readRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			byte[] c = mPosEmv.EmvGetTlvData(0x5A);
			if (c != null) {
				String cardNum = AppUtil.removeTailF(BCDHelper.bcdToString(c, 0, c.length));
				mApp.mCurrTran.setCardNumber(cardNum);
			}
			byte[] track2 = mPosEmv.EmvGetTlvData(0x57);
			if (track2 != null) {
				String track = BCDHelper.bcdToString(track2, 0, track2.length);
				mApp.mCurrTran.setTrack2(BCDHelper.bcdToString(track2, 0, track2.length).getBytes());
				String cardNum = track.substring(0, track.indexOf("D"));
				mApp.mCurrTran.setCardNumber(cardNum);
			} else {
				mApp.mCurrTran.setCardNumber(null);
			}
			byte[] d = mPosEmv.EmvGetTlvData(0x5F34);
			if (d != null) {
				LogUtil.e(getClass(), " " + BCDHelper.bcdToString(d, 0, d.length));
				mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(d, 0, d.length));
			} else {
				mApp.mCurrTran.setCardSeqNo(null);
			}
			if (mApp.mCurrTran.getCreditCode() == null) {
				mApp.mCurrTran.setCreditCode("CUP");
			}
			byte[] e = mPosEmv.EmvGetTlvData(0x5F24);
			if (e != null) {
				LogUtil.e(getClass(), " " + BCDHelper.bcdToString(e, 0, e.length));
				mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(e, 0, e.length));
			}
			return 0;
		}
		return -1;
	}

	/**
	 * Builds the application list, checks it with doAppSel and selects the application. It returns
	 * 0 on success, or -2, -3, -4, -5, -6, -7 or -9, which case 0 of the handler and the flows map
	 * to outcomes.
	 */
	public int DoQpbocTrans() {
		// TVR and TSI are reset to zero digits so that values from a previous card are not
		// reported.
		mApp.mCurrTran.setTvr("0000000000");
		mApp.mCurrTran.setTsi("0000");
		LogUtil.e(getClass(), "DoQpbocTrans>>>>>");
		int ret = mPosEmv.EmvCreateAppList(readlog);
		LogUtil.e(getClass(), "EmvCreateAppList[ret]: " + ret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kernel 80 and 81 become -2 and -3, the same hand-off codes used after selection; any
		// other failure becomes -4.
		if (ret != 0) {
			if (ret == 80) {
				return -2;
			}
			if (ret == 81) {
				return -3;
			}
			return -4;
		}
		int selRet = doAppSel();
		if (selRet == -9) {
			Log.e(TESTTAG, "外卡");
			return -9;
		}
		if (selRet == -1) {
			Log.e(TESTTAG, "选择应用出错");
			return -4;
		}
		LogUtil.e(getClass(), "goto EmvSelect App");
		LogUtil.i(getClass(), "EmvCreateAppList   QPbocGetTerminalTransAttr() "
				+ BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
		int selectRet;
		try {
			// With readlog 1, EmvSelectAppForLog(0, 1, 0) is used whatever gpo holds. With readlog
			// 0, gpo chooses between selection with GPO and without it.
			if (readlog == 0) {
				if (gpo == false) {
					LogUtil.i(getClass(),"无读取log无GPO选择应用");
					selectRet = mPosEmv.PiccSelectAppNoGPO(0);
				} else {
					LogUtil.i(getClass(),"无读取log有GPO选择应用");
					selectRet = mPosEmv.EmvSelectApp(0, 0);
				}
			} else {
				LogUtil.i(getClass(),"有读取log有GPO选择应用");
				selectRet = mPosEmv.EmvSelectAppForLog(0, 1, 0);
			}
		} catch (Exception e) {
			// A throwing selection reports 65282 directly and returns -9.
			Intent result = new Intent();
			result.putExtra("state", "PBOC");
			result.putExtra("code", 65282);
			PbocCallbackHandler.getInstence().notifyResult(0, result);
			return -9;
		}
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(selectRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i(getClass(), "EmvSelectApp   QPbocGetTerminalTransAttr() "
				+ BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
		LogUtil.e(getClass(), "EmvSelect App[ret]:" + selectRet);
		try {
			// Tag 9F68 is read only for logging; a failure there is printed and selection
			// continues.
			byte[] tmp = ServiceManager.getInstence().getCard().EmvGetData(0x9F68);
			if (tmp != null) {
				LogUtil.e(getClass(), "[9f68]:" + BCDHelper.hex2DebugHexString(tmp, tmp.length));
			} else {
				LogUtil.e(getClass(), "[9f68]:null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 80 gives -2, 81 gives -3, -70022 gives -5, -70004 gives -6, -70001 gives -7, any other
		// non-zero gives -4, and 0 gives 0.
		if (selectRet == 80) {
			return -2;
		}
		if (selectRet == 81) {
			return -3;
		}
		if (selectRet == -70022) {
			return -5;
		}
		if (selectRet == -70004) {
			return -6;
		}
		if (selectRet == -70001) {
			return -7;
		}
		if (selectRet != 0) {
			return -4;
		}
		return 0;
	}

	/**
	 * Reads card log records 1 to 99 in order and stops at the first null, so the list holds up to
	 * 99 entries. detailLog is declared outside the loop, so a read that throws keeps the previous
	 * iteration's value.
	 */
	private List<String> getLastTenDetailInquiryInfo() {
		LogUtil.i(getClass(),"getLastTenDetailInquiryInfo() >>>>>");

		List<String> list = new ArrayList<>();
		String detailLog = null;
		for(int i=1;i<100;i++)
		{
			LogUtil.i(getClass(),"读取第"+i+"条记录");
			try {
			    detailLog = mPosEmv.EmvReadCardLog(i);
			}
			catch(Exception e)
			{
				LogUtil.i(getClass(), "读取日志出现异常 = "+e.getMessage());
			}
			LogUtil.i(getClass(),"detailLog = "+detailLog);
			if(detailLog == null)
			{
				LogUtil.i(getClass(),"log is null ....");
				break;
			}
			list.add(detailLog);
		}

		LogUtil.i(getClass(),"end getLastTenDetailInquiryInfo()");

		return list;
	}

	/**
	 * Runs the log read on a separate named thread and drops the returned list.
	 */
	private void startReadDetailLogThread(){
		new Thread("startReadDetailLogThread"){
			@Override
			public void run(){
				LogUtil.i(getClass(),"startReadDetailLogThread");
				getLastTenDetailInquiryInfo();
			}
		}.start();
	}
			
	/**
	 * Builds printable text from kernel tags. onlineFlag 1 labels 9F26 as ARQC and any other value
	 * as TC, and tags the kernel lacks are left out.
	 */
	public String getIcBusinessPrintBuf(int onlineFlag) {
		String tmpbuf="";
		byte [] tmp = mPosEmv.EmvGetTlvData((short)0x9F26);
		if(tmp !=null)
		{
			if(onlineFlag==1)
			{
				tmpbuf=	"ARQC:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
			}
			else
			{
				tmpbuf=	"TC:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
			}
		}
		tmp = mPosEmv.EmvGetTlvData(0x4F);
		if(tmp !=null)
		{
			tmpbuf+=	"AID:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
		}
	
		tmp = mPosEmv.EmvGetTlvData((short)0xDF32);
		LogUtil.i(getClass(),"CSN:"+tmp);
		if(tmp !=null)
		{
			tmpbuf+=	"CSN:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"";
		}
		else
		{
			// Without DF32 the text "001 " is used. No line break follows the CSN, so the CVM
			// entry continues on the same line.
			tmpbuf+=	"CSN:"+"001 ";
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F34);
		LogUtil.i(getClass(),"CVM:"+tmp);
		if(tmp !=null)
		{
			tmpbuf+=	"CVM:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F36);
		if(tmp !=null)
		{
			tmpbuf+=	"ATC:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"  ";
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F37);
		if(tmp !=null)
		{
			tmpbuf+=	"UNPR NO:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
		}
		tmp = mPosEmv.EmvGetTlvData(0x82);
		if(tmp !=null)
		{
			tmpbuf+=	"AIP:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+" ";
		}

		tmp = mPosEmv.EmvGetTlvData((short)0x9F33);
		if(tmp !=null)
		{
			tmpbuf+=	"TermCap:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F10);
		LogUtil.i(getClass(),"IAD:"+tmp);
		if(tmp !=null)
		{
			tmpbuf+=	"IAD:"+BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n";
		}
		tmp = mPosEmv.EmvGetTlvData(0x50);
		if(tmp !=null)
		{
			 String out = null;
				try {
					out = new String(tmp,"GBK");
					tmpbuf+=	"APPLAB:"+out+"\r\n";
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F12);
		if(tmp !=null)
		{
			 String out = null;
			 try {
				out = new String(tmp,"GBK");
				tmpbuf+=	"APPNAME:"+out+"\r\n";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return tmpbuf;
	}

	
	//F55域解析
	public int parseF55(byte[] data)
    {
        LogUtil.i(getClass(),"parseF55 ..");
        LogUtil.i(getClass(),"F55 len = " + data.length);
        // Walks the buffer one TLV at a time only to check and log it; it returns -1 on the first
        // entry that fails and 0 when the walk ends exactly at the end.
        int offset = 0;
        short[] out;
        while(offset < data.length)
        {
            // As used here, TLVParse yields the tag, the offset where the value starts and the
            // value length.
            out = AppUtil.TLVParse(data, offset);
            // For a 10-byte buffer with a value starting at offset 3 and length 9, the value would
            // end at 12, past 10, so the method returns -1.
            if(out == null || out.length != 3 || data.length < (out[1]+out[2]))
            {
                // 解析失败则直接返回失败
                return -1;
            }
            byte[] output = new byte[out[2]];
            System.arraycopy(data, out[1], output, 0, output.length);

            // The tag is shown as two bytes of hex, so one-byte tags appear with a leading zero
            // byte.
            String tag = StringUtil.toHexString(AppUtil.shortToByte2(out[0]), false);

            String vailue = StringUtil.toHexString(output);
            LogUtil.i(QPbocActivity.class, "TLVParse ["+tag+"]["+out[2]+"]["+vailue+"]");

            // The next TLV starts right after this value; zero-length values still advance,
            // because the value offset lies past the tag and length bytes.
            offset = out[1]+out[2];
        }
        return 0;
    }

	/**
	 * Builds field 55 from kernel tags for the listed transaction types and stores it in
	 * mSendField[55], returning 0. Other types return -1 and leave the field as it was.
	 */
	public int setF55_BILL() {
		LogUtil.i(getClass(),"setF55_BILL...");
		// TLVAppend writes a tag, its length and its value into this 256-byte buffer and returns
		// the new end offset, which the next append takes as its start.
		byte[] databuff = new byte[256];
		// 设置55域
		int offset = 0;
		
		int funType = mApp.mCurrTran.getType();

		LogUtil.i(getClass(),"funType = " + funType);
	
		// 只有这些交易类型组55域
		switch (mApp.mCurrTran.getType()) {
		case 258:
		case 259:
		case 260:
		case 261:
		case 270:
		case 274:
		case 275:
		case 276:
		case 278:
		case 279:
		case 283:
		case 287:
		case 288:
		case 289:
		case 290:
			break;
		default:
			return -1;
		}

		LogUtil.i(getClass()," %%%%     mPosEmv : " + mPosEmv);
		byte[] tmp = mPosEmv.EmvGetTlvData((short)0x9F26);
        if(tmp !=null)
        {
        	LogUtil.i(getClass(),"0x9F26[appCryp]:"+ BCDHelper.hex2DebugHexString(tmp, tmp.length));
        	// 9F26 goes first at offset 0 with 8 bytes; when it is absent, the next tag starts at
        	// 0.
        	offset = AppUtil.TLVAppend((short)0x9F26, tmp ,0, databuff, 0, 8);
		}
		byte[] iad = mPosEmv.EmvGetTlvData((short)0x9F10);
		if(iad != null)
		{
			LogUtil.i(getClass(), "0x9F10[IAD]:"+BCDHelper.bcdToString(iad, 0, iad.length));
			offset = AppUtil.TLVAppend((short)0x9F10, iad, 0, databuff, offset, iad.length);
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F27);
		if(tmp != null)
		{
			LogUtil.i(getClass(), "1>>>>0x9F27[CID]:"+BCDHelper.bcdToString(tmp, 0, tmp.length));
			// CID is one byte. When the kernel has none, it is derived from byte 4 of the IAD
			// through transCID.
			offset = AppUtil.TLVAppend((short)0x9F27, tmp, 0, databuff, offset, 0x01);
		}
		else if(iad != null)
		{
			// 卡片未返回CID时由IAD推出
			byte[] cid = {transCID(iad[4])};
			LogUtil.i(getClass(), "2>>>>0x9F27[CID]:"+BCDHelper.bcdToString(cid, 0, cid.length));
			offset = AppUtil.TLVAppend((short)0x9F27, cid, 0, databuff, offset, 0x01);
		}
		tmp = mPosEmv.EmvGetTlvData((short)0x9F37);
		if(tmp != null)
		{
			LogUtil.i(getClass(), "0x9F37[unpredNum]:"+BCDHelper.bcdToString(tmp, 0, tmp.length));
			offset = AppUtil.TLVAppend((short)0x9F37, tmp, 0, databuff, offset, 0x04);
		}

		tmp = mPosEmv.EmvGetTlvData((short)0x9F36);
		if(tmp != null)
		{
			LogUtil.i(getClass(), "0x9F36[ATC]:"+BCDHelper.bcdToString(tmp, 0, tmp.length));
			offset = AppUtil.TLVAppend((short)0x9F36, tmp, 0, databuff, offset, 0x02);
		}

		tmp = mPosEmv.EmvGetTlvData(0x95);
		if(tmp!=null)
		{
			LogUtil.i(getClass(),"0x95[TVR]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
			offset = AppUtil.TLVAppend((short)0x95, tmp ,0, databuff, offset, 5);
		}

		tmp = mPosEmv.EmvGetTlvData(0x9A);
		if(tmp!=null)
		{
			LogUtil.i(getClass(),"0x9A[transDate]: "+ BCDHelper.hex2DebugHexString(tmp, tmp.length));
			offset = AppUtil.TLVAppend((short)0x9A, tmp, 0, databuff, offset, 0x03);
		}

		tmp = mPosEmv.EmvGetTlvData(0x9C);
    	if(tmp != null)
    	{
    		LogUtil.i(getClass(),"0x9C[transType]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
    		offset = AppUtil.TLVAppend((short)0x9C, tmp, 0, databuff, offset, 0x01);
    	}
    	tmp = mPosEmv.EmvGetTlvData((short)0x9F02);
    	// When 9F02 is absent, nothing is appended for the amount.
    	if(tmp == null) {
    		LogUtil.i(getClass(),"0x9F02 is null");
    		tmp = "000000".getBytes();
    	} else {
    		LogUtil.i(getClass(),"0x9F02[transAmount]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
    		offset = AppUtil.TLVAppend((short)0x9F02, tmp, 0, databuff, offset, 0x06);
    	}

        tmp = mPosEmv.EmvGetTlvData(0x5F2A);
        if(tmp != null)
        {
        	LogUtil.i(getClass(),"0x5F2A[currencyCode]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        	offset = AppUtil.TLVAppend((short)0x5F2A, tmp, 0, databuff, offset, 0x02);
		}
        tmp = mPosEmv.EmvGetTlvData(0x82);
        if(tmp != null)
        {
        	LogUtil.i(getClass(),"0x82[appInter]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        	offset = AppUtil.TLVAppend((short)0x82, tmp, 0, databuff, offset, 0x02);
        }
        
        tmp = mPosEmv.EmvGetTlvData((short)0x9F1A);
        if(tmp != null)
        {
        	LogUtil.i(getClass(),"0x9F1A[terCounCode]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        	offset = AppUtil.TLVAppend((short)0x9F1A, tmp, 0, databuff, offset, 0x02);
        }

        // A missing 9F03 is sent as six zero bytes, so this tag is always present.
        tmp = mPosEmv.EmvGetTlvData((short)0x9F03);
        if(tmp == null) {
        	tmp = new byte[6];
        }
    	LogUtil.i(getClass(),"0x9F03[amountOther]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
    	offset = AppUtil.TLVAppend((short)0x9F03, tmp, 0, databuff, offset, 0x06);
    

        tmp = mPosEmv.EmvGetTlvData((short)0x9F33);
        LogUtil.i(getClass(),"0x9F33[terCapab]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        offset = AppUtil.TLVAppend((short)0x9F33, tmp, 0, databuff, offset, 0x03);
        
        // The EC branch appends 9F1E, 84, 9F09, 9F41, 9F34, 9F35, 9F74, 9F63 and 8A. The other
        // branch appends 9F34 (three zero bytes if absent), 9F35, 9F1E, 84, 9F09, 9F41, 91, 71,
        // 72, DF31 and 9F63.
        if(mApp.mCurrTran.isbEcBusiness())
        {
        	LogUtil.i(getClass(),"获取电子现金快速支付TAG");
        	tmp =  mPosEmv.EmvGetTlvData((short)0x9F1E);
        	if(tmp !=null)
        	{
	        	LogUtil.i(getClass(),"0x9F1E[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x9F1E, tmp, 0, databuff, offset, tmp.length);
        	}
        	tmp = mPosEmv.EmvGetTlvData(0x84);
        	if(tmp !=null){
	        	LogUtil.i(getClass(),"0x84[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x84, tmp, 0, databuff, offset, tmp.length);
        	}
        	tmp = mPosEmv.EmvGetTlvData((short)0x9F09);
        	if(tmp !=null){
	        	LogUtil.i(getClass(),"0x9F09[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x9F09, tmp, 0, databuff, offset, tmp.length);
        	}
        	tmp =  mPosEmv.EmvGetTlvData((short)0x9F41);
        	if(tmp !=null){
	        	LogUtil.i(getClass(),"0x9F41[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x9F41, tmp, 0, databuff, offset, tmp.length);
        	}
        	tmp = mPosEmv.EmvGetTlvData((short)0x9F34);
        	if(tmp != null)
        	{
        		LogUtil.i(getClass(),"0x9F34[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x9F34, tmp, 0, databuff, offset, tmp.length);
        	}
        	
        	tmp = mPosEmv.EmvGetTlvData((short)0x9F35);
        	if(tmp !=null)
        	{
        		LogUtil.i(getClass(),"0x9F35[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x9F35, tmp, 0, databuff, offset, tmp.length);
        	}
        	
            tmp =  mPosEmv.EmvGetTlvData((short)0x9F74);
            if(tmp!=null)
            {
            	LogUtil.i(getClass(),"0x9F74[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
            	offset = AppUtil.TLVAppend((short)0x9F74, tmp, 0, databuff, offset, tmp.length);
            }

            tmp =  mPosEmv.EmvGetTlvData((short)0x9F63);
            if(tmp!=null)
            {
            	LogUtil.i(getClass(),"0x9F63[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
            	offset = AppUtil.TLVAppend((short)0x9F63, tmp, 0, databuff, offset, tmp.length);
            }

            tmp = mPosEmv.EmvGetTlvData(0x8A);
            if(tmp!=null)
            {
            	LogUtil.i(getClass(),"0x8A[authResCode]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
            	offset = AppUtil.TLVAppend((short)0x8A, tmp, 0, databuff, offset, 2);
            }
            else
            {
            	// Without 8A from the kernel, the two ASCII bytes of "Y1" are sent.
            	offset = AppUtil.TLVAppend((short)0x8A, "Y1".getBytes(), 0, databuff, offset, 2);
            }
        }
        else
        {
        	tmp = mPosEmv.EmvGetTlvData((short)0x9F34);
        	if(tmp != null)
        	{
        		LogUtil.i(getClass(),"0x9F34[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x9F34, tmp, 0, databuff, offset, tmp.length);
        	}else {
    			offset = AppUtil.TLVAppend((short)0x9F34, new byte[3], 0, databuff, offset, 3);
        	}
        	
        	tmp = mPosEmv.EmvGetTlvData((short)0x9F35);
        	if(tmp !=null)
        	{
        		LogUtil.i(getClass(),"0x9F35[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x9F35, tmp, 0, databuff, offset, tmp.length);
        	}
        	
        	tmp =  mPosEmv.EmvGetTlvData((short)0x9F1E);
        	if(tmp !=null)
        	{
	        	LogUtil.i(getClass(),"0x9F1E[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x9F1E, tmp, 0, databuff, offset, tmp.length);
        	}
        	
        	tmp = mPosEmv.EmvGetTlvData(0x84);
        	if(tmp !=null){
	        	LogUtil.i(getClass(),"0x84[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x84, tmp, 0, databuff, offset, tmp.length);
        	}
        	
        	tmp = mPosEmv.EmvGetTlvData((short)0x9F09);
        	if(tmp !=null){
	        	LogUtil.i(getClass(),"0x9F09[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x9F09, tmp, 0, databuff, offset, tmp.length);
        	}

        	tmp =  mPosEmv.EmvGetTlvData((short)0x9F41);
        	if(tmp !=null){
	        	LogUtil.i(getClass(),"0x9F41[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
	        	offset =  AppUtil.TLVAppend((short)0x9F41, tmp, 0, databuff, offset, tmp.length);
        	}
        	
        	tmp = mPosEmv.EmvGetTlvData(0x91);
        	if(tmp!=null)
        	{
        		LogUtil.i(getClass(),"0x91[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x91, tmp, 0, databuff, offset, tmp.length);
        	}
        	
	        tmp = mPosEmv.EmvGetTlvData(0x71);
        	if(tmp!=null)
        	{
        		LogUtil.i(getClass(),"0x71[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x71, tmp, 0, databuff, offset, tmp.length);
        	}

        	tmp = mPosEmv.EmvGetTlvData(0x72);
        	if(tmp!=null)
        	{
        		LogUtil.i(getClass(),"0x72[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
        		offset =  AppUtil.TLVAppend((short)0x72, tmp, 0, databuff, offset, tmp.length);
        	}
	     
	        tmp =  mPosEmv.EmvGetTlvData((short)0xDF31); //脚本执行结果
            if(tmp!=null)
            {
            	LogUtil.i(getClass(),"0xDF31[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
            	offset = AppUtil.TLVAppend((short)0xDF31, tmp, 0, databuff, offset, tmp.length);
            }

            tmp =  mPosEmv.EmvGetTlvData((short)0x9F63);
            if(tmp!=null)
            {
            	LogUtil.i(getClass(),"0x9F63[DataOut]:"+ BCDHelper.bcdToString(tmp, 0, tmp.length));
            	offset = AppUtil.TLVAppend((short)0x9F63, tmp, 0, databuff, offset, tmp.length);
            }
        }
    	// Only the bytes written are kept. The parseF55 result does not affect storage, so even a
    	// buffer that fails to parse is stored.
    	tmp = new byte[offset];
    	System.arraycopy(databuff, 0, tmp, 0, tmp.length);
    	LogUtil.i(getClass(),"Field55: " + BCDHelper.hex2DebugHexString(tmp, tmp.length));
		parseF55(tmp);
		// Later steps read content and contentLen from here, so field 55 must be rebuilt before
		// each use to reflect the current card.
		mApp.mSendField[55].isSet = true;
		mApp.mSendField[55].content = tmp;
		mApp.mSendField[55].contentLen = tmp.length;
		    
        return 0;
    }
	
	
	/**
	 * Bits 4 and 5 of the byte select the CID: 0 gives 0x00, 1 gives 0x40, 2 gives 0x80 and 3
	 * gives 0x20. For example, 0x25 masked with 0x30 is 0x20, shifted right 4 gives 2, so the
	 * result is 0x80.
	 */
	public byte transCID(byte ret)
	{
		byte newcid=(byte) ((ret & 0x30) >> 4);
		byte cid;
		switch(newcid)
		{
			case 0x00:
			{
				cid = 0x00;
				break;
			}
			case 0x01:
			{
				cid = 0x40;
				break;
			}
			case 0x02:
			{
				cid = (byte) 0x80;
				break;
			}
			case 0x03:
			{
				cid = 0x20;
				break;
			}
			default:
			{
				cid = 0x00;
				break;
			}

		}
		return cid;

	}

	/**
	 * Builds the reversal TLVs: 95 with 5 bytes, then 9F1E and 9F10 when present. It returns
	 * exactly the bytes written.
	 */
	public byte[] setReverseF55() {
		LogUtil.i(getClass(),"setReverseF55 ....");

		byte[] databuff = new byte[256];
		int offset = 0;

		byte [] b = mPosEmv.EmvGetTlvData(0x95);
		offset = AppUtil.TLVAppend((short)0x95, b, 0, databuff, offset, 5);

		b = mPosEmv.EmvGetTlvData((short)0x9F1E);
		if (b != null)
		{
			offset = AppUtil.TLVAppend((short)0x9F1E, b, 0, databuff, offset,
					b.length);
		}

		b = mPosEmv.EmvGetTlvData((short)0x9F10);
		if (b != null) {
			offset = AppUtil.TLVAppend((short)0x9F10, b, 0, databuff,
					offset, b.length);
		}

		// With only the 95 tag written, the result is 7 bytes: tag, length and five value bytes.
		byte[] revers55 = new byte[offset];
		System.arraycopy(databuff, 0, revers55, 0, offset);
		
		LogUtil.i(getClass(),"revers55 = " + BCDHelper.hex2DebugHexString(revers55, offset));

		return revers55;
	}
	
    /**
     * Turns LED 112 off; it is posted 750 ms after a successful read or balance query.
     */
    Runnable runnable = new Runnable() {
    	
		@Override
		public void run() {
			PosAccessoryManager.getDefault().setLed(112, false);
		}
	};

}
