package com.cytazo.quikpass;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void knownMobileUserSignsInToHome() throws Exception {
        Activity opened = signInWithMobile("9800000001");
        assertTrue(opened instanceof HomeActivity);
    }
}
