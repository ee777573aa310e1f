/*
 * Declares an Android activity class with no members of its own, so it behaves exactly as
 * AppCompatActivity does.
 */
package helpers;

import android.support.v7.app.AppCompatActivity;

public class ScanCode extends AppCompatActivity{
}
