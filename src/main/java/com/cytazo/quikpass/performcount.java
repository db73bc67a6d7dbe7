/*
 * Declares a callback, performcount, taking no arguments, for implementing classes.
 */
package com.cytazo.quikpass;

public interface performcount {

    public void performcount();

}
