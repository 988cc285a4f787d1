/*
 * Reads key/value settings from a properties resource bundled with the app and answers lookups by
 * key, with typed getters built on the string lookup. The resource is loaded once, when the class
 * is first used, and only if the Dalvik runtime class can be found; otherwise the property set
 * stays empty. A lookup tries the loaded properties first, then JVM system properties, then a
 * system property named by a "<key>.fallback" entry. Values taken from the file have {key}
 * placeholders expanded by recursive lookups.
 */
package com.galrevo.framework;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Configuration
{

	/**
	 * Filled once by init and read by every lookup; it stays empty when the Dalvik check or the
	 * resource load fails.
	 */
	static Properties defaultProperty;

	private static final String propertyName = "/assets/config.properties";

    public static Map<String, String> PATH = new HashMap<String, String>();
    
	/**
	 * Runs on first use of the class, so every getter sees the loaded properties.
	 */
	static
	{
		init();
	}

	static void init()
	{
		defaultProperty = new Properties();

		try
		{
			// On a JVM without this Dalvik class this throws, the catch below only prints it, and
			// all lookups fall through to system properties.
			Class.forName("dalvik.system.VMRuntime");
			// A missing resource yields a null stream, which makes load throw; that is caught
			// below as well.
			try (InputStream in = Configuration.class.getResourceAsStream(propertyName))
			{
				defaultProperty.load(in);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean getBoolean(String name)
	{
		return getBoolean(name, null);
	}
	public static boolean getBoolean(String name, Boolean defaultValue)
	{
		// A null default becomes the string "null", which Boolean.valueOf reads as false, so a
		// missing key gives false.
		String value = getProperty(name, String.valueOf(defaultValue));
		return Boolean.valueOf(value).booleanValue();
	}

	public static int getInt(String name)
	{
		return getInt(name, null);
	}

	public static int getInt(String name, Integer defaultValue)
	{
		String value = getProperty(name, String.valueOf(defaultValue));
		// -1 is returned for any non-numeric value, including a missing key with no default:
		// getInt("x") turns null into "null", parseInt throws, and the result stays -1.
		int result = -1;
		try
		{
			result = Integer.parseInt(value);
		}
		catch (NumberFormatException nfe)
		{

		}
		return result;
	}

	public static long getLong(String name)
	{
		return getLong(name, null);
	}

	public static long getLong(String name, Long defaultValue)
	{
		String value = getProperty(name, String.valueOf(defaultValue));
		long result = -1;
		try
		{
			result = Long.parseLong(value);
		}
		catch (NumberFormatException nfe)
		{

		}
		return result;
	}

	public static String getProperty(String name)
	{
		return getProperty(name, null);
	}

	public static String getProperty(String name, String defaultValue)
	{
		String value = null;

		try
		{
			// Only values found in the file go through placeholder expansion; system-property
			// values are used as they are.
			value = defaultProperty.getProperty(name);
			if (null == value)
			{
				value = System.getProperty(name);
			}
			else
			{
				value = replace(value);
			}
			// The ".fallback" entry holds the name of a system property, not a value; with no such
			// entry the value stays null.
			if (value == null)
			{
				String fallback =
						defaultProperty.getProperty(name + ".fallback");
				if (fallback != null)
				{
					value = System.getProperty(fallback);
				}
				else
				{
					value = replace(value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// When every source misses, the caller's default is returned unchanged, which may be null.
		if (null != value)
		{
			defaultValue = value;
		}

		return defaultValue;
	}

	// 将值中的 {key} 替换为对应的配置项
	private static String replace(String value)
	{
		// Example: with host=example.com, "{host}/api" becomes "example.com/api"; a key that
		// resolves to null is inserted as the text "null" by string concatenation.
		String rtn = value;
		if (rtn != null)
		{
			int begin = 0;
			// After a substitution begin is not advanced, so the inserted text is scanned again
			// and placeholders inside it are expanded too.
			for (begin = rtn.indexOf("{", begin); -1 != begin; begin =
					rtn.indexOf("{", begin))
			{
				int end = rtn.indexOf("}", begin);
				if (end > (begin + 1))
				{
					String key = rtn.substring(begin + 1, end);
					if (key.length() > 0)
					{
						String property = getProperty(key);
						rtn =
								rtn.substring(0, begin) + property
										+ rtn.substring(end + 1);
					}
				}
				else
				{
					// A "{" with no closing brace, or an empty "{}", is skipped by moving one
					// character past it.
					begin++;
				}
			}
		}
		return rtn;
	}
}
