/*
 * Immutable holder for one child's form values: the constructor takes all nine in a fixed order,
 * and each getter returns its field unchanged. Every value except the Gender is a plain String, so
 * length, weight, time and date are neither parsed nor checked here.
 */
package com.zalvilia.android.viewHandlers.models;

import com.zalvilia.android.server.models.Gender;

/**
 * The values of the child form, as read from its layout.
 */
public class childrenInformationModel {

    /**
     * All fields are final and set only in the constructor, so changed form values need a new
     * instance.
     */
    private final String firstName;
    private final String lastName;
    private final Gender gender;
    private final String lenght;
    private final String weight;
    private final String timeOfBirth;
    private final String dateOfBirth;
    private final String place;
    private final String relation;

    /**
     * Order matters: adjacent parameters share the String type, so swapping e.g. timeOfBirth and
     * dateOfBirth still compiles but stores each in the other's field.
     */
    public childrenInformationModel(String firstName, String lastName, Gender gender, String lenght,
                                    String weight, String timeOfBirth, String dateOfBirth,
                                    String place, String relation) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.lenght = lenght;
        this.weight = weight;
        this.timeOfBirth = timeOfBirth;
        this.dateOfBirth = dateOfBirth;
        this.place = place;
        this.relation = relation;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Gender getGender() {
        return gender;
    }

    public String getLenght() {
        return lenght;
    }

    public String getWeight() {
        return weight;
    }

    public String getTimeOfBirth() {
        return timeOfBirth;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPlace() {
        return place;
    }

    public String getRelation() {
        return relation;
    }
}
