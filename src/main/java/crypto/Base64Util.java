/*
 * Encodes bytes as Base64 text through whichever Base64 class the runtime offers, found once by
 * reflection in a lazily created singleton. The constructor prefers java.util.Base64 and falls
 * back to android.util.Base64; encodeWithFlags then calls that class's methods by reflection, so
 * neither class is needed at compile time.
 */
package crypto;

import app.util.ReflectionCache;
import quataza.QuataZa;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *  自动适应类库依赖 , 提供支持 Base64 操作的工具类
 */
public class Base64Util {
	private Class base64Class = null ;
	private boolean usesJavaBase64 = false ;

	private volatile static Base64Util instance ;

	private Base64Util () {
		try {
			// 优先判断 Java 的 Base64
			base64Class = Class.forName("java.util.Base64") ;
			usesJavaBase64 = true ;
		} catch (ClassNotFoundException e_w) {
			try {
				// 再判断 Android 的 Base64
				base64Class = Class.forName("android.util.Base64") ;
			} catch (ClassNotFoundException e_a) {
				// With neither class found, base64Class stays null, and later encodes fail inside
				// their try blocks and return null.
				QuataZa.error("==> EasyCacheConsole cant find Base64 class !!!") ;
			}
		}
	}

	public static Base64Util getInstance () {
		// Double-checked locking; the volatile field keeps other threads from seeing a half-built
		// instance.
		if (instance == null) {
			synchronized (Base64Util.class) {
				if (instance == null) {
					instance = new Base64Util() ;
				}
			}
		}
		return instance ;
	}

	public String encode (byte[] raw) {
		return encodeWithFlags(raw , Base64Flag.DEFAULT) ;
	}

	/**
	 * @param flag 仅在使用 Android 的 Base64 时生效
	 */
	public String encodeWithFlags (byte[] raw , Base64Flag flag) {
		Class<?> byteArrayClass = byte[].class ;
		ReflectionCache reflectionCache = ReflectionCache.getInstance() ;
		if (usesJavaBase64) {
			try {
				Method method = reflectionCache.getMethod(base64Class , "getEncoder") ;
				// getEncoder is static, so the invoke target is ignored; the flag has no effect on
				// this path.
				Object encoder = method.invoke(base64Class) ;
				Method encodeToStringMethod = reflectionCache.getMethodOf(encoder , "encodeToString" , byteArrayClass) ;
				String encoded = (String) encodeToStringMethod.invoke(encoder , raw) ;
				return encoded ;
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		} else {
			try {
				Method encodeToStringMethod = reflectionCache.getMethod(base64Class , "encodeToString" , byteArrayClass , int.class) ;
				// The int flag is read from the static field whose name equals the enum constant,
				// e.g. NO_WRAP reads Base64.NO_WRAP.
				Field filed = reflectionCache.getField(base64Class , flag.name()) ;
				String encoded = (String) encodeToStringMethod.invoke(base64Class , raw , filed.get(base64Class)) ;
				return encoded ;
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		}
		return null ;
	}

	/**
	 * Ref: android.util.Base64
	 * 名称须与其中的标志字段一致 , 按名称反射查找
	 */
	public enum Base64Flag {
		DEFAULT,
		NO_PADDING,
		NO_WRAP,
		//CR + LF
		CRLF,
		URL_SAFE,
		NO_CLOSE,
	}
}
