package com.misanor.kdcc.navigation.model;

/**
 * The nominee the bank holds for the user's account.
 */
public class FetchNomineeModel {
    public String name;
    public String relation;
    public String dob;
    public String guardian;
    public String address;
    public String state;
    public String city;
}
