/*
 * Wraps android.util.Log with the same five level methods, each forwarding only when LOG_ENABLED
 * is true. Because it is false, every call writes nothing, though callers still build their
 * message strings.
 */
package com.melrovia.games.ArcherMaster.Tools;

public class Log {

	static final boolean LOG_ENABLED = false;
	
    public static void i(String tag, String string) {
      if (LOG_ENABLED) android.util.Log.i(tag, string);
    }
    
    public static void e(String tag, String string) {
          if (LOG_ENABLED) android.util.Log.e(tag, string);
    }
    
    public static void d(String tag, String string) {
          if (LOG_ENABLED) android.util.Log.d(tag, string);
    }
    public static void v(String tag, String string) {
          if (LOG_ENABLED) android.util.Log.v(tag, string);
    }
    public static void w(String tag, String string) {
          if (LOG_ENABLED) android.util.Log.w(tag, string);
    }
}
