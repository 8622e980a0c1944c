package logging;

import android.util.Log;
import errors.ErrorCode;

/**
 * Stand-in for the EvdeDex chat SDK's logger (not served by any registry): messages go to the Android log.
 */
public final class Logger {
  public static final Logger INSTANCE = new Logger();

  private Logger() {
  }

  public void d(String tag, ErrorCode errorCode, String message) {
    Log.d(tag, errorCode.name() + ": " + message);
  }
}
