/*
 * Runs one request-response exchange at a time with a remote host over a plain socket, an SSL
 * socket or an HTTP POST, on a background thread, and reports progress and errors to a
 * CommuListener. Callers get the shared instance from getInstence, optionally set CommuParams,
 * then call dataCommu; without parameters, the transport type and SSL flag are read from commu.xml
 * via the Context. The socket paths report status 0 before init, 1 before connect, 2 after
 * connecting, 3 after sending and 4 with each received payload, then disconnect in a finally
 * block. ContinueRecv asks for one more read, and ForceStopThread interrupts a running exchange.
 */
package com.tormerix.commu;

import android.content.Context;
import android.util.Log;

import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.define.DataProcessListener;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

public class Commu {

	/**
	 * Lazily creates the one shared instance on first call; every caller then shares its listener,
	 * parameters and worker thread.
	 */
	public static Commu getInstence(){
		if(instance==null){
			instance = new Commu();
		}
		return instance;
	}
	
	public void setCommuParams(CommuParams comm){
		this.commuparams = comm;
		if(commuparams != null){
			int type = commuparams.getType();
			String ip = commuparams.getIp();
			int port = commuparams.getPort();
			int timeout = commuparams.getTimeout();
			LogUtil.i(Commu.class, "setCommuParams"+" : type = "+type+
					" ip = "+ip+" port = "+port+" timeout = "+timeout);
		}
	}
	
	public void setDataProcessListener(DataProcessListener listener){
		this.processListener = listener;
		
	}
	
	public DataProcessListener getDataProcessListener(){
		return processListener;
	}
	
	/**
	 * Refused without a listener, or when neither parameters nor a Context exist to find them.
	 * Also refused while the previous worker thread is still alive, so exchanges do not overlap.
	 * The listener passed here replaces any earlier one and receives all later callbacks.
	 */
	public synchronized void dataCommu(Context context, byte[] senddata,CommuListener listener) {
		if(listener == null || (commuparams == null && context == null)){
			Log.e(TAG, "未设置回调监听或者没有办法获取到通讯参数，无法继续");
			return;
		}
		if (threadComm != null) {
			if(threadComm.isAlive()){
				Log.e(TAG, "上一次通讯尚未结束，无法继续");
				return;
			}
		}
		this.listener = listener;
		if(commuparams == null){
			LogUtil.i(Commu.class, "参数为空，读取xml文件");
			try{
				String str = new XMLmanager().getNodeString(context, "commu.xml", "type");
				commuType = new XMLmanager().getCommuType(str);
				LogUtil.e(Commu.class, "commuType = "+commuType);
				int getinit=new XMLmanager().getNodeInt(context, "commu.xml", "ifSSL");
				// Any positive ifSSL value in commu.xml selects SSL; for example, 1 gives true and
				// 0 gives false.
				if(getinit>0){
					ifSSL=true;
				} else
				{
					ifSSL=false;
				}
				LogUtil.e(Commu.class, "ifSSL = "+ifSSL);
			}catch(Exception e){
				notifyErrorCode(10, e.getMessage());
			}
		}else{
			LogUtil.i(Commu.class, "参数不为空，直接使用");
			commuType = commuparams.getType();
			ifSSL=commuparams.getIfSSL();
			LogUtil.i(Commu.class, "commuType = "+commuType);
			LogUtil.i(Commu.class, "ifSSL = "+ifSSL);
		}
		// 0: socket, 1: HTTP post, anything else is unsupported
		switch (commuType) {
		case 0:
			if (!ifSSL) {
				LogUtil.i(Commu.class, "socket通讯");
				socket = new SocketConnection();
				try {
					notifyStatus(0, null);
					socket.init(context,commuparams);
				} catch (InitException e) {
					notifyErrorCode(e.getErrorCode(), e.getMessage());
					return;
				}
				dataCommuSocket(senddata);
			} else {
				LogUtil.i(Commu.class, "SSL socket通讯");
				SSLsocket = new SSLSocketConnection();

				try {
					notifyStatus(0, null);
					SSLsocket.init(context, commuparams);
				} catch (InitException e) {
					notifyErrorCode(e.getErrorCode(), e.getMessage());
					return;
				}
				dataCommuSocketSSL(senddata);
			}
			break;
		case 1:
			httpPostCommu = new HttpPostCommu();
			// HTTP needs explicit parameters with a URL, HTTP params and form values. The
			// commu.xml path leaves commuparams null and so ends here with error 2.
			if((commuparams==null)||(commuparams.getURL()==null)||(commuparams.getHttpParams()==null)||(commuparams.getHttpCommuParams()==null)){
				notifyErrorCode(2, LanguageUtils.getInstanse().getLanguageString("URL或者http参数未设置", "The URL or HTTP parameter is not set "));
				break;
			}
			dataCommuHttpPost();
			break;
		case 2:
		case 3:
		case 4:
			notifyErrorCode(10, LanguageUtils.getInstanse().getLanguageString("通讯类型不支持", "Communication types are not supported"));
			break;
		default:
			notifyErrorCode(10,LanguageUtils.getInstanse().getLanguageString("通讯类型不支持", "Communication types are not supported"));
			break;
		}
	}
	
