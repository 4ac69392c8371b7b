/*
 * Copies values by reflection between a bean and an IniProperties store, in both directions.
 * wrapProperties reads one key per setter, parses it to the setter's parameter type and invokes
 * the setter. updateProperties turns each getter's result into a string and writes it back. When
 * getSection returns null, keys are read and written without a section. The single-argument
 * overloads use the shared GlobalVariables.properties.
 */
package cn.com.solrivex.configure;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 配置信息读取更新
 *
 */
public class ConfigureTools {

	/**
	 * 将配置项配置到相关对象
	 * 
	 * @param obj
	 * @throws Exception 
	 */
	public static void wrapProperties(IConfigBean obj) throws Exception {

		wrapProperties(obj, GlobalVariables.properties);

	}

	/**
	 * 将相关对象的值更新到配置项
	 * 
	 * @param obj
	 * @throws Exception 
	 */
	public static void updateProperties(IConfigBean obj) throws Exception {

		updateProperties(obj, GlobalVariables.properties);
	}


	/**
	 * 将配置项配置到相关对象
	 * 
	 * @param obj，properties
	 * @throws Exception 
	 */
	public static void wrapProperties(IConfigBean obj,IniProperties properties) throws Exception {
		List<Method> setters = RunTools.getSetters(obj);
		for (Method setter : setters) {
			Class paratype = setter.getParameterTypes()[0];
			// The key is the setter name after its first three characters, so setPort reads the
			// key Port.
			String keyName = setter.getName().substring(3);

			String strvalue = "";
			if (obj.getSection() == null)
				strvalue = properties.getProperty(keyName);
			else
				strvalue = properties.getProperty(obj.getSection(), keyName);
			
			// 缺少的配置项跳过，继续处理其余属性
			if(strvalue==null) continue;
			
			Object value = null;
			// A parse failure throws out of the loop, and any setters already invoked stay
			// applied. parseBoolean gives false for any text other than true in any letter case.
			if (paratype.equals(boolean.class) || paratype.equals(Boolean.class)) {
				value = Boolean.parseBoolean(strvalue);
			} else if (paratype.equals(int.class) || paratype.equals(Integer.class)) {
				value = Integer.parseInt(strvalue);
			} else if (paratype.equals(long.class) || paratype.equals(Long.class)) {
				value = Long.parseLong(strvalue);
			} else if (paratype.equals(float.class) || paratype.equals(Float.class)) {
				value = Float.parseFloat(strvalue);
			} else if (paratype.equals(double.class) || paratype.equals(Double.class)) {
				value = Double.parseDouble(strvalue);
			} else {
				if (strvalue == null)
					value = "";
				else
					value = strvalue;
			}

			setter.invoke(obj, value);
		}
	}

	/**
	 * 将相关对象的值更新到配置项
	 * 
	 * @param obj ， properties
	 * @throws Exception 
	 */
	public static void updateProperties(IConfigBean obj,IniProperties properties) throws Exception {
		List<Method> getters = RunTools.getGetters(obj);
		for (Method getter : getters) {
			Object value = getter.invoke(obj);
			// A null getter result is stored as an empty string rather than the text null.
			if (value == null) value = "";

			String keyName = getter.getName();
			// isEnabled and getEnabled both map to the key Enabled, which matches the key
			// wrapProperties reads for setEnabled.
			if (keyName.startsWith("is")) {
				keyName = keyName.substring(2);
			} else {
				keyName = keyName.substring(3);
			}

			if (obj.getSection() == null)
				properties.setProperty(keyName, String.valueOf(value));
			else
				properties.setProperty(obj.getSection(), keyName, String.valueOf(value));

			properties.store();
		}
	}


	/**
	 * 将相关对象的值更新到配置项并存储配置文件
	 * 
	 * @param obj ， properties
	 * @throws Exception 
	 */
	public static void updatePropertiesAndStore(IConfigBean obj,IniProperties properties) throws Exception {
		// Stores once more after updateProperties has written every value.
		updateProperties(obj,properties);
		properties.store();
	}

	
}
