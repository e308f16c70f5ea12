/*
 * Sends one request per call to a fixed TCP server and reads back one length-prefixed response.
 * The work runs either on a Z32ThreadPool worker (asyncSendData) or on the caller's thread
 * (syncSendData). Both paths take the same steps: turn a String or byte[] payload into bytes, open
 * a fresh socket, write the bytes, read a 2-byte length header and the body it announces, then
 * close the socket. Progress and failures are posted through clientHandle as messages carrying
 * SocketWorkStatus.Running, a ProcessType and a numeric code. The asynchronous path delivers the
 * response as a ReceiveData message, while the synchronous one returns it.
 */
package com.daldelin.ypos.usdk.socket;

import android.content.Context;

import com.daldelin.ypos.usdk.handle.TcpClientHandle;
import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.status.ProcessType;
import com.daldelin.ypos.usdk.thread.Z32ThreadPool;
import com.daldelin.ypos.usdk.util.BytesUtil;
import com.daldelin.ypos.usdk.util.NumberUtil;
import com.daldelin.ypos.usdk.util.PropertyUtil;
import com.daldelin.ypos.usdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

public class TcpClientBase {

	private String log_TAG = TcpClientBase.class.getName();
	private TcpClientHandle clientHandle;
	private Context mContext;
	private String serverAdd;
	private int serverPort;
	/**
	 * Read once from the TCP_Timeout_Second property and multiplied by 1000 for both the connect
	 * timeout and the read timeout; a value of 0 makes both waits unbounded in java.net.Socket.
	 */
	private final int timeOut_Second;
	private Z32ThreadPool threadPool;
	/**
	 * Handle of the last submitted task; asyncSendData checks it to refuse a new send while the
	 * previous one has not finished.
	 */
	private Future<?> future = null;
	/**
	 * One runnable instance is reused for every async send, so its payload is set through
	 * setParams just before each submit.
	 */
	private sendDataActionRunnable sendDataAction;

	/**
	 * <h1>功能说明</h1><br>
	 * 发送数据的实现runnable类，实现了Runnable接口，在线程池中运行 <br>
	 * 
	 */
	private class sendDataActionRunnable implements Runnable {

