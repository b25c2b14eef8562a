package com.example.booklassfreenovel.ui.writer;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: replaced by its own issue
public class MainActivityBooksections extends AppCompatActivity {
}
