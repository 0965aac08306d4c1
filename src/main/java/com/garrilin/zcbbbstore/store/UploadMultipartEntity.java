/*
 * Multipart request body that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream sized by the entity's content length. Every write through it adds to a byte
 * count and posts the percentage so far, with the file path, to the listener on the handler's
 * thread. The handler, listener and path given to a constructor are passed unchanged to each
 * stream writeTo creates.
 */
package com.garrilin.zcbbbstore.store;

import android.os.Handler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

	public class UploadMultipartEntity extends MultipartEntity {
		
		private final ProgressListener listener;
		private String filePath;
		private Handler responseHandler;


		public UploadMultipartEntity(Handler responseHandler,final ProgressListener listener,String filePath) {
			super();
			this.responseHandler = responseHandler;
			this.listener = listener;
			this.filePath = filePath;
		}

		public UploadMultipartEntity(final HttpMultipartMode mode,
				Handler responseHandler,final ProgressListener listener,String filePath) {
			super(mode);
			this.responseHandler = responseHandler;
			this.listener = listener;
			this.filePath = filePath;
		}

		public UploadMultipartEntity(HttpMultipartMode mode,
				final String boundary, final Charset charset,
				Handler responseHandler,final ProgressListener listener,String filePath) {
			super(mode, boundary, charset);
			this.responseHandler = responseHandler;
			this.listener = listener;
			this.filePath = filePath;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			// A new counter is made per writeTo call, so each write of the body counts from zero.
			super.writeTo(new CountingOutputStream(outstream,this.responseHandler,this.listener,filePath, this
					.getContentLength()));
		}
		/**
		 * Receives the entity's file path and the percentage of the content length written so far.
		 */
		public static interface ProgressListener {
			void transferred(String filePath,long num);
		}
		
		public static class CountingOutputStream extends FilterOutputStream {

			private final  ProgressListener mlistener;
			private Handler mresponseHandler;
			private long mtransferred,mtotalSize;
			private String mFilePath;

			public CountingOutputStream(final OutputStream out,Handler responseHandler,
					final ProgressListener listener,String filePath, long totalsize ) {
				super(out);
				this.mresponseHandler = responseHandler;
				this.mlistener = listener;
				mtransferred = 0;
				mFilePath  = filePath;
				mtotalSize = totalsize;
			}

			/**
			 * The count is copied into a final local so each posted Runnable reports the total as
			 * of its own write: with 2000 bytes in all, 500 written gives 500*100/2000 = 25.
			 * FilterOutputStream.write(byte[]) calls this method, so those writes are counted too.
			 */
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				mtransferred += len;
				final long transferred = mtransferred;
				mresponseHandler.post(new Runnable(){
	
					@Override
					public void run() {
						mlistener.transferred(mFilePath, transferred*100/mtotalSize);
						
					}
					
				});
				
			}


			/**
			 * Single-byte writes add one to the count and report the same way.
			 */
			public void write(int b) throws IOException {
				out.write(b);
				mtransferred++;
				final long transferred = mtransferred;
				mresponseHandler.post(new Runnable(){
					
					@Override
					public void run() {
						mlistener.transferred(mFilePath, transferred*100/mtotalSize);
						
					}
					
				});
			}

		}

	}
