/*
 * Callback contract that delivers one integer ticket count to its implementer.
 */
package com.cytazo.quikpass;

public interface PerformcountTicket {
    public void performcount(int count);
}
