/*
 * Shares a lock flag through a memory-mapped file. The first 16 bytes of /tmp/note_map are mapped
 * read-write once and kept in a static buffer, and byte 4 holds the flag. unLockFramebuffer
 * doesn't map the file itself, so it does nothing until isFrameBufferLocked has mapped it.
 */
package com.syviza.commons.helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FrameBufferHelper {
	

	private static final String NOTE_MAP_FILE = "/tmp/note_map";
	
	private static MappedByteBuffer mMappedByteBuffer;
	
	
	private static void initFramebuffer(){
		if (mMappedByteBuffer == null) {
			RandomAccessFile raf = null;
			try {
				File noteMapFile = new File(NOTE_MAP_FILE);

				// With the file absent the buffer stays null, and the next call tries again.
				if (!noteMapFile.exists()) {
					return;
				}
				
				raf = new RandomAccessFile(noteMapFile, "rw");
				FileChannel fc = raf.getChannel();
				mMappedByteBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, 16);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != raf) {
					try {
						// The mapping stays usable after the file is closed, so the buffer
						// outlives raf.
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * FB层是否已上锁
	 * @return true:已上锁
	 */
	public static boolean isFrameBufferLocked(){
		initFramebuffer();
		if(null == mMappedByteBuffer){
			return false;
		}
		// Any value other than 1 at offset 4 counts as locked; a missing file reads as unlocked.
		return mMappedByteBuffer.get(4) != (byte) 1;
	}
	
	/**
	 * 解锁 FB层
	 */
	public static void unLockFramebuffer(){
		if (null != mMappedByteBuffer) {
			mMappedByteBuffer.put(4, (byte) 1);
		}
	}
}
