package com.syravel.vkeeper;

public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, prefixed with this app's package com.syravel.vkeeper.
     */
    public static final String JPUSH_MESSAGE = "com.syravel.vkeeper.permission.JPUSH_MESSAGE";
  }
}
