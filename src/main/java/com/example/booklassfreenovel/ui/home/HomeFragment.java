package com.example.booklassfreenovel.ui.home;

import androidx.fragment.app.Fragment;

// PLACEHOLDER: replaced by its own issue
public class HomeFragment extends Fragment {
}
