package com.dorvonor.easyriding;

/**
 * Holds the ids of the XML resources, with type slot 0x12 and entries starting at 0.
 */
public final class R$xml {
  /**
   * Name order gives this entry index 0. Any renaming renumbers the others.
   */
  public static final int permission_file_paths=0x7f120000;

  public static final int update_cache_path=0x7f120001;

  public static final int util_code_provider_paths=0x7f120002;

  /**
   * The private constructor prevents instances.
   */
  private R$xml() {}
}
