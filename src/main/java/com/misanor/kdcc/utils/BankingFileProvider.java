package com.misanor.kdcc.utils;

import android.support.v4.content.FileProvider;

/**
 * Serves the profile photo files under the authority "com.example.banking" that
 * DashBoardNavigationActivity names; the support library's FileProvider serves one authority per
 * declared provider.
 */
public class BankingFileProvider extends FileProvider {
}