		/**
		 * Runs one request on a pool thread and returns nothing; the response goes out as a
		 * ReceiveData message whose obj is the full frame.
		 */
		@Override
		public void run() {
			InputStream inTcpStream = null;
			OutputStream outTcpStream = null;
			Socket tcpSocket = new Socket();
			try {
				// A null payload is reported with code 5001 before any socket is opened.
				if (sendData == null) {
					Z32Log.e(log_TAG, "sendData is null");
					clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5001).sendToTarget();
					return;
				}
				byte[] bufferSend = null;
				// Strings go through BytesUtil.ASCII_To_BCD with the string's character count and
				// byte arrays are sent as they are; any other type leaves bufferSend null and is
				// reported like a null payload.
				if (sendData instanceof String) {
					String sendStr = (String) sendData;
					bufferSend = BytesUtil.ASCII_To_BCD(sendStr.getBytes(), sendStr.length());
				} else if (sendData instanceof byte[]) {
					bufferSend = (byte[]) sendData;
				}
				if (bufferSend == null) {
					Z32Log.e(log_TAG, "bufferSend is null");
					clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5001).sendToTarget();
					return;
				}
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.Processing.ordinal(), 5002).sendToTarget();
				// Connect and read share one timeout in seconds; with a value of 30, both wait up
				// to 30000 ms.
				tcpSocket.connect(new InetSocketAddress(serverAdd, serverPort), timeOut_Second * 1000);
				tcpSocket.setSoTimeout(timeOut_Second * 1000);
				Z32Log.d(log_TAG, "connect socket,HOST:" + serverAdd + ",PORT:" + serverPort);
				if (!tcpSocket.isConnected()) {
					Z32Log.i(log_TAG, "socket connect fail");
					clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5003).sendToTarget();
					return;
				}
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.Processing.ordinal(), 5005).sendToTarget();
				outTcpStream = tcpSocket.getOutputStream();
				inTcpStream = tcpSocket.getInputStream();
				outTcpStream.write(bufferSend, 0, bufferSend.length);
				outTcpStream.flush();
				Z32Log.d(log_TAG, "outputStream done:" + StringUtil.toHexString(bufferSend));
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.Processing.ordinal(), 5007).sendToTarget();

				// response: 2-byte length header followed by the body
				byte[] bufferRead = new byte[2048];
				// recv holds the last read result, readlen counts the bytes stored in bufferRead
				// so far, and len is the body length taken from the header.
				int recv = 0;
				int readlen = 0;
				short len = 0;
				while (true) {
					Z32Log.d(log_TAG, "in while");
					// Until both header bytes are in, only the missing header bytes are requested,
					// so a header split across two reads (1 byte, then 1 byte) is assembled before
					// it is decoded.
					if (readlen < 2) {
						recv = inTcpStream.read(bufferRead, readlen, 2 - readlen);
						Z32Log.d(log_TAG, "socketInStream read len:" + recv);
						if (recv > 0) {
							readlen += recv;
							if (readlen == 2) {
								len = NumberUtil.byte2ToShort(bufferRead, 0);
								Z32Log.d(log_TAG, "len=" + len);
								// The body must fit after the header in the 2048-byte buffer, so
								// len may range from 0 to 2046; a negative or larger value aborts
								// with an IOException, reported as code 5006.
								if (len < 0 || len > bufferRead.length - 2) {
									throw new IOException("invalid response length:" + len);
								}
							}
						}
					} else {
						// Requests only the bytes still missing from the frame, so a read never
						// runs past len + 2.
						recv = inTcpStream.read(bufferRead, readlen, len + 2 - readlen);
						if (recv > 0) {
							readlen += recv;
						}
					}
					// A read of -1 means the stream ended before the frame was complete; it
					// becomes an IOException reported as code 5006.
					if (recv < 0) {
						throw new IOException("connection closed by server");
					}
					// The delivered array keeps the 2-byte header: for len = 10, reading stops at
					// readlen 12 and a 12-byte array is sent. With len = 0 this point is reached
					// right after the header.
					if (readlen == len + 2) {
						byte[] data = new byte[len + 2];
						System.arraycopy(bufferRead, 0, data, 0, readlen);
						if (data.length > 0) {
							Z32Log.i(log_TAG, "tcp client receive data:" + StringUtil.toHexString(data));
							clientHandle.obtainMessage(SocketWorkStatus.ReceiveData.ordinal(), data).sendToTarget();
						}
						break;
					}
					// Waits 100 ms between partial reads; each read itself is still bounded by the
					// socket read timeout.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Z32Log.e(log_TAG, "socket timeout:" + e.getMessage());
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5004).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				Z32Log.e(log_TAG, "tcp client send data err:" + e.getMessage());
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5006).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				Z32Log.e(log_TAG, "tcp client send data err:" + e.getMessage());
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5006).sendToTarget();
			} finally {
				// Each send opens its own socket and closes it here, so no connection is kept
				// between sends.
				try {
					outTcpStream.close();
					inTcpStream.close();
					tcpSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private Object sendData = null;

		/**
		 * Stores the payload for the next run; asyncSendData calls this just before submitting.
		 */
		public void setParams(Object sendData) {
			this.sendData = sendData;
		}

	}

	/**
	 * <h1>功能说明</h1><br>
	 * TcpClientBase 构造函数
	 *
	 * @param context		上下文
	 * @param serverAdd		服务器地址：192.168.1.1
	 * @param serverPort    服务器端口
	 */
	public TcpClientBase(Context context, String serverAdd, int serverPort) {
		this.mContext = context;
		// A blank or whitespace-only address is rejected at construction; the port is not checked
		// here.
		if (serverAdd == null || serverAdd.trim().length() == 0) {
			throw new IllegalArgumentException("server address illegal: " + serverAdd);
		}
		this.serverAdd = serverAdd;
		this.serverPort = serverPort;
		this.timeOut_Second = PropertyUtil.getPropertyInt("TCP_Timeout_Second");
		// The handler, pool and runnable are created once per client and reused for every send.
		this.clientHandle = new TcpClientHandle(mContext);
		this.threadPool = new Z32ThreadPool();
		this.sendDataAction = new sendDataActionRunnable();
	}

	/**
	 * <h1>功能说明</h1><br>
	 * 注册TcpClient事件
	 *
	 * @param listener   事件监听
	 */
	public void registerTcpClientListener(TcpClientEventListener listener) {
		this.clientHandle.registerListener(listener);
	}

	/**
	 * <h1>功能说明</h1><br>
	 * 异步发送数据，运行在线程池中
	 *
	 * @param sendData  String or byte[]
	 */
	public void asyncSendData(Object sendData) {
		try {
			// A call made while the previous task is still running is dropped without any message;
			// only the first send, or one made after the last task completed, is submitted.
			if (future == null || future.isDone()) {
				if (threadPool != null && sendDataAction != null) {
					sendDataAction.setParams(sendData);
					future = threadPool.submit(sendDataAction);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Z32Log.e(log_TAG, "send data err:" + e.getMessage());
		}
	}

	/**
	 * <h1>功能说明</h1><br>
	 * 同步发送数据，返回接收到的数据
	 *
	 * @param sendData  String or byte[]
	 */
	public byte[] syncSendData(Object sendData) {
		byte[] retData = null;
		InputStream inTcpStream = null;
		OutputStream outTcpStream = null;
		Socket tcpSocket = new Socket();
		try {
			if (sendData == null) {
				Z32Log.e(log_TAG, "sendData is null");
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5001).sendToTarget();
				return retData;
			}
			byte[] bufferSend = null;
			if (sendData instanceof String) {
				String sendStr = (String) sendData;
				bufferSend = BytesUtil.ASCII_To_BCD(sendStr.getBytes(), sendStr.length());
			} else if (sendData instanceof byte[]) {
				bufferSend = (byte[]) sendData;
			}
			if (bufferSend == null) {
				Z32Log.e(log_TAG, "bufferSend is null");
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5001).sendToTarget();
				return retData;
			}
			clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.Processing.ordinal(), 5002).sendToTarget();
			tcpSocket.connect(new InetSocketAddress(serverAdd, serverPort), timeOut_Second * 1000);
			tcpSocket.setSoTimeout(timeOut_Second * 1000);
			Z32Log.d(log_TAG, "connect socket,HOST:" + serverAdd + ",PORT:" + serverPort);
			if (!tcpSocket.isConnected()) {
				Z32Log.i(log_TAG, "socket connect fail");
				clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5003).sendToTarget();
				return retData;
			}
			clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.Processing.ordinal(), 5005).sendToTarget();
			outTcpStream = tcpSocket.getOutputStream();
			inTcpStream = tcpSocket.getInputStream();
			outTcpStream.write(bufferSend, 0, bufferSend.length);
			outTcpStream.flush();
			Z32Log.d(log_TAG, "outputStream done:" + StringUtil.toHexString(bufferSend));
			clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.Processing.ordinal(), 5007).sendToTarget();

			// response: 2-byte length header followed by the body
			byte[] bufferRead = new byte[2048];
			int recv = 0;
			int readlen = 0;
			short len = 0;
			while (true) {
				Z32Log.d(log_TAG, "in while");
				if (readlen < 2) {
					recv = inTcpStream.read(bufferRead, readlen, 2 - readlen);
					Z32Log.d(log_TAG, "socketInStream read len:" + recv);
					if (recv > 0) {
						readlen += recv;
						if (readlen == 2) {
							len = NumberUtil.byte2ToShort(bufferRead, 0);
							Z32Log.d(log_TAG, "len=" + len);
							if (len < 0 || len > bufferRead.length - 2) {
								throw new IOException("invalid response length:" + len);
							}
						}
					}
				} else {
					recv = inTcpStream.read(bufferRead, readlen, len + 2 - readlen);
					if (recv > 0) {
						readlen += recv;
					}
				}
				if (recv < 0) {
					throw new IOException("connection closed by server");
				}
				// Unlike the async path, no ReceiveData message is posted; the frame is only
				// returned.
				if (readlen == len + 2) {
					byte[] data = new byte[len + 2];
					System.arraycopy(bufferRead, 0, data, 0, readlen);
					retData = data;
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Z32Log.e(log_TAG, "socket timeout:" + e.getMessage());
			clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5004).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			Z32Log.e(log_TAG, "tcp client send data err:" + e.getMessage());
			clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5006).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Z32Log.e(log_TAG, "tcp client send data err:" + e.getMessage());
			clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(), ProcessType.ProcessResult.ordinal(), 5006).sendToTarget();
		} finally {
			try {
				outTcpStream.close();
				inTcpStream.close();
				tcpSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null here means one of the failure paths above ran.
		return retData;
	}
}
