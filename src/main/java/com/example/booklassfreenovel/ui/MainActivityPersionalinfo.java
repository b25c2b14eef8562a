package com.example.booklassfreenovel.ui;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: replaced by its own issue
public class MainActivityPersionalinfo extends AppCompatActivity {
}
