package com.galdarix.galdarix.Presentation;

import androidx.appcompat.app.AppCompatActivity;

/* Base class of the activities that start and drive the game (splash, home, economic events) */
public class BaseActivity extends AppCompatActivity {
}
