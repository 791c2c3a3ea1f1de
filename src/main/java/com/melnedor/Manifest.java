/*
 * Exposes a single permission name as a string constant for other code.
 */
package com.melnedor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.claycraft.SalesManagement.permission.C2D_MESSAGE";
  }
}
