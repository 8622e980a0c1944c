package m4;

import android.app.Application;

/**
 * Stand-in for the obfuscated Facebook app-events logger (not served by any registry): activating it for the
 * application records and sends nothing.
 */
public final class o_2 {
  public static final Companion b = new Companion();

  private o_2() {
  }

  public static final class Companion {
    private Companion() {
    }

    public void a(Application application) {
    }
  }
}
