package vn;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of the app's screens: an AppCompat activity, so screens host support fragments
 * (getSupportFragmentManager) and material widgets such as TabLayout.
 */
public class BaseActivity extends AppCompatActivity {
}
