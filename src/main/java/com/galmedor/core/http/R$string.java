/*
 * Holds one integer resource identifier, app_name, in a class that cannot be instantiated.
 */
package com.galmedor.core.http;

public final class R$string {
    public static final int app_name = 2131886113;

    private R$string() {
    }
}
