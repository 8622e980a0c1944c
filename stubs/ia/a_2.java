package ia;

import android.content.Context;
import fa.c_2;
import ha.b_2;
import java.util.List;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement requests (not served by any registry): they need the
 * vendor's servers, so both report their failure.
 */
public final class a_2 {
  private a_2() {
  }

  public static void a(Context context, List<c_2> identities, b_2 params, ja.a_2 callback) {
    callback.d(ja.c_2.UNAVAILABLE, new Exception("The chat service is not available here"));
  }

  public static void b(Context context, List<c_2> identities, b_2 params, ja.d_2 callback) {
    callback.d(ja.c_2.UNAVAILABLE, new Exception("The chat service is not available here"));
  }
}
