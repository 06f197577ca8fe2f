/*
 * Holds the int ids of two menu resources, used when inflating menus.
 */
package com.mikepenz.fastadapter.paged;

public final class R$menu {
  public static final int example_menu = 0x7f0e0000;

  public static final int example_menu2 = 0x7f0e0001;

  private R$menu() {
  }
}
