/*
 * Invokes a named method on an object by reflection, resolving it through ReflectionCache, and
 * returns its result or null.
 */
package app.util;

import java.lang.reflect.Method;

import quataza.QuataZa;

public class ReflectionCall {
	
	
	/**
	 * 方法调用
	 * @param parameterTypes 必须严格按照参数的顺序
	 */
	public static Object invoke(Object obj, String methodName, Class<?>[] parameterTypes,Object... params){
		if(StringUtils.isEmpty(methodName) || obj == null){
			return null;
		}
		Object ret = null;
		
		try{
			Method method = ReflectionCache.getInstance().getMethod(obj.getClass(), methodName, parameterTypes);
			if(method == null){
				QuataZa.error(">> ReflectionCall invoke method error , methodName = "+methodName);
				return null;
			}
			// Lookup uses declared members, so private and protected methods are reachable only
			// after this call.
			method.setAccessible(true);
			ret = method.invoke(obj, params);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}
	
}
