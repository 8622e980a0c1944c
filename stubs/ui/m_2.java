package ui;

/**
 * Stand-in for an obfuscated Kotlin standard-library class (not served under this name): j0 is the
 * compiled default-argument form of lastIndexOf(CharSequence, String), where the mask marks the
 * start index and ignore-case arguments as left at their defaults.
 */
public final class m_2 {
  private m_2() {}

  public static int j0(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
    int from = (mask & 2) != 0 ? text.length() - 1 : startIndex;
    boolean ignore = (mask & 4) == 0 && ignoreCase;
    String s = text.toString();
    return ignore ? s.toLowerCase().lastIndexOf(string.toLowerCase(), from) : s.lastIndexOf(string, from);
  }
}
