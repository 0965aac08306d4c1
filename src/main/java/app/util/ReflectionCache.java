/*
 * Caches reflective lookups of classes, fields and methods in string-keyed concurrent maps,
 * filling each entry on first miss from the declared members. The maps are static but are assigned
 * only in the private constructor, so callers must go through getInstance before any lookup. Field
 * and method lookups that miss on a class move up the superclass chain, stopping before Object.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectionCache {
	private  static Map<String, Class> classCache;
	private  static Map<String, Method> methodCache;
	private  static Map<String, Field> fieldCache;
	private  static Map<String, Field[]> fieldsCache;
	private ReflectionCache(){
		classCache = new ConcurrentHashMap<String, Class>();
		methodCache = new ConcurrentHashMap<String, Method>();
		new HashMap<String, Method[]>();
		fieldCache = new ConcurrentHashMap<String, Field>();
		fieldsCache = new ConcurrentHashMap<String, Field[]>();
	}
	
	/**
	 * Volatile makes the double-checked locking below publish a fully built instance to other
	 * threads.
	 */
	private static volatile ReflectionCache instance = null;   //声明成 volatile
	public static ReflectionCache getInstance() {
	    if (instance == null) {
	        synchronized (ReflectionCache.class) {
	            // The second check inside the lock stops two racing threads from both
	            // constructing, which would reassign the maps and drop entries already cached.
	            if (instance == null) {
	                instance = new ReflectionCache();
	            }
	        }
	    }
	    return instance;
	}
	private String key(String className, String keyName){
		return className + "-" + keyName;
	}
	/**
	 * Parameter class names are appended without separators, e.g. Foo, "run", (int, String) gives
	 * "Foo-run-intjava.lang.String"; null and no parameters both give "Foo-run-".
	 */
	private String methodKey(String className, String keyName,Class... parames){
		StringBuilder str = new StringBuilder();
		str.append(className);
		str.append("-");
		str.append(keyName);
		str.append("-");
		if(parames != null){
			for(Class c :parames){
				str.append(c.getName());
			}
		}
		return str.toString();
	}
	/**
	 * Returns only fields declared on cls itself, cached under the key "name-"; the superclass is
	 * tried only when getDeclaredFields throws.
	 */
	public Field[] getFields(Class<?> cls) {
		String key = key(cls.getName(),"");
		Field[] result = fieldsCache.get(key);
		if(result == null){
			try {
				result = cls.getDeclaredFields();
				fieldsCache.put(key, result);
			}
			catch(Exception e){
				Class superClass = cls.getSuperclass();
				if (superClass != Object.class) {
					return this.getFields(superClass);
				}
			}
		}
		return result;
	}
	
	/**
	 * Keyed by class name, so an entry added earlier through cacheClass is returned for any object
	 * whose class has that name.
	 */
	public Class getCachedClass(Object obj){
		Class result  = classCache.get(obj.getClass().getName());
		if(result == null){
			try{
				result = obj.getClass();
				classCache.put(obj.getClass().getName(), result);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * On a miss the recursion caches an inherited field under the declaring superclass's key, so
	 * later lookups through the subclass repeat the search; null if no class below Object declares
	 * it.
	 */
	public Field getField(Class<?> cls,String fieldName){
		String key = key(cls.getName(),fieldName);
		Field result  = fieldCache.get(key);
		if(result == null){
			try{
				result = cls.getDeclaredField(fieldName);
				fieldCache.put(key, result);
			} catch(Exception e){
				Class superClass = cls.getSuperclass();

				if (superClass != Object.class) {
					return this.getField(superClass, fieldName);
				}
			}
		}
		return result;
	}
	
	/**
	 * Walks up the hierarchy in a loop and caches the hit under the requested class's key; methods
	 * found only on Object yield null.
	 */
	public Method getMethod(Class<?> cls,String methodName,Class<?>... parames){
		String key = methodKey(cls.getName(),methodName,parames);
		Method result = methodCache.get(key);
		if(result == null){
			while(cls != Object.class){
				try{
					result = cls.getDeclaredMethod(methodName, parames);
					methodCache.put(key, result);
					return result;
				}catch(Exception e){
					cls = cls.getSuperclass();
				}		
			}
		}
		return result;
	}
	
	public Method getMethodOf(Object obj,String methodName,Class<?>... parames){
		return this.getMethod(obj.getClass(),methodName,parames);
	}
	
	/**
	 * Adds only when no entry exists for the name, so an existing entry is kept.
	 */
	public void cacheClass(Class<?> cls){
		
		Class result  = classCache.get(cls.getName());
		if(result == null){
			classCache.put(cls.getName(), cls);
		}	
	}
}
