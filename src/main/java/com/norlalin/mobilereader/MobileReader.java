/*
 * Coordinates a device on the headset jack. The constructor builds a player that sends data as
 * audio, a recorder whose callback fills a 2048-byte receive buffer, and a receiver that tracks
 * headset plug state. open starts recording, read copies received bytes out, write sends bytes
 * through the player, and close stops both sides. A single ReentrantLock guards these calls and
 * the started, deviceAvailable and bufferLength state they share. An optional one-shot timer is
 * armed each time recording starts. Static accessors take an instance and expose its private
 * fields.
 */
package com.norlalin.mobilereader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.NoisyStreamListener;
import unnamed.TimeoutTask;
import unnamed.DebugLog;

public class MobileReader {
	
	public interface CallInterface{
		
		/**
		 * Call back function, send Card Reader status to application, such as BEGIN_RECEIVE, END_RECEIVE, DECODE_OK, etc.
		 * @param status
		 */
		public void call(ReaderStatus status);

	}
	
	public enum ReaderStatus{
		BEGIN_RECEIVE,
		END_RECEIVE,
		DECODE_OK,
		DECODE_ERROR,
		RECEIVE_ERROR,
		DEVICE_PLUGOUT,
		BUF_OVERFLOW,
		DEVICE_PLUGIN,
		TIMER_OUT,
		RECORDER_ERROR
	}

	private static String 		logTag 		= new String();
	private static boolean 	debugOn		= false;
	private boolean 	deviceAvailable = false;
	
	
	boolean 				ready             	= false;
	private Timer					timer                = null;
	private TimerTask		timerTask        = null;
	private int						timeoutMillis  	= 0;
	private ReentrantLock	lock                 = new java.util.concurrent.locks.ReentrantLock();
	private boolean 			started        		= false;
	private MobileReaderPlayer 			player        	= null;
	private MobileReaderRecorder 	recorder       = null;

	
	private CallInterface dataListener 	         	= null;
	/**
	 * Received bytes; only the first bufferLength of them are valid, and open and close reset that
	 * count to 0.
	 */
	private byte[] buffer 		                         	= null;
	private int bufferLength       	             	= 0;
	
	
	
	
	
	private HeadsetReceiver receiver 		= null;
	private Context context 			    		= null;
	
	
	private String headsetAction 				= "android.intent.action.HEADSET_PLUG";
	private String packageName    				= "com.norlalin.mobilereader";
	private String serviceClassName   		= "com.norlalin.mobilereader.MobileReader";
	
	
	
	
	
	
	
	
	class HeadsetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras must equal 1 for the device to count as available, so a headset without
			// a microphone is treated as unplugged.
			int state = intent.getExtras().getInt("state");
			int miciphone = intent.getExtras().getInt("microphone");					
			setDeviceAvailable(MobileReader.this, state == 1 && miciphone == 1);					
			log("deviceIsAvailable :" + isDeviceAvailable(MobileReader.this));
			
