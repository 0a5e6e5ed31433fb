package app.resources;

/**
 * Holds generated resource identifiers of the 0x7f0a type range.
 */
public final class ResourceIdsSecondary {

  /**
   * Equals 0x7F0A000B: 0x7F0A0000 is 2131361792, plus entry 11.
   */
  public static final int FirstExtraId = 2131361803;

  public static final int SecondExtraId = 2131361804;

}
