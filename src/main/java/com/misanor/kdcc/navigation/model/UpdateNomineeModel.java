package com.misanor.kdcc.navigation.model;

/**
 * The nominee details the user is changing.
 */
public class UpdateNomineeModel extends FetchNomineeModel {
}
