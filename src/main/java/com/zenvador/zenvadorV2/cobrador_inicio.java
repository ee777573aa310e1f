/*
 * Displays the activity_cobrador_inicio layout when created, and adds no listeners, data or other
 * behaviour of its own.
 */
package com.zenvador.zenvadorV2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class cobrador_inicio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobrador_inicio);
    }
}