	private void dataCommuSocket(final byte[] senddata) {
		threadComm = new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					notifyStatus(1, null);
					socket.connect();
					notifyStatus(2, null);
					socket.send(senddata);
					notifyStatus(3, null);
					Recv();
				}catch (ConnectException e) {
					notifyErrorCode(e.getErrorCode(), e.getMessage());
				}finally{
					try{
						socket.disconnect();
					}catch (ConnectException e) {
						notifyErrorCode(e.getErrorCode(), e.getMessage());
					}
				}
			}
		});
		threadComm.start();
	}
	
	/**
	 * The listener can call ContinueRecv while handling status 4. The flag is cleared before the
	 * next read, so each extra read needs its own call.
	 */
	private void Recv() throws ConnectException{
		resp = socket.receive();
		notifyStatus(4, resp);
		if (ifContinueRecv) {
			ifContinueRecv = false;
			Recv();
		}
	}
	
	private void dataCommuSocketSSL(final byte[] senddata) {
		threadComm = new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					notifyStatus(1, null);
					SSLsocket.connect();
					notifyStatus(2, null);
					SSLsocket.send(senddata);
					notifyStatus(3, null);
					RecvSSL();
				}catch (ConnectException e) {
					notifyErrorCode(e.getErrorCode(), e.getMessage());
				}finally{
					try{
						SSLsocket.disconnect();
					}catch (ConnectException e) {
						notifyErrorCode(e.getErrorCode(), e.getMessage());
					}
				}
			}
		});
		threadComm.start();
	}
	
	private void RecvSSL() throws ConnectException{
		resp = SSLsocket.receive();
		notifyStatus(4, resp);
		if (ifContinueRecv) {
			ifContinueRecv = false;
			RecvSSL();
		}
	}
	
	private void dataCommuHttpPost(){
		threadComm = new Thread(new Runnable() {
			@Override
			public void run(){
				httpPostCommu.dataCommu(commuparams, listener);
			}
		});
		threadComm.start();
	}
	
	/**
	 * Synchronized on the Commu instance like dataCommu, so callbacks from the worker thread wait
	 * while a dataCommu call is in progress.
	 */
	private synchronized void notifyStatus(int status,byte[] resp) {
		if(listener!=null){
			listener.OnStatus(status, resp);
		}
	}
	
	private synchronized void notifyErrorCode(int errorcode,String message) {
		if(listener!=null){
			listener.OnError(errorcode, message);
		}
	}
	
	/**
	 * Besides interrupting the worker, socket transports (type 0) also disconnect the connection
	 * the worker uses. Clearing threadComm lets the next dataCommu start without waiting for the
	 * old thread to finish.
	 */
	public void ForceStopThread(){
		if (threadComm != null) {
			if (threadComm.isAlive()) {
				threadComm.interrupt();
				if (commuType == 0) {
					try {
						if (ifSSL) {
							if (SSLsocket != null) {
								SSLsocket.disconnect();
							}
						} else if (socket != null) {
							socket.disconnect();
						}
					} catch (ConnectException e) {
						notifyErrorCode(e.getErrorCode(), e.getMessage());
					}
				}
				threadComm = null;
			}
		}
	}
	
	public void ContinueRecv(){
		this.ifContinueRecv = true;
	}
	
	private static final String TAG = "tormerix.sdk.commu";
	private static Commu instance = null;
	private CommuListener listener = null;
	private Connection socket = null;
	private SSLConnection SSLsocket = null;
	private HttpPostCommu httpPostCommu = null;
	private Thread threadComm = null;
	/**
	 * 999 matches no case, so until a type is read, the switch reports unsupported-type error 10.
	 */
	private int commuType = 999;
	private byte[] resp = null;
	private CommuParams commuparams = null;
	private DataProcessListener processListener = null;
	private boolean ifSSL=false;
	private String cer=null;
	private boolean ifContinueRecv = false;

}
