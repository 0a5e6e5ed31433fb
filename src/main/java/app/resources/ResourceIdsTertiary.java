package app.resources;

/**
 * Holds a generated resource identifier of the 0x7f0d type range.
 */
public final class ResourceIdsTertiary {

  /**
   * Equals 0x7F0D0000 exactly: 32525 × 65536 = 2131558400, entry zero.
   */
  public static final int SoleExtraId = 2131558400;

}
