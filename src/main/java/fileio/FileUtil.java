/*
 * File helpers that create paths, delete trees, and read or write whole files, returning null or
 * false rather than throwing. Plain reads go through readAll with a FileInputStream. The locked
 * reads and writes use a file channel and try for a FileLock on the region, then map or write it.
 * In finally they release the lock, close any file they opened and hand mapped buffers to
 * BufferUtils.clean. A lock that can't be taken at once makes the call give up without waiting.
 */
package fileio;

import app.util.BufferUtils;
import app.util.StreamUtils;
import app.util.StringUtils;
import quataza.QuataZa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileUtil {
	/**
	 * 以完整路径名确保文件可用
	 */
	public static File ensureFile (String fp) {
		if (StringUtils.isEmpty(fp)) return null ;
		File file = null ;
		try {
			File candidate = new File(fp) ;
			boolean exists = candidate.exists() ;
			if (!exists) {
				File parent = candidate.getParentFile() ;
				// A path with no directory part has a null parent and needs no directories;
				// otherwise the parents must exist or be made before createNewFile can succeed.
				exists = parent == null || parent.exists() || parent.mkdirs() ;
				if (exists) exists = candidate.createNewFile() ;
			}
			// Null comes back for an empty path, any failed step or an exception, never a File
			// that does not exist.
			if (exists) file = candidate ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return file ;
	}

	public static File ensureFileIn (String parent , String fn) {
		if (StringUtils.isEmpty(parent) || StringUtils.isEmpty(fn)) return null ;
		File parentFile = new File(parent) ;
		boolean exists = parentFile.exists() ;
		if (!exists) {
			exists = parentFile.mkdirs() ;
		}
		if (exists) {
			File file = new File(parentFile , fn) ;
			if (!file.exists()) {
				try {
					exists = file.createNewFile() ;
				} catch (IOException e) {
					exists = false ;

					e.printStackTrace() ;
				}
				// A file that could not be created is reported as null, while a directory that
				// could not be made falls through to the final null.
				if (!exists) file = null ;
			}
			return file ;
		}
		return null ;
	}

	public static boolean deleteRecursively (File file) {
		if (file == null) return false ;
		boolean deleted = false ;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles() ;
				// Children go first, with the deepest directories emptied before their own delete;
				// their results are ignored, so the return value reflects only whether the top
				// file or directory was removed.
				for (File f : subFiles) {
					if (f.isDirectory()) {
						deleteRecursively(f) ;
					}
					f.delete() ;
				}
			}
			deleted = file.delete() ;
		}
		return deleted ;
	}

	public static boolean deletePath (String path) {
		return deleteRecursively(new File(path)) ;
	}

	public static boolean deleteChild (String parent , String child) {
		return deleteRecursively(new File(parent , child)) ;
	}

	public static File ensureDir (String dp) {
		if (StringUtils.isEmpty(dp)) return null ;
		File file = new File(dp) ;
		boolean exists = file.exists() ;
		if (!exists) {
			exists = file.mkdirs() ;
		}
		return exists ? file : null ;
	}

	/**
	 * 从绝对路径行的文件中读取字节
	 */
	private static byte[] readAll (File file) {
		byte[] raw = null ;
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file)) {
				raw = new byte[fis.available()] ;
				StreamUtils.readFully(fis , raw) ;
			} catch (Throwable throwable) {
				throwable.printStackTrace() ;
			}
		}
		return raw ;
	}

	public static byte[] readBytes (File file) {
		byte[] raw = null ;
		if (file != null) {
			raw = readAll(file) ;
		}
		return raw ;
	}

	/**
	 * 从路径中读取字节
	 */
	public static byte[] readBytesFromPath (String fp) {
		byte[] raw = null ;
		if (fp != null) {
			File file = new File(fp) ;
			raw = readAll(file) ;
		}
		return raw ;
	}

	/**
	 * 从文件夹按名称读取文件中字节
	 */
	public static byte[] readBytesFromDir (String dp , String fn) {
		byte[] raw = null ;
		if (dp != null && fn != null) {
			// The names are joined without a separator, so dp must end with one: "logs/" and
			// "a.txt" read logs/a.txt.
			raw = readBytesFromPath(dp + fn) ;
		}
		return raw ;
	}

	public static void readChannelLocked (FileChannel fc , long position , byte[] raw , boolean shared) {
		if (fc == null || raw == null || raw.length == 0 || position < 0) {
			QuataZa.error("## Illegal parameter !!!") ;
			return ;
		}
		MappedByteBuffer buffer = null ;
		FileLock fl = null ;
		if (fc != null && raw != null && raw.length > 0) {
			try {
				// The lock covers exactly the bytes to be read, from position to position +
				// raw.length; when tryLock returns null the call returns with raw unchanged.
				fl = fc.tryLock(position , raw.length , shared) ;
				if (fl != null) {
					buffer = fc.map(FileChannel.MapMode.READ_ONLY , position , raw.length) ;
					if (buffer.limit() > 0) buffer.get(raw) ;
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace() ;
			} finally {
				if (fl != null && fl.isValid()) {
					try {
						fl.release() ;
					} catch (IOException e) {
						e.printStackTrace() ;
					}
				}
				if (buffer != null) BufferUtils.clean(buffer) ;
			}
		}
	}

	/**
	 * 读取全部文件内容 ( 带锁 )
	 */
	public static byte[] readFullLocked (File file) {
		return readRangeLocked(file , 0L , file.length() , false) ;
	}

	public static byte[] readRangeLocked (File file , long position , long length , boolean shared) {
		RandomAccessFile fileAccess = null ;
		FileLock fileLock = null ;
		byte[] raw = null ;
		MappedByteBuffer buffer = null ;
		try {
			if (!file.exists()) return null ;
			fileAccess = new RandomAccessFile(file , "rw") ;
			FileChannel fc = fileAccess.getChannel() ;
			// A length of 0 is replaced by the whole channel size only after the lock is held.
			fileLock = fc.tryLock(position , length , shared) ;
			if (fileLock != null) {
				if (length == 0) length = fc.size() ;
				buffer = fc.map(FileChannel.MapMode.READ_ONLY , position , length) ;
				// An empty region leaves raw null, so an empty or missing file, or a lock held
				// elsewhere, all return null.
				if (buffer.limit() > 0) {
					raw = new byte[buffer.limit()] ;
					buffer.get(raw) ;
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace() ;
		} finally {
			// The lock is closed before the file that owns its channel, and the mapping is cleaned
			// last.
			if (fileLock != null && fileLock.isValid()) {
				try {
					fileLock.close() ;
				} catch (IOException e) {
					e.printStackTrace() ;
				}
			}
			if (fileAccess != null) {
				try {
					fileAccess.close() ;
				} catch (IOException e) {
					e.printStackTrace() ;
				}
			}
			if (buffer != null) BufferUtils.clean(buffer) ;
		}
		return raw ;
	}

	public static byte[] readPathLocked (String fp) {
		byte[] raw = null ;
		if (fp == null) return null ;
		File file = new File(fp) ;
		raw = readFullLocked(file) ;
		return raw ;
	}

	public static boolean renameFile (String from , String to) {
		if (StringUtils.isEmpty(from) || StringUtils.isEmpty(to)) return false ;
		boolean renamed = false ;
		try {
			File file = new File(from) ;
			if (file.exists()) {
				renamed = file.renameTo(new File(to)) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return renamed ;
	}

	/**
	 * @param append 是否以追加方式进行写入
	 *
	 * @return true | false
	 */
	public static boolean writeBytes (File file , byte[] bytes , boolean append) {
		// Empty content is rejected, so writeFile with a zero-length array returns false.
		if (file == null || bytes == null || bytes.length == 0) {
			QuataZa.error("## Illegal parameter !!!") ;
			return false ;
		}
		File parent = file.getParentFile() ;
		if (parent != null && !parent.exists()) {
			parent.mkdirs() ;
		}
		FileLock lock = null ;
		boolean res = false ;
		RandomAccessFile raf = null ;
		try {
			raf = new RandomAccessFile(file , "rw") ;
			FileChannel ch = raf.getChannel() ;
			// An exclusive lock on the whole file; if another holder has it, nothing is written
			// and false is returned.
			lock = ch.tryLock() ;
			if (lock != null) {
				if (append) ch.position(ch.size()) ;
				else if (bytes.length < ch.size()) {
					ch.truncate(bytes.length) ;
				}
				ByteBuffer buffer = ByteBuffer.wrap(bytes) ;
				// 结果取决于最后一次写入
				boolean written = false ;
				// A channel write may take only part of the buffer, so the loop repeats until it
				// is drained.
				while (buffer.hasRemaining()) {
					int count = ch.write(buffer) ;
					written = count >= 0 ;
				}
				buffer.clear() ;
				res = written ;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace() ;
		} finally {
			if (lock != null && lock.isValid()) {
				try {
					lock.release() ;
				} catch (IOException e) {
					e.printStackTrace() ;
				}
			}
			if (raf != null) {
				try {
					raf.close() ;
				} catch (IOException e) {
					e.printStackTrace() ;
				}
			}
		}
		return res ;
	}

	public static boolean writeFile (String parent , String child , byte[] content) {
		return writeFileWithMode(parent , child , content , false) ;
	}

	/**
	 * 写入文件流
	 */
	public static boolean writeFileWithMode (String parent , String child , byte[] content , boolean append) {
		if (parent == null || child == null || content == null) {
			return false ;
		}
		File parentFile = new File(parent) ;
		boolean res = parentFile.exists() ;
		if (!res) res = parentFile.mkdirs() ;
		// A parent directory that neither exists nor can be made ends the call before any write.
		if (!res) return false ;
		File file = new File(parentFile , child) ;
		return writeBytes(file , content , append) ;
	}
}
