/*
 * Builds EMV kernel parameter records from TLV byte streams and registers them with the shared
 * PosEmvCoreManager. getInstance creates the singleton and, on first use, fetches the default core
 * manager and runs EmvEnvInit; mPosEmv is only assigned there, so the other methods depend on
 * getInstance having been called. writeAid and writeCapk turn the hex strings in CUPParam into
 * bytes and pass each one to LoadAIDParam or LoadCAPKParam. Those methods walk the TLV, fill one
 * PosEmvAppList or PosEmvCapk, set the matching init flag in GlobalTransData and add the record.
 * The remaining methods load or clear BIN exception entries and delete apps and keys.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;

import java.math.BigInteger;

public class LoadParamManage {
	
	private static LoadParamManage loadParam;
	
	private static PosEmvCoreManager mPosEmv;
	
	/**
	 * The instance and the core manager are checked separately, so EmvEnvInit runs once per
	 * process; after that, mPosEmv stays set.
	 */
	public static LoadParamManage getInstance() {
		if (loadParam == null) {
			loadParam = new LoadParamManage();
		}
		if (mPosEmv == null) {
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
		return loadParam;
	}
	
	/**
	 * 加载应用AID参数
	 * @param tlv AID数据
	 * @param len AID数据长度
	 * @return 添加结果，解析失败返回-1
	 */
	public int LoadAIDParam(byte[] tlv, int len){
		LogUtil.i(getClass(), "AID["+len+"]"+BCDHelper.hex2DebugHexString(tlv, len));
		short[] tagInfo = null;
		int i=0;
		int ts_num=0;
		PosEmvAppList pData = new PosEmvAppList();
		// Each pass parses one element at offset i. TLVParse returns {tag, value offset, value
		// length}. For example, {0x9F06, 3, 7} copies bytes 3 to 9 and moves i to 10.
		while((i<len))
		{
			LogUtil.i(getClass(), "TLVParse start i="+i);
			tagInfo = AppUtil.TLVParse(tlv, i);
			LogUtil.i(getClass(), "tagInfo.length="+tagInfo.length);
			// Any bad element or any value that would run past the array rejects the whole record
			// with -1, and nothing is added to the kernel.
			if((tagInfo == null) || (tagInfo.length != 3) || (tlv.length < (tagInfo[1]+tagInfo[2])))
			{return -1;}
			else {
				ts_num=tagInfo[1];
				int tagLength=tagInfo[2];
				LogUtil.i(getClass(), "TLVParse tagInfo[0]="+StringUtil.toHexString(AppUtil.shortToByte2(tagInfo[0]),false)+
						" tagInfo[1]="+tagInfo[1]+
						" tagInfo[2]="+tagInfo[2]); 
				byte[] buffer = new byte[tagLength];
				System.arraycopy(tlv, ts_num, buffer,0,tagLength); 
				LogUtil.i(getClass(), "TLVParse buffer["+StringUtil.toHexString(buffer)+"]"); 
				ts_num=ts_num+tagLength;
				// Tags without a case are skipped, but their value is still consumed because i
				// advances to ts_num.
				switch(tagInfo[0]){
				case (short)0x9F06: //AID
					// The bytes go into the preallocated AID array, and AidLen keeps the real
					// length.
					System.arraycopy(buffer, 0, pData.AID, 0, buffer.length);  
					pData.AidLen = (byte) buffer.length;
					break;

				case (short)0x9F1B: //终端最低限额
					// The value is read as a big-endian signed binary number, so bytes 00 00 13 88
					// give 5000.
					pData.FloorLimit = new BigInteger(buffer).intValue();
					break;

				case (short)0x9f7B: 
					// The BCD digits become a decimal string, parsed as a long and clamped to
					// Integer.MAX_VALUE. For example, 00 00 00 10 00 00 gives "000000100000",
					// which is 100000. The three flags are set whenever this tag is present.
					String dd = BCDHelper.bcdToString(buffer,0,buffer.length);
					pData.ucECTSIFlg = 1;// 电子现金终端支持指示标志
					pData.ucECTSIVal = 1;// 同上
					pData.ucECTTLFlg = 1;// 电子现金终端级限额标志
					long val = Long.parseLong(dd, 10);
					if(val > Integer.MAX_VALUE){//最大2147483647
						pData.ulECTTLVal = Integer.MAX_VALUE;
					} else{
						pData.ulECTTLVal = (int) val;
					}
					LogUtil.i(getClass(), "[0x9F7B]" + pData.ulECTTLVal);
					break;

				case (short)0xDF01: //选择标志
					pData.SelFlag = (byte)buffer[0]; 
					break; 

				// Both tags write the same Version field, so whichever appears later in the stream
				// wins.
				case (short)0x9F08:
				case (short)0x9F09: //AppVer
					System.arraycopy(buffer, 0, pData.Version, 0, buffer.length); 
					break;

				case (short)0xDF11: //TAC-default
					System.arraycopy(buffer, 0, pData.TACDefault, 0, buffer.length); 
					break;

				case (short)0xDF12: //TAC-online
					System.arraycopy(buffer, 0, pData.TACOnline, 0, buffer.length); 
					break;

				case (short)0xDF13: //TAC-denial
					System.arraycopy(buffer, 0, pData.TACDenial, 0, buffer.length); 
					break;

				case (short)0xDF14: //终端支持DDOL
					System.arraycopy(buffer, 0, pData.dDOL, 0, buffer.length); 
					break;

				case (short)0xDF15:
					pData.Threshold = new BigInteger(buffer).intValue();
					break;

				case (short)0xDF16:
					// The decimal value read from the BCD digits must fit a signed byte (0 to 127)
					// for Byte.parseByte to accept it; 0x99 gives 99.
					pData.MaxTargetPer = Byte.parseByte(BCDHelper.bcdToString(buffer,0,buffer.length),10);
					break;

				case (short)0xDF17:
					pData.TargetPer = Byte.parseByte(BCDHelper.bcdToString(buffer,0,buffer.length),10);
					break;

				case (short)0xDF18: //支持联机PIN
					pData.OnlinePinSpt = (byte) buffer[0];
					break;

				case (short)0xDF19:				
                	// This tag, DF20 and DF21 each set their existence flag and use the same
                	// BCD-to-int clamp as 9F7B.
                	pData.IfContactlessOfflineTransMoneyLimitExist = 1;
                	long ret3 = Long.parseLong(BCDHelper.bcdToString(buffer, 0, buffer.length), 10);
					if(ret3 > Integer.MAX_VALUE) {//最大2147483647
						pData.ContactlessOfflineTransMoneyLimit = Integer.MAX_VALUE;
					} else {
						pData.ContactlessOfflineTransMoneyLimit = (int) ret3;
					}
					LogUtil.i(getClass(), "[0xDF19]" + pData.ContactlessOfflineTransMoneyLimit);
					break;

				case (short)0xdf20:
					pData.IfContactlessTransMoneyLimitExist = 1;
					long ret1 = Long.parseLong(BCDHelper.bcdToString(buffer, 0, buffer.length), 10);
					if(ret1 > Integer.MAX_VALUE) {
						pData.ContactlessTransMoneyLimit = Integer.MAX_VALUE;
					} else {
						pData.ContactlessTransMoneyLimit = (int) ret1;
					}
					LogUtil.i(getClass(), "[0xDF20]" + pData.ContactlessTransMoneyLimit);
					break;

				case (short)0xdf21:
					pData.IfTermDoCvmMoneyLimitExist = 1;
					long ret4 = Long.parseLong(BCDHelper.bcdToString(buffer, 0, buffer.length), 10);
					if(ret4 > Integer.MAX_VALUE) {
						pData.TermDoCvmMoneyLimit = Integer.MAX_VALUE;
					} else {
						pData.TermDoCvmMoneyLimit = (int) ret4;
					}
					LogUtil.i(getClass(), "[0xDF21]" + pData.TermDoCvmMoneyLimit);
					break;
				}
				i=ts_num;
				LogUtil.i(getClass(), "TLVParse end i="+i);
			} 
		}
		LogUtil.e(this.getClass(), "save aidParam");
		// No parsed tag sets these four fields, so every AID record gets these fixed values.
		pData.RandTransSel = 1; //随机交易处理的标志
		pData.VelocityCheck = 1; //Velocity Check 标志
		pData.FloorLimitCheck = 1; //Floor Limit Check 标志
		pData.TermLeastTransLimit = 10000; //终端脱机最低限额
		// The flag is set before the kernel call and does not depend on its result.
		GlobalTransData.getInstance().setAidInit(true);
		return mPosEmv.EmvAddTermSptApp(pData);
	}
	
	/**
	 * 加载公钥参数
	 * @param tlv 公钥数据
	 * @param len 公钥数据长度
	 * @return 添加结果，解析失败返回-1
	 */
	public int LoadCAPKParam(byte[] tlv, int len){
		LogUtil.i(getClass(), "CAPK["+len+"]"+BCDHelper.hex2DebugHexString(tlv, len));
		short[] tagInfo = null;
		int i=0;
		int ts_num=0;
		PosEmvCapk pData = new PosEmvCapk();
		PosEmvCapk temp = new PosEmvCapk();
		while((i<len))
		{
			tagInfo = AppUtil.TLVParse(tlv, i);
			LogUtil.i(getClass(), "tagInfo.length="+tagInfo.length);
			// Same parse and reject rule as for AIDs. One call builds exactly one key record.
			if((tagInfo == null) || (tagInfo.length != 3) || (tlv.length < (tagInfo[1] + tagInfo[2])))
			{return -1;}
			else { 
				ts_num=tagInfo[1];
				int tagLength=tagInfo[2];
				LogUtil.i(getClass(), "TLVParse tagInfo[0]="+StringUtil.toHexString(AppUtil.shortToByte2(tagInfo[0]),false)+
						" tagInfo[1]="+tagInfo[1]+
						" tagInfo[2]="+tagInfo[2]); 
				byte[] buffer = new byte[tagLength];
				System.arraycopy(tlv, ts_num, buffer,0,tagLength); 
				LogUtil.i(getClass(), "TLVParse buffer["+StringUtil.toHexString(buffer)+"]"); 
				ts_num=ts_num+tagLength;
				switch(tagInfo[0]){
				case (short)0x9F06: // RID 
					System.arraycopy(buffer, 0, pData.RID, 0, buffer.length); 
					break;
				case (short)0x9F22: // CA index 
					pData.KeyID = buffer[0];
					break;
				case (short)0xDF05: // 过期 
					// For an 8-byte value, the last six ASCII digit characters are packed two per
					// byte into three BCD bytes. For a 4-byte value, the last three bytes are
					// copied as they are. Any other length leaves ExpDate unset.
					if(tagInfo[2]==8){
						byte[] tmp = new byte[6];
	                    System.arraycopy(buffer, 2, tmp,0,6);
	                    byte[] tmpExpDate_Bcd = BCDASCII.fromASCIIToBCD(tmp, 0, 6, false);
	                    System.arraycopy(tmpExpDate_Bcd, 0, pData.ExpDate, 0, tmpExpDate_Bcd.length);  
					}else if(tagInfo[2]==4){
						byte[] tmp = new byte[3];
                        System.arraycopy(buffer, 1, tmp, 0, 3); 
                        System.arraycopy( tmp, 0, pData.ExpDate, 0, tmp.length);
					}
					break;
				case (short)0xDF02: // MOD 
	                // A modulus longer than 0xF8 (248) bytes rejects the whole key.
	                if(buffer.length > 0xF8)
	                	return -1;
	                pData.ModulLen = buffer.length;
	                System.arraycopy(buffer, 0, pData.Modul, 0, buffer.length);
					break;
				case (short)0xDF03: // 校验和 
	                System.arraycopy(buffer, 0, pData.CheckSum, 0, buffer.length); 
					break;
				case (short)0xDF04: // EXP 
	                pData.ExponentLen = buffer.length;
	                System.arraycopy(buffer, 0, pData.Exponent, 0, buffer.length); 
					break;  
				case (short)0xDF06: //HASH
					pData.HashInd = buffer[0]; 
					break;
				case (short)0xDF07: // 签名算法
					pData.ArithInd = buffer[0];
					break;
				}
				i=ts_num;
				LogUtil.i(getClass(), "TLVParse end i="+i);
			}
		}
		GlobalTransData.getInstance().setCapkInit(true);
		return mPosEmv.EmvAddCapk(pData);
	}
	
	/**
	 * 加载BIN数据
	 * @param paramBuf BIN数据
	 * @param len BIN数据长度
	 * @return 0
	 */
	public int LoadBINParam( byte[] paramBuf,int len, boolean isRemoveOldBin) { //isRemoveOldBin表示是移除旧的BIN表，并存入新的BIN表
		// The input repeats two ASCII decimal digits giving a length, followed by that many ASCII
		// digits. For example, "06622202" gives binlLen 6 and BIN "622202".
		if(isRemoveOldBin)
		{
			mPosEmv.EmvDelAllExceptionFile();
		}
		byte[] param = new byte[2];
		int index = 0;
		int binlLen = 0;
		while(index<len)
		{
			System.arraycopy(paramBuf, index, param, 0, 2);
			binlLen = Integer.parseInt(new String(param,0,2));
			index += 2;
			
			byte[] strBIN = new byte[binlLen];
			System.arraycopy(paramBuf, index, strBIN, 0, binlLen);
			LogUtil.i(getClass(), "binlen: "+BCDHelper.hex2DebugHexString(param,2));
			LogUtil.i(getClass(), "BIN["+binlLen+"]"+BCDHelper.hex2DebugHexString(strBIN,binlLen));
			index += binlLen;
			
			// The digits are packed at the start of a 12-byte entry, and byte 11 holds half the
			// digit count; for "622202" that is 3.
			byte[] addBIN = new byte[12];
			byte[] pan1 = BCDHelper.stringToBcd(new String(strBIN), (strBIN.length/2)*2);
			System.arraycopy(pan1, 0, addBIN, 0, pan1.length);
			addBIN[11] = (byte)(binlLen/2);
			mPosEmv.EmvAddExceptionFile(addBIN);
			LogUtil.i(getClass(), "index = "+index);
		}
		return 0;
	}
	public void DelExceptionFile(){
		mPosEmv.EmvDelAllExceptionFile();
	}
	
	/**
	 * Keys are cleared first. Only the app-deletion result is returned.
	 */
	public int DeleteAllTerParamFile() {
		mPosEmv.EmvDelAllCapk();
		return mPosEmv.EmvDelAllTermSptApp();
	}
	
	
	/**
	 * 往底层写入aid参数
	 */
	public void writeAid() {
		LogUtil.i(this.getClass(), "writeAid() >> ");
		LoadParamManage mLoadParamManage = LoadParamManage.getInstance();
		for (int i = 0; i < CUPParam.aid_data.length; i++) {
			String aid = CUPParam.aid_data[i];
			// An odd-length hex string rounds up, so 7 characters need 4 bytes.
			int length = aid.length()/2 + aid.length()%2;
			byte[] aidByte = new byte[length];
			BCDASCII.fromASCIIToBCD(aid.getBytes(), 0, aid.length(), aidByte, 0, false);
			LogUtil.i(this.getClass(), "AID["+i+"]"+BCDASCII.bytesToHexString(aidByte,aidByte.length));
			// The result of each load is not checked, so a rejected entry does not stop the loop.
			mLoadParamManage.LoadAIDParam(aidByte, aidByte.length);
		}
		LogUtil.i(this.getClass(), " END writeAid() %%%%%");
	}


	/**
	 * 往底层写入公钥参数
	 */
	public void writeCapk() {
		LogUtil.i(this.getClass(), "writeCapk() >> ");
		LoadParamManage mLoadParamManage = LoadParamManage.getInstance();
		for (int i = 0; i < CUPParam.ca_data.length; i++) {
			String capkStr = CUPParam.ca_data[i];
			int length = capkStr.length()/2 + capkStr.length()%2;
			byte[] capk = new byte[length];
			BCDASCII.fromASCIIToBCD(capkStr.getBytes(), 0, capkStr.length(), capk, 0, false);
			LogUtil.i(this.getClass(), "CAPK["+i+"]"+BCDASCII.bytesToHexString(capk,capk.length));
			mLoadParamManage.LoadCAPKParam(capk, capk.length);
		}
		LogUtil.i(this.getClass(), " END writeCapk() %%%%%");
	}

	public void DeleteAid(String id){
		LogUtil.i(this.getClass(), " DeleteAid " + id);
		byte[] aidd  = BCDHelper.stringToBcd(id, id.length());
		mPosEmv.EmvDelTermSptApp(aidd, aidd.length);
	}

	public void DeleteCapk(byte key, String id){
		LogUtil.i(this.getClass(), " DeleteCapk " + key);
		LogUtil.i(this.getClass(), " DeleteCapk " + id);
		byte[] rid  = BCDHelper.stringToBcd(id, id.length());
		mPosEmv.EmvDelCapk(key, rid);
	}
}
