/*
 * Declares a final class with no fields or methods, only the implicit default constructor.
 */
package com.selmero.fasting.page;

public final class PageStubB {}
