/*
 * Sets up a streaming stereo, 16-bit, 44.1 kHz AudioTrack and starts a maximum-priority thread
 * that runs the native audio loop; pause and resume only stop and restart playback of the track.
 */
package com.dorrefen.winulator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class AudioPlayer {
	public void start() {

		// The minimum size in bytes is halved here, rounding up, and doubled again below, so an
		// odd minimum such as 7 becomes 8.
		int bufferSize =  ( AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
			 AudioFormat.ENCODING_PCM_16BIT) + 2 - 1 ) / 2;
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
		bufferSize * 2, AudioTrack.MODE_STREAM);
	     
	     mAudioBuf = new short[4096];
		
		audioThread = new Thread(new AudioThreadRunnable(this));
		audioThread.setPriority(Thread.MAX_PRIORITY);
		track.play();
		audioThread.start();
	}
	public void pause()
	{
		track.pause();
	}
	public void resume()
	{
		track.play();
	}
	public void audioWrite(short [] block)
	{
		int pos=0;
		// Keeps writing until the whole block is queued: a zero count means the buffer is full, so
		// it waits 1 ms and retries, while a negative error code abandons the rest of the block.
		while (pos < block.length) {
			int m = track.write(block, pos, block.length-pos);
			if (m > 0) {
				pos+=m;
				
			} else if (m == 0) {
				
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
				
			} else {
				
				break;
			}
		}
		 
	}
	
	private AudioTrack track;
	private static Thread audioThread;
	private Object mAudioBuf;
	}
