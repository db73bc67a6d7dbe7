/*
 * Empty class with no members; it does not extend any Activity type.
 */
package com.cytazo.quikpass;

public class LoginActivity {
}
