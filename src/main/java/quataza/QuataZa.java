/*
 * Logs messages to the console, through android.util.Log when that class loads and through
 * System.out or System.err otherwise. After init has loaded LogInfo, it also appends each line to
 * a log file under mainPath. LogInfo is kept as JSON in info.dat with two copies: saveInfo writes
 * the slave copy and deletes the main one, commit moves it back, and init falls back to the slave
 * copy when the main one is gone. The pending flag marks that in-between state, and its monitor
 * serializes the file work.
 */
package quataza;

import json.bind.JsonUtil;
import app.util.ReflectionCache;
import app.util.StringUtils;
import fileio.FileUtil;
import fileio.ZipUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public final class QuataZa {
	private static String mainPath ;
	private static String slavePath ;
	private static String compressPath ;
	private static LogInfo logInfo ;

	private static String tag ;

	/** 辅开关 - 标记辅目录中已写入待提交的数据 */
	private static AtomicBoolean pending = new AtomicBoolean(false) ;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd") ;
	private static Class<?> logClass ;

	private static boolean enabled = true ;

	static {
		String clz = "android.util.Log" ;
		try {
			logClass = Class.forName(clz) ;
		} catch (Exception e) {
			logClass = null ;
		}
	}

	/**
	 * 通知外部文件操作已完成
	 */
	public static void commit () {
		if (!StringUtils.isEmpty(mainPath)
				&& !StringUtils.isEmpty(slavePath)) {
			synchronized (pending) {
				if (pending.get()) {
					// Moving the slave copy over completes the save begun in saveInfo; without a
					// pending save there is nothing to move.
					FileUtil.renameFile(slavePath + "info.dat" , mainPath + "info.dat") ;
					pending.set(false) ;
				}
			}
		}
	}

	/**
	 * 持久化 LogInfo
	 */
	public static void saveInfo () {
		if (!StringUtils.isEmpty(mainPath)
				&& !StringUtils.isEmpty(slavePath)) {
			synchronized (pending) {
				// The counter is raised before serializing, so the saved copy carries the new
				// value; the log file name is not rebuilt from it.
				logInfo.incFnTag() ;
				String json = JsonUtil.toJson(logInfo) ;
				// 双备份方式写入数据
				FileUtil.writeFile(slavePath , "info.dat" , json.getBytes()) ;
				// 进入待确认状态
				pending.set(true) ;
				// 删除主文件
				FileUtil.deleteChild(mainPath , "info.dat") ;
			}
		}
	}

	/**
	 * 按规则生成压缩文件
	 */
	public static File packFile (String fn) {
		File tempDir = null ;
		File targetFile = null ;
		synchronized (pending) {
			if (pending.get()) {
				tempDir = FileUtil.ensureDir(compressPath) ;
				if (tempDir != null) {
					try {
						// Acts only between saveInfo and commit: it zips the whole main directory,
						// then deletes the current log file so later lines start a new file of the
						// same name.
						targetFile = ZipUtil.zipFile(mainPath , compressPath + fn) ;
						FileUtil.deleteChild(mainPath , logInfo.getFileName()) ;
					} catch (Exception e) {
						e.printStackTrace() ;
					}
				}
			}
		}
		return targetFile ;
	}

	/**
	 * 初始化 LogInfo
	 */
	private static LogInfo createInfo (String path , String info_fn) {
		LogInfo logInfo = null ;
		File infoFile = FileUtil.ensureFileIn(path , info_fn) ;
		if (infoFile != null) {
			logInfo = new LogInfo() ;
			Date d = new Date() ;
			String dateStr = dateFormat.format(d) ;
			logInfo.setDate(dateStr) ;
			logInfo.setTime(d.getTime()) ;
			// fnTag is still 0 here and tag is read now, so setTag must come before init for the
			// prefix to appear, e.g. app_<yyyy-MM-dd>_0.md.
			logInfo.setFileName(tag + "_" + dateStr + "_" + logInfo.getFnTag() + ".md") ;
			FileUtil.writeBytes(infoFile , JsonUtil.toJson(logInfo).getBytes() , false) ;
		}
		return logInfo ;
	}

	public static void debug (String msg) {
		print("d" , "QuataZa " , msg) ;
	}

	public static void debugWithTag (String tag , String msg) {
		print("d" , tag , msg) ;
	}

	public static void e (String msg) {
		error(msg) ;
	}

	public static void i (String msg) {
		info(msg) ;
	}

	public static void n (String msg) {
		debug(msg) ;
	}

	public static void error (String msg) {
		print("e" , "QuataZa " , msg) ;
	}

	public static String getCompressPath () {
		return compressPath ;
	}

	public static void info (String msg) {
		print("i" , "QuataZa " , msg) ;
	}

	/**
	 * 初始化配置
	 *
	 * @param mainPath     主目录
	 * @param slavePath    辅目录
	 * @param compressPath 压缩目录
	 */
	public static void init (String mainPath , String slavePath , String compressPath) {
		if (StringUtils.isEmpty(mainPath) || StringUtils.isEmpty(slavePath) || StringUtils.isEmpty(compressPath)) {
			throw new NullPointerException("mainPath or slavePath or compressPath is null !!!") ;
		}
		// Separators are added because the rest of the class joins these paths directly with file
		// names.
		if (!mainPath.endsWith(File.separator)) mainPath += File.separator ;
		if (!slavePath.endsWith(File.separator)) slavePath += File.separator ;
		if (!compressPath.endsWith(File.separator)) compressPath += File.separator ;
		QuataZa.mainPath = mainPath ;
		QuataZa.slavePath = slavePath ;
		QuataZa.compressPath = compressPath ;

		byte[] fdata = FileUtil.readPathLocked(mainPath + "info.dat") ;
		if (fdata == null) {
			fdata = FileUtil.readPathLocked(slavePath + "info.dat") ;
			// With no main copy, the slave copy is used and moved into place, finishing a commit
			// that never ran.
			if (fdata != null) FileUtil.renameFile(slavePath + "info.dat" , mainPath + "info.dat") ;
		}
		// If neither copy is readable, a fresh LogInfo is created and written to the main
		// directory.
		if (fdata == null) QuataZa.logInfo = createInfo(mainPath , "info.dat") ;
		else QuataZa.logInfo = JsonUtil.fromJson(LogInfo.class , new String(fdata)) ;
	}

	private static void print (String level , String tag , String msg) {
		if (!enabled) {
			return ;
		}

		// Errors get [-] and every other level gets [+]; the same prefix and tag lead both the
		// file line and the console output.
		String prefix = ("e".equals(level) ? "[-]" : "[+]") ;
		// File output happens only after init sets logInfo; before that, messages reach the
		// console alone.
		if (logInfo != null) {
			synchronized (pending) {
				FileUtil.writeFileWithMode(mainPath , logInfo.getFileName() , (prefix + tag + msg + "\n").getBytes() , true) ;
			}
		}
		if (logClass != null) {
			try {
				// The level string is the Log method name, d, i, w or e, each taking a tag and a
				// message.
				Method m = ReflectionCache.getInstance().getMethod(logClass , level , String.class , String.class) ;
				if (m != null) {
					m.invoke(logClass , prefix + tag , msg) ;
				}
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		} else {
			if ("e".equals(level)) {
				System.err.println(prefix + tag + msg) ;
			} else {
				System.out.println(prefix + tag + msg) ;
			}
		}
	}

	public static void setEnabled (boolean enabled) {
		QuataZa.enabled = enabled ;
	}

	/**
	 * 设置前缀
	 */
	public static void setTag (String tag) {
		QuataZa.tag = tag ;
	}

	public static void warn (String msg) {
		print("w" , "QuataZa " , msg) ;
	}
}
