/*
 * Holds a fixed array of attribute ids and one int constant.
 */
package android.support.v7.a;

public final class b {
  public static final int[] a = new int[] { 16842948, 2130771968, 2130771969, 2130771970, 2130771971 };
  
  public static final int b = 1;
}
