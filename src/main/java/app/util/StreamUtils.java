/*
 * Blocking stream helpers: read an exact byte count with a budget for socket timeouts, drain a
 * stream into a byte array, and write an array whole or in flushed 1460-byte chunks. Most outcomes
 * are reported through return codes; only readAll throws.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import quataza.QuataZa;

public class StreamUtils {
	
	/**
	 * With a missCountLimit of 0, the first socket timeout ends the read with -2.
	 */
	public static int readFully(InputStream in,byte[] buffer) {
		return readToFull(in, buffer, 0, buffer.length, 0);
	}
	
	/**
	 * Returns 0 once length bytes are stored, -1 for bad arguments, end of stream or a non-timeout
	 * error, and -2 when timeouts reach the limit; a negative limit retries timeouts indefinitely.
	 */
	public static int readToFull(InputStream in,byte[] buffer,int offset,int length,int missCountLimit) {
		// Length must be at least 1 and fit after offset, e.g. a 10-byte buffer at offset 4 allows
		// up to 6.
		if(!( buffer != null && in != null && offset >= 0 && length >= 1 && length <= buffer.length - offset ))
		{
			QuataZa.error("readToFull Parameter exception !");
			return -1;
		}

		int ret_value = (-1);
		int ret_sum = 0;
		int missCount = 0;
		
		while( 0 < length  )
		{
			try {
				int availablelen = -1;
				availablelen = in.available();
				// If fewer bytes are available than still needed, only those are requested, e.g.
				// 100 needed and 30 available reads 30; with none reported the full remainder is
				// requested and may block.
				if(availablelen > 0 && availablelen < length){
					ret_sum = in.read(buffer, offset, availablelen);
				}
				else{
					ret_sum = in.read(buffer, offset, length);
				}
				
				// A 0 or -1 read ends with -1, and bytes already stored are not reported.
				if( 0 >= ret_sum ){
					ret_value = ( -1 );
					break;
				}
				
				length -= ret_sum;
				// Resetting after each successful read makes the limit count consecutive timeouts,
				// e.g. limit 3 returns -2 on the third timeout in a row.
				missCount = 0;
				offset += ret_sum;
				if( length <= 0 ){
					ret_value = (0);
				}
			}/* end try */
			catch( final Throwable e ) {
				if( e instanceof SocketTimeoutException){
					missCount++;
					if( (missCountLimit == 0) || (missCountLimit > 0 && missCount >= missCountLimit)) {
						//读超时，非接收方主动断开连接
						ret_value = -2;
						length = 0;
					}
					
					QuataZa.warn("tryRead ==>missCount ="+missCount);
				}else {
					e.printStackTrace();
					ret_value = (-1);
					length = 0;
				}
			}/* end catch() */
		}
		return	ret_value;
	}

	
	
	/** 
	 * 读取流到byte[]
	 */
	public static byte[] readAll(InputStream in) throws Exception{
		// Null is returned for a null stream and also when nothing was read, never an empty array.
		if(in == null){
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean isStop = false;
		byte[] out_buf = null;
		try{
			do{
				int readCount = -1;
				int avail =in.available();
				// Each chunk is sized to the available count, or 8096 bytes when none is reported.
				readCount = (avail > 0 ? avail :8096);
				byte[] buffer = new byte[readCount];
				int nLen = in.read(buffer);
				if(nLen > 0){
					out.write(buffer, 0, nLen);
				}else{
					isStop = true;
				}
			}while(!isStop);
		}catch(Throwable e){
			// A timeout keeps the bytes read so far; other errors are wrapped and rethrown after
			// the finally block.
			if( e instanceof SocketTimeoutException){
				// 读超时：返回已读取的数据
			}else{
				throw new Exception(e);
			}
		}finally{
			if(out.size() > 0){
				out_buf = out.toByteArray();
			}
		}
		return out_buf;
	}
	
	/**
	 * 写流，返回值表示是否写入成功
	 */
	public static boolean writeBytes(OutputStream os,byte[] data,boolean writeToFull){
		// False for a null stream or null data.
		if(os == null || data == null){
			return false;
		}
		try{
			/** 消息发送 */
			if(writeToFull) {
				int send_already_len = 0;
				int dataLen = data.length;
				// Chunks are capped at 1460 bytes and flushed one by one, e.g. 3000 bytes go out
				// as 1460, 1460 and 80.
				int MTU = 1460;
				do
				{ 
					int sendLen = MTU + send_already_len <= dataLen ? MTU: dataLen - send_already_len;
					os.write(data, send_already_len, sendLen);
					os.flush();
					send_already_len += sendLen;
				}while(send_already_len < dataLen);
			}else {
				 //未成功发送，会抛出异常
				os.write(data, 0, data.length);
				os.flush();
			}
			// True only when every write and flush completed; any Throwable falls through to
			// false, possibly after part of the data was sent.
			return true;
		}catch(Throwable e){
		}
		return false;
	}
}
