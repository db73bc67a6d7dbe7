/*
 * Activity that only inflates the login_option layout and adds no behaviour of its own.
 */
package com.cytazo.quikpass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class First_screen extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_option);


    }
}
