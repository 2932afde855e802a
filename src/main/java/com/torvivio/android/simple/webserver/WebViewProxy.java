/*
 * Uses reflection to fetch the request queue held by the android.webkit.Network instance and
 * rewrite that queue's mProxyHost field. setProxy stores an HttpHost built from a host and port,
 * and clearProxy stores null. Both go through getRequestQueue, which calls the static
 * getInstance(Context) and reads the private mRequestQueue field.
 */
package com.torvivio.android.simple.webserver;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpHost;

public class WebViewProxy{
	@SuppressWarnings("all")
	private static Object readField(Object target, String name) throws IllegalAccessException, NoSuchFieldException{
		// getDeclaredField searches only the runtime class itself, not its superclasses;
		// setAccessible allows access to private fields.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
	
	@SuppressWarnings("all")
	private static Object invokeMethod(Object target, String methodName, Object[] args, Class...parameterTypes) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		// Passing a Class means a static call: the method is looked up on that class, and invoke
		// ignores the receiver.
		final Class targetClass = target instanceof Class ? (Class)target : target.getClass();
		Method m = null;
		// A call with no types passes an empty array, not null, so it still takes this branch.
		if (parameterTypes != null) {
			m = targetClass.getMethod(methodName, parameterTypes);
			return m.invoke(target, args);
		}else {
			m = targetClass.getMethod(methodName);
			return m.invoke(target);
		}
    }
	
	@SuppressWarnings("all")
	public static void clearProxy(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException{
		Object obj = getRequestQueue(context);
		if (obj != null) {
			// Unlike setProxy, reflection failures here propagate to the caller.
			writeField(obj, "mProxyHost", null);	
		}
	}
	
	@SuppressWarnings("all")
	private static void writeField(Object target, String name, Object value) throws IllegalAccessException, NoSuchFieldException{
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
	
    public static boolean setProxy(Context context, String host, int port) {
		try {
			Object obj = getRequestQueue(context);
			if (obj != null) {
				// The scheme is fixed to http; for example, host "proxy" with port 8080 gives
				// proxy:8080 over http.
				writeField(obj, "mProxyHost", new HttpHost(host, port, "http"));
				return true;
			}			
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return false;
	}
	
    @SuppressWarnings("all")
	public static Object getRequestQueue(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
		Object ret = null;      
		Class networkClass = Class.forName("android.webkit.Network");
		if(networkClass != null){      
			Object networkObj = invokeMethod(networkClass, "getInstance", new Object[]{context}, Context.class);      
			if(networkObj != null){
				ret = readField(networkObj, "mRequestQueue");  
			}
	
		}
		return ret;
	} 
}
