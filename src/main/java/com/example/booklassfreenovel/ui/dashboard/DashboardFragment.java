package com.example.booklassfreenovel.ui.dashboard;

import androidx.fragment.app.Fragment;

// PLACEHOLDER: replaced by its own issue
public class DashboardFragment extends Fragment {
}
