/*
 * Turns bytes into an audio waveform played out of the headset jack and manages the audio settings
 * around playback. send frames the data as lead-in bytes, sync, start byte, length, payload, end
 * byte, checksum, sync and silence. It expands every bit through writeByteBits and writeSyncBits
 * into 20 bytes of the shared audioBuffer, then plays the result once as a static 16-bit mono
 * track. play instead loops a square-wave carrier from the same buffer. stop releases whichever
 * track is active and restores the volume captured at construction.
 */
package com.norlalin.mobilereader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

public class MobileReaderPlayer{
	
	
	/**
	 * get system version, mobile Model, manufacturer when the instance construct call
	 */
    private String 		systemVersion          	= new String();
    private String 		model                          	= new String();
    private String 		manufacturer                   	= new String();
    
    private static String 	logTag 		= new String();
    private static boolean 	debugOn		= false;
    
    /**
     * Frame delimiters written around the payload; both also feed the checksum.
     */
    public static final byte PACKET_START									= (byte) 2;                          
    public static final byte PACKET_END										= (byte) 3;
    /**
     * Each pattern is 10 bytes. A one bit writes the positive pattern and then the negative one,
     * and a zero bit writes them in the opposite order.
     */
    private static final byte[] preamblePositive      	=	{-1,127, -1,127, -1,127, -1,127, -1,127,};
    private static final byte[] preambleNegative       	=  {1,-128,  1,-128,  1,-128,  1,-128,  1,-128};
    
    
    private Context	context			                      					= null;                      
    private AudioManager audioManager                    					= null;
    
    /**
     * 88200 bytes, shared by the carrier in play and the encoded frame in send, so each of them
     * overwrites the other's contents.
     */
    private byte[] audioBuffer                              					= null;
    private AudioTrack audioTrack                          					= null;
    private boolean playing                                       					= false;
    private int maxVolume                                      				= 0;
    /**
     * Volume read once at construction; every stop returns the stream to it, not to the level in
     * use before the last play.
     */
    private int savedVolume                                   					= 0;
    private onNoisyAudioStreamListener listener	= null;
    private NoisyReceiver noisyReceiver                      				= null;    
    private int streamType                                       					= AudioManager.STREAM_MUSIC;
	
	/**
	 * Bitwise checksum step. The incoming byte is XORed into the running value, then shifted left
	 * eight times, XORing 7 in whenever the top bit was set before the shift. The byte cast drops
	 * bits shifted past the eighth.
	 */
	private static byte updateCrc(byte data,byte crc){
		data ^= crc;
		for (int i = 0; i < 8; i++) {
			if((data & 0x80) > 0){					
				data = (byte) ((data << 1) ^ 7);
			}else{
				data <<= 1;
			}
		}	
		return data;
	}
	
	private static  byte computeCrc(byte[] frame,int offset, int len, byte crc)
	{
		// Folds len bytes starting at offset into crc in order, so the result depends on byte
		// order; with len 0 crc comes back unchanged.
		for(int i = offset; i < offset + len; i ++)
		{
			crc = updateCrc(frame[i], crc);
		}
		return crc;
	}	
	
