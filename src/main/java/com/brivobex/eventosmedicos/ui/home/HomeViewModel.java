package com.brivobex.eventosmedicos.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * Type of MisEventosFragment's homeViewModel field; nothing is kept in it yet.
 */
public class HomeViewModel extends ViewModel {
}