			if (!isDeviceAvailable(MobileReader.this)) {					
				// On unplug the recorder is released before close stops playback and recording.
				getRecorder(MobileReader.this).release();
				close();
			}
			if(getDataListener(MobileReader.this) == null){
				return;
			}
			if (isDeviceAvailable(MobileReader.this)) {
				getDataListener(MobileReader.this).call(ReaderStatus.DEVICE_PLUGIN);
				log("Send Broadcast ++++++++ \n");
			}else{
				log("Device plug out");
				getDataListener(MobileReader.this).call(ReaderStatus.DEVICE_PLUGOUT);
			}
			return;
		}

	}	
	
	
	
	/**
	 * Static accessors and setters read or write the fields of the given instance without taking
	 * the lock.
	 */
	public static CallInterface getDataListener(MobileReader instance){
		return instance.dataListener;
	}
	public static int getBufferLength(MobileReader instance){
		return instance.bufferLength;
	}
	public static MobileReaderRecorder getRecorder(MobileReader instance){
		return instance.recorder;
	}
	
	public static void setBufferLength(MobileReader instance,int len){
		instance.bufferLength = len;
	}
	
	
	public static void setDeviceAvailable(MobileReader oInstance, boolean b) {
		oInstance.deviceAvailable = b;
	}
	
	public static boolean isDeviceAvailable(MobileReader oInstance) {
		return oInstance.deviceAvailable ;
	}
	
	
	public MobileReader(Context context){
		
		bufferLength = 0;
		this.context = context;
		player = new MobileReaderPlayer(this.context);				
		buffer = new byte[2048];					
		// The recorder and player exist before the receiver is registered below, because a plug
		// event calls into the recorder.
		recorder = new MobileReaderRecorder(new unnamed.RecorderCallback(this));
		player.setAudioStreamListener(new NoisyStreamListener(this));
				
		receiver = new HeadsetReceiver();
		IntentFilter filter = new IntentFilter();		
		filter.addAction(headsetAction);		
		ComponentName serviceName = new ComponentName(packageName, serviceClassName);
		Intent intent = new Intent(headsetAction);
		intent.setComponent(serviceName);			
		this.context.startService(intent);
		// The headset-plug broadcast is sticky, so registration normally delivers the current plug
		// state at once, and deviceAvailable can become true before any new plug event.
		this.context.registerReceiver(receiver, filter);
	
	}
	
	public static void setDebugOn(String tag, boolean on){
		if(on){
			debugOn = true;
			// An empty tag is replaced by a default only when logging is switched on; the
			// resulting tag is pushed to the player, the recorder and DebugLog.
			if(tag.length() < 1){
				tag = new String("gd-seed");
			}
		}else{
			debugOn =false;
		}
		logTag = tag;
		MobileReaderPlayer.setDebugOn(tag,on);
		MobileReaderRecorder.setDebugOn(tag,on);
		DebugLog.setDebugOn(tag,on);
	}
	
	public static byte[] getBuffer(MobileReader instance){
		return instance.buffer;
	}
	
	
	public static boolean isStarted(MobileReader instance){
		return instance.started;
	}

	private void stopTimer(){
		log("stopTimer +++++++++++++++++");
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	

	
	public void close(){
		lock.lock();
		// The timer is cancelled even when recording never started, and bufferLength is reset only
		// when it had.
		stopTimer();
		if(started){
			player.stop();
			recorder.stop();
			started = false;
			bufferLength = 0;
		}		
		lock.unlock();
	}
	
	
	public boolean deviceIsAvailable(){
		// Taking and releasing the lock makes this call wait for any open, close, read or write in
		// progress before the flag is read.
		lock.lock();
		lock.unlock();		
		return deviceAvailable;
	}

	
	
	public String getVersion(){
		return new String("3.13");
	}
	
	public void log(String text){
		if(debugOn){
			Log.d(logTag, new StringBuilder(String.valueOf(text)).append('\n').toString());
		}
	}

	public boolean open(){
		return startRecording(false);
	}

	/**
	 * Returns false without touching anything when no device is plugged in.
	 */
	private boolean startRecording(boolean playAudio){
		lock.lock();
		log("Line: 1");
		if(deviceAvailable){
			log("Line: 2");
			bufferLength = 0;
			// The player and recorder are stopped first, so a repeated open restarts cleanly. The
			// carrier plays only when playAudio is true, and open passes false.
			player.stop();
			log("Line: 3");
			if(playAudio){
				log("Line: 4");
				player.play();
			}
			log("Line: 5");
			recorder.stop();
			player.clearMute();
			log("Line: 6");
			if(recorder.start()){
				log("Line: 8");
				started = true;
				// Re-arms the timer with the last value given to setTimerout; 0 leaves it off.
				setTimerout(timeoutMillis);
				lock.unlock();
				return started;
			}else{
				log("Line: 7");
				// On recorder failure only playback is stopped, and started keeps its earlier
				// value.
				player.stop();
			}
		}
		lock.unlock();
		return false;
	}
	
	public int read(byte[] data){
		lock.lock();
		// A null array queries the number of bytes available without copying.
		if(data == null){
			lock.unlock();
			return bufferLength;
		}
		
		int len = data.length;
		// Copies min(data.length, bufferLength) bytes from the start of the buffer. With 10 bytes
		// held, a 4-byte array gets 4 and a 20-byte array gets 10. The count is not reset, so a
		// repeated read returns the same bytes.
		if(len < bufferLength){
			System.arraycopy(buffer, 0, data, 0,len);
			
		}else{
			len = bufferLength;
			System.arraycopy(buffer, 0, data, 0, bufferLength);
		}
		log("return len:" + len);
		lock.unlock();
		return len;
	}
	
	
	public void releaseRecorderDevice(){
		close();
		if(recorder != null){
			recorder.release();
		}
	}	
	
	public void setOnDataListener(CallInterface icall){
		// Passing null stops the service and unregisters the headset receiver once. After that
		// plug state is no longer tracked, and a later non-null listener does not re-register it.
		if(icall == null && receiver != null){
			ComponentName serviceName = new ComponentName(packageName, serviceClassName);
			Intent intent = new Intent(headsetAction);
			intent.setComponent(serviceName);			
			context.stopService(intent);			
			context.unregisterReceiver(receiver);
			receiver = null;			
		}
		
		dataListener = icall;
	}
	
	public void setTimerout(int timeout){
		
		stopTimer();		
		log("startTimer +++++++++++++++ --> " + timeout);
		
		// Stored even when nothing is scheduled, so a later open uses it. Any value below 1
		// disables the timer.
		timeoutMillis = timeout;
		
		if(timeoutMillis < 1 ){
			
			return;
		}
		
		if(started != true){
			
			return;
		}
		
		timer = new 	Timer();
		timerTask = new TimeoutTask(this); 
		// Runs TimeoutTask once after timeout milliseconds.
		timer.schedule(timerTask,timeout);		
		
		
	}


	
	
	public void write(byte[] data, int len){
		lock.lock();
		if(deviceAvailable){
			// The third argument is the number of zero lead-in bytes the player writes before the
			// frame: 80 when the first byte equals 12, otherwise 12. Nothing is sent when no
			// device is available.
			player.send(data, len, data[0] == 12?80:12);
		}
		lock.unlock();
	}
	
	
	public void writeRecoderToFile(String path){
		if(recorder!=null)
			recorder.writeToFile(path);
	}

}
