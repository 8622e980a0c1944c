package aa;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated consumer profile and its builder (not served by any registry): it
 * holds the name and mobile number it is built with, which the chat servers' stand-in keeps for the session.
 */
public final class a_2 {
  private final String name;
  private final String mobileNumber;

  private a_2(String name, String mobileNumber) {
    this.name = name;
    this.mobileNumber = mobileNumber;
  }

  public String getName() {
    return name;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public static final class a_3 {
    private String name;
    private String mobileNumber;

    public a_3 b(String name) {
      this.name = name;
      return this;
    }

    public a_3 c(String mobileNumber) {
      this.mobileNumber = mobileNumber;
      return this;
    }

    public a_2 a() {
      return new a_2(name, mobileNumber);
    }
  }
}
