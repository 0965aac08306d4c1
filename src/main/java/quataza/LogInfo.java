/*
 * Holds the log state that QuataZa saves as JSON in info.dat: the creation date and time, the log
 * file name, and a counter.
 */
package quataza;

public class LogInfo {
	private String date ;
	private long time ;
	/** 记录文件标识ID */
	private long fnTag = 0 ;
	private String fileName ;

	public void clearFnTag () {
		this.fnTag = 0 ;
	}

	public String getDate () {
		return date ;
	}

	public String getFileName () {
		return fileName ;
	}

	public long getFnTag () {
		return fnTag ;
	}

	public long getTime () {
		return time ;
	}

	/**
	 * Pre-increment: the new value is both stored and returned, so the first call gives 1.
	 */
	public long incFnTag () {
		return ++fnTag ;
	}

	public void setDate (String date) {
		this.date = date ;
	}

	public void setFileName (String fileName) {
		this.fileName = fileName ;
	}

	public void setFnTag (long fnTag) {
		this.fnTag = fnTag ;
	}

	public void setTime (long time) {
		this.time = time ;
	}
}
