package u1;

import android.content.Context;

/**
 * Stand-in for the obfuscated install step the app runs in attachBaseContext (multidex-style; not served by any
 * registry): here all classes are on the class path already, so it does nothing.
 */
public final class a_2 {
  private a_2() {
  }

  public static void l(Context context) {
  }
}
