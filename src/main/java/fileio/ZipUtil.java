/*
 * Packs a file or a whole directory tree into one zip archive, walking the tree recursively with a
 * single shared 4 KiB copy buffer.
 */
package fileio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	private static void addToZip (File srcFile , ZipOutputStream zip , byte[] buffer) throws Exception {
		addToZip(srcFile , zip , buffer , "") ;
	}

	private static void addToZip (File srcFile , ZipOutputStream zip , byte[] buffer , String prefix) throws Exception {
		if (srcFile.isFile()) {
			zip.putNextEntry(new ZipEntry(prefix + srcFile.getName())) ;
			int count ;
			try (FileInputStream in = new FileInputStream(srcFile)) {
				while ((count = in.read(buffer)) != -1) {
					zip.write(buffer , 0 , count) ;
				}
				zip.closeEntry() ;
			}
		} else {
			File[] listFiles = srcFile.listFiles() ;
			for (File file : listFiles) {
				// Entry names are relative to the source, and a directory's own name is not
				// included: src/a.txt becomes a.txt and src/sub/b.txt becomes sub/b.txt. Empty
				// directories add no entry.
				addToZip(file , zip , buffer , file.isDirectory() ? prefix + file.getName() + "/" : prefix) ;
			}
		}
	}

	public static File zipFile (String srcPath , String dstPath) throws Exception {
		// Failing to create the target throws IOException, and a missing source throws
		// FileNotFoundException, instead of returning null.
		File target = FileUtil.ensureFile(dstPath) ;
		if (target == null) throw new IOException(dstPath + " create file error !!!") ;
		File src = new File(srcPath) ;
		if (!src.exists()) throw new FileNotFoundException(srcPath + " file not found !!!") ;
		byte[] buffer = new byte[4096] ;
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
			addToZip(src , zip , buffer) ;
		}

		return target ;
	}
}
