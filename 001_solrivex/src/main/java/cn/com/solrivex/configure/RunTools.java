/*
 * Uses reflection to list a config object's public setters and getters, chosen by name prefix and
 * parameter count.
 */
package cn.com.solrivex.configure;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 取配置对象的属性访问方法。
 */
public class RunTools {

	/**
	 * 带一个参数的 setXxx 方法
	 */
	public static List<Method> getSetters(Object obj) {
		List<Method> setters = new ArrayList<Method>();
		// getMethods also returns inherited public methods, so matching superclass methods are
		// listed too. The order of the returned methods is not fixed.
		for (Method method : obj.getClass().getMethods()) {
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
				setters.add(method);
			}
		}
		return setters;
	}

	/**
	 * 无参数的 getXxx / isXxx 方法，不含 getClass 和 getSection
	 */
	public static List<Method> getGetters(Object obj) {
		List<Method> getters = new ArrayList<Method>();
		for (Method method : obj.getClass().getMethods()) {
			String name = method.getName();
			if ((name.startsWith("get") || name.startsWith("is")) && method.getParameterTypes().length == 0
					&& !"getClass".equals(name) && !"getSection".equals(name)) {
				getters.add(method);
			}
		}
		return getters;
	}
}
