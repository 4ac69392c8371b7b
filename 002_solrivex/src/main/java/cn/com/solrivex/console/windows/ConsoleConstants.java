/*
 * Holds the fixed host, port, web-root and service-name values for the console, and builds image
 * paths under the working directory's console/images folder. It reads os.name once and derives the
 * per-OS flags from case-sensitive prefix checks.
 */
package cn.com.solrivex.console.windows;

import java.io.File;

/**
 * 控制窗体对应的常量
 */
public class ConsoleConstants
{
  public static final String LOCALHOST = "localhost";
  public static final int CONSOLE_SERVER_PORT = 38666;
  public static final int TOMCAT_SOCKET_PORT = 54210;
  public static final String WEB_PORT = "18080";

  public static final String WEB_ROOT = "AIMS";
  
  public static final String TOMCAT_SERVICE_NAME = "AIMSTomcat";

  public static String getPicPath(String filename)
  {
    String path = System.getProperty("user.dir") + File.separator + "console" + File.separator + "images" + File.separator + filename;
    return path;
  }

  /**
   * Any exception, such as a SecurityException, is caught; the method then logs to stderr and
   * returns null.
   */
  private static String getSystemProperty(String property)
  {
    try {
      return System.getProperty(property); } catch (Exception ex) {
    }
    System.err.println("Caught a SecurityException reading the system property '" + property + "'; the SystemUtils property value will default to null.");
    return null;
  }

  /**
   * Declared before the static block, so OS_NAME is set before getOSMatches reads it.
   */
  public static final String OS_NAME = getSystemProperty("os.name");
  
  public static final boolean IS_OS_MAC;
  public static final boolean IS_OS_WINDOWS;
  public static final boolean IS_OS_MAC_OSX;
  public static final boolean IS_OS_LINUX;
  public static final boolean IS_OS_SOLARIS;

  static {
    IS_OS_MAC = getOSMatches("Mac");
    
    IS_OS_WINDOWS = getOSMatches("Windows");
    
    // Any name starting with "Mac OS X" also starts with "Mac", so IS_OS_MAC is true whenever this
    // is.
    IS_OS_MAC_OSX = getOSMatches("Mac OS X");
    
    IS_OS_LINUX = (getOSMatches("Linux")) || (getOSMatches("LINUX"));
    
    IS_OS_SOLARIS = (getOSMatches("Solaris")) || (getOSMatches("SunOS"));
  }
  
  /**
   * A null os.name makes every flag false.
   */
  private static boolean getOSMatches(String osNamePrefix)
  {
    if (OS_NAME == null) {
      return false;
    }
    return OS_NAME.startsWith(osNamePrefix);
  }
}
