package com.misanor.kdcc.navigation.model;

/**
 * The nominee the bank holds for the user's account.
 */
public class FetchNomineeModel {
}
