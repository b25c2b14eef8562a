package com.example.booklassfreenovel.ui.pages;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: replaced by its own issue
public class MainActivityBookview extends AppCompatActivity {
}
