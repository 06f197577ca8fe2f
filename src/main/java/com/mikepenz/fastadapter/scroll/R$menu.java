/*
 * Maps two menu names to fixed int ids in a non-instantiable class.
 */
package com.mikepenz.fastadapter.scroll;

public final class R$menu {
    public final static int example_menu = 2131623936;
    public final static int example_menu2 = 2131623937;

    private R$menu() {
    }
}
