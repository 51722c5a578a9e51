package com.garvenex.safeeyes;

/**
 * The screen behind MainActivity's Install button: the same list of apps.
 */
public class HomeActivity extends AppsListActivity {
}