	public void clearMute(){
		
		log("AudioRingerMode:" + audioManager.getRingerMode());
		log("AudioMode:" + audioManager.getMode());
		log("AudioMicrophoneMute:" + audioManager.isMicrophoneMute());
		log("AudioRoutingMode:" + audioManager.getRouting(audioManager.getMode()));
		log("AudioVibrate:" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
		log("AudioVibrate:" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
	    
		
		log("AudioVibrate:" + audioManager.getVibrateSetting(0));
		log("AudioVibrate:" + audioManager.getVibrateSetting(1));
		log("AudioVibrate:" + audioManager.getVibrateSetting(2));
		
		
		
		
		log("Curent Volume: "+ audioManager.getStreamVolume(streamType));
		log("Max Volume:" + audioManager.getStreamMaxVolume(streamType));
	    
	    // Each audio setting is only changed when it differs from the wanted state. A muted
	    // microphone unmutes the music stream, and the mode and ringer are forced to normal.
	    if(audioManager.isMicrophoneMute()){
	    	log("clearMute  ++++++++++++++++++++++");
	    	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	    }
	    if(AudioManager.MODE_NORMAL != audioManager.getMode()){
	    	
	    	log("AudioMode  ++++++++++++++++++++++ :" + audioManager.getMode());
	    	
	    	audioManager.setMode(AudioManager.MODE_NORMAL);
	    	
	    }
	    
	    if( AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode()){
	    	log("Set To  RINGER_MODE_NORMAL++++++++");
	    	
	    	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	    }
	 
	    if(audioManager.isSpeakerphoneOn()){
	    	log("isSpeakerphoneOn  ++++++++++++++++++++++ true");
	    	audioManager.setSpeakerphoneOn(false);
	    	
	    }
	    
	    // Marks wired output as on whenever the system reports it off.
	    if(!audioManager.isWiredHeadsetOn()){
	    	audioManager.setWiredHeadsetOn(true);
	    }
	}
      
     
    /**
     * Called by the constructor
     * @param playerContext
     */
    private void readDeviceInfo(Context playerContext){
    	
    	audioManager	= (AudioManager) playerContext.getSystemService(Context.AUDIO_SERVICE);		
		// maxVolume is the stream's maximum, reduced by one below for one manufacturer string;
		// raiseVolume and applyVolume use this adjusted value.
		maxVolume 			= audioManager.getStreamMaxVolume(streamType);
		savedVolume 		= audioManager.getStreamVolume(streamType);
		
		systemVersion	=	Build.VERSION.RELEASE;
        model 				= Build.MODEL;
        manufacturer		= Build.MANUFACTURER;
        
        log("System:"+ systemVersion);
		log("Mobile Model:"+ model);
		log("Mobile Manufacturer:"+ manufacturer);
	    
		log("+++++++++maxVolume:" + maxVolume);
	    log("+++++++++preVolume:" + savedVolume);
		
	    if(manufacturer.equalsIgnoreCase("motorola"))
	    {
	    	log("matches motorola ......");
			maxVolume = maxVolume - 1;
	    }
    }	
	
    /**
     * Called by send(byte[] data, int len, int controlState) 
     * @param dest
     * @param offset
     * @param data
     * @return
     */
    private int writeByteBits(byte[] dest, int offset, int data){
		// Bits go out most significant first. Each of the 8 bits takes 20 bytes, so one byte fills
		// 160 bytes and 160 is returned.
		int index = offset;
		byte msb = 0;
		msb = (byte) data;
		for(int i = 0; i < 8; i++){
			data = this.writeSyncBits(dest, index , msb & 0x80);
			index+=data;
			msb <<= 1;
		}
		return index-offset;
	}

    /**
     * Called by writeByteBits(byte[] dest, int offset, int data) and send(byte[] data, int len, int controlState)
     * @param dest
     * @param offset
     * @param bit
     * @return
     */
    private int writeSyncBits(byte[] dest, int offset, int bit){
    	
    	
		// Writes 20 bytes at offset. For one exact model and manufacturer pair, it overwrites the
		// two bytes on each side of the middle boundary with fixed values.
		if(bit > 0){
			
				System.arraycopy(preamblePositive, 0, dest, offset, preamblePositive.length);
				System.arraycopy(preambleNegative, 0, dest, offset + preamblePositive.length, preambleNegative.length);
				
				if(this.model.equalsIgnoreCase("Galaxy Nexus") && this.manufacturer.equalsIgnoreCase("Samsung")){
					dest[offset + preamblePositive.length - 2] = (byte)0xAA;
					dest[offset + preamblePositive.length - 1] = (byte)0x2A;
					dest[offset + preamblePositive.length] = (byte)0x56;
					dest[offset + preamblePositive.length + 1] = (byte)0xD5;						
					
					// Also reads and rewrites the two bytes before offset, which belong to the
					// previous bit, so offset must be at least 2; send starts at 30.
					if(dest[offset - 1] == (byte)-128){								
						dest[offset-2] =  (byte)0x56;
						dest[offset-1] =  (byte)0xD5;
						dest[offset] = (byte)0xAA;
						dest[offset + 1] = (byte)0x2A;
					}
				}
			
		}else{
			
				System.arraycopy(preambleNegative, 0, dest, offset, preambleNegative.length);
				System.arraycopy(preamblePositive, 0, dest, offset + preambleNegative.length, preamblePositive.length);
				
				if(this.model.equalsIgnoreCase("Galaxy Nexus") && this.manufacturer.equalsIgnoreCase("Samsung")){
					dest[offset + preambleNegative.length - 2] = (byte)0x56;
					dest[offset + preambleNegative.length - 1] = (byte)0xD5;
					dest[offset + preambleNegative.length] = (byte)0xAA;
					dest[offset + preambleNegative.length + 1] = (byte)0x2A;
					
					if(dest[offset - 1] == (byte)127){
											
						dest[offset-2] =  (byte)0xAA;
						dest[offset-1] =  (byte)0x2A;
						dest[offset] = (byte)0x56;
						dest[offset + 1] = (byte)0xD5;
					}
				}
						
		}	
		
		// Always 20, whatever the bit.
		return preamblePositive.length + preambleNegative.length;
	}
    
    private void raiseVolume(){
		
		log("Curent Volume: "+ audioManager.getStreamVolume(streamType));
		
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		// Only raises; a volume already at or above maxVolume is left alone.
		if(audioManager.getStreamVolume(streamType) < maxVolume){
			log("Set Volume To Max===============> " + maxVolume);
			audioManager.setStreamVolume(streamType, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		log("Max Volume: "+ maxVolume);
		log("Curent Volume: "+ audioManager.getStreamVolume(streamType));
	}
    
	private void applyVolume(){

		int volume = maxVolume;
		
		// Starts from maxVolume and lowers it for certain manufacturer and model strings; with
		// maxVolume 15 the first case sends at 12.
		if(manufacturer.equalsIgnoreCase("samsung") &&model.equalsIgnoreCase("GT-I9103")){
			volume = maxVolume - 3;
		}
		
		if(manufacturer.equalsIgnoreCase("Meizu")){
			volume = maxVolume - 1;
		}	
		
		log("Send Volume:" + volume); 
		audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	private void restoreVolume(){		
		// Skips the call when the volume is already at the saved level.
		if(audioManager.getStreamVolume(streamType) != savedVolume){
			audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		log("Max Volume: "+ maxVolume);
		log("Curent Volume: "+ audioManager.getStreamVolume(streamType));	
	}
	
	private void registerNoisyReceiver(){
		// Registration is idempotent: a second call while a receiver is held does nothing, and
		// unregister clears the field so the next play can register again.
		if(noisyReceiver != null){
			return;
		}		
		noisyReceiver = new NoisyReceiver();
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(noisyReceiver, filter);
	}
	
	private void unregisterNoisyReceiver(){
		if(noisyReceiver == null){
			return;
		}
		context.unregisterReceiver(noisyReceiver);
		noisyReceiver = null;		
	}
	
	
    public MobileReaderPlayer(Context context) {
    	readDeviceInfo(context);   	
    	this.context = context;
    	// One second of 8-bit stereo at 44100 frames per second, which is the carrier play writes.
    	audioBuffer = new byte[44100*2];
	}
    
    public static void setDebugOn(String tag,boolean on){
		if(on){
			debugOn = true;
			if(tag.length() < 1){
				tag = new String("gd-seed");
			}
		}else{
			debugOn = false;
		}
		logTag = tag;
	}
    
	public static void log(String text){
		if(debugOn){
			Log.d(logTag, new StringBuilder(String.valueOf(text)).append('\n').toString());
		}
	}
	
    public void play()
    {    
		// Ignored while a track is active; callers stop first.
		if(playing){
			return;
		}
		playing = true;
    	
    	audioManager	= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	
		registerNoisyReceiver(); 
    	
		
		try{ 
			raiseVolume();
			// If construction or play throws IllegalStateException, playing is set back to false,
			// so stop will not touch the track.
			audioTrack = new AudioTrack(streamType, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_8BIT,44100*2,AudioTrack.MODE_STATIC);		
			for(int i = 0; i < 44100; i++){
				// round(i / 4.41) steps by one about every 4.41 frames, and its parity switches
				// both channels between 0 and 0xff. That gives a square wave with an 8.82-frame
				// period, about 5000 Hz at 44100 Hz.
				if(((int) Math.round(i/4.41)%2)== 0){			
					audioBuffer[i*2] = 0;			
					audioBuffer[i*2+1] = 0;
				}else{				
					audioBuffer[i*2] = (byte)0xff;			
					audioBuffer[i*2+1] = (byte)0xff;									
				}		
			}
			audioTrack.write(audioBuffer, 0, audioBuffer.length);
			// The end point of 44100 frames covers the whole 88200-byte stereo buffer, and a loop
			// count of -1 repeats it until stop.
			audioTrack.setLoopPoints(0, audioBuffer.length/2, -1);
			audioTrack.play();
		}catch(IllegalStateException e){  
			e.printStackTrace();  
			playing = false;
		}		
	}
    
    
    
    
    
    
    public boolean send(byte[]  data, int len, int controlSate){
    	
    	// Zeroing clears the carrier or an earlier frame, so the header gap, the silence tail and
    	// any padding up to minBufSize all play as zeros.
    	for(int i =0 ;i< this.audioBuffer.length;i++){
			audioBuffer[i] = 0;
		}
		// The frame starts after 30 zero bytes, which also leaves room for the writeSyncBits
		// adjustment that reaches two bytes back.
		final int headerLen = 30;
		int bufOffset = headerLen;
	
		// Each lead-in byte is a zero byte encoded as 160 bytes. With controlSate 12 and len 3 the
		// offset runs 30, 1950, 1970 (sync), 2130 (start), 2290 (length), 2770 (data), 2930 (end),
		// 3090 (crc), 3110 (sync), and 3160 after silence.
		for (int i = 0; i < controlSate; i ++)                                        
		{
			bufOffset += writeByteBits(this.audioBuffer, bufOffset, 0);
		}		
		bufOffset += writeSyncBits(this.audioBuffer, bufOffset, 1);
		byte crc = 0;
		bufOffset += writeByteBits(this.audioBuffer, bufOffset, PACKET_START);
		crc = updateCrc(PACKET_START, crc);
		// Only the low 8 bits of len are sent and checksummed, so 300 goes out as 44 while all 300
		// payload bytes are still encoded.
		byte b = (byte)len;
		bufOffset += writeByteBits(this.audioBuffer, bufOffset, b);
		crc = updateCrc(b, crc);
		int offset = 0;
		// The checksum covers the start byte, length byte, payload and end byte, in that order,
		// and is sent after the end byte.
		crc = computeCrc(data, offset, len, crc);
		for(int i = 0; i < len; i++)
		{
			bufOffset += writeByteBits(this.audioBuffer, bufOffset, data[i + offset]);
		}
		bufOffset += writeByteBits(this.audioBuffer, bufOffset, PACKET_END);
		crc = updateCrc(PACKET_END, crc);						
		bufOffset += writeByteBits(this.audioBuffer, bufOffset, crc);			
		bufOffset += writeSyncBits(this.audioBuffer, bufOffset, 0);			
		// 50 zero bytes end the frame. All frame bytes must fit in 88200, so with 80 lead-in bytes
		// the payload can be at most 466 bytes.
		for(int i=0;i<50;i++){
			this.audioBuffer[bufOffset+i] =0;
		}
		bufOffset += 50;//WaitForSilence
		
		//? must stop before change playing status
		stop();
		
		// Set after stop, since stop only releases a track and restores volume while playing is
		// true.
		playing = true;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		int minBufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);	
		
		
		try{
			log("++++++++mBuffer.length+++++ -> " + this.audioBuffer.length);			
			log("+++++++bufOffset++++++--> " + bufOffset);
			log("++++++minBufSize --> " + minBufSize); 			
			log("++++++mFrameSize --> " + audioBuffer.length);			
			// Short frames are padded up to the minimum buffer size with the zeros already in the
			// buffer.
			if(bufOffset < minBufSize){
				bufOffset = minBufSize;
			}			
			applyVolume();
			audioTrack = null;
			audioTrack = new AudioTrack(streamType, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,audioBuffer.length,AudioTrack.MODE_STATIC);		
			int val = audioTrack.write(audioBuffer, 0, bufOffset);				
			//data send done
			log("Write  byte == "+ val); 
	        // A loop count of 0 plays the written data once.
	        int result = audioTrack.setLoopPoints(0, bufOffset, 0);
			log("setLoopPoints ret ====> " + result);
			audioTrack.play();
			log("Play volume:" + audioManager.getStreamVolume(streamType));
		}catch(IllegalStateException e){			
			log("audioManager Error!!!");
			e.printStackTrace();			
			playing = false;
		}					
		
		// Returns true even when the track could not be created or played.
		return true;
    }
    

    
    public void setAudioStreamListener(onNoisyAudioStreamListener listener){
		this.listener = listener;
	}

	public void stop(){
		// Does nothing unless a track is active. It unregisters the noisy receiver if one is
		// registered, releases the track and then restores the saved volume.
		audioManager	= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(playing){
			unregisterNoisyReceiver();
			playing = false;
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
			restoreVolume();			
		}		
	}
	
	
	public interface onNoisyAudioStreamListener {

		public abstract void onReceiver();

	}

	/**
	 * Forwards the system's audio-becoming-noisy broadcast to the listener set through
	 * setAudioStreamListener; it is registered only while play's carrier is running.
	 */
	private class NoisyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)){
				log("ACTION_AUDIO_BECOMING_NOISY++++++++++++++");
				if(listener != null){
					listener.onReceiver();
				}			
			}
		}
	}

}
