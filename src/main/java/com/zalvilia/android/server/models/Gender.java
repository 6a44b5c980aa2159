/*
 * Maps single-letter gender codes to constants and back, plus lowercase words.
 */
package com.zalvilia.android.server.models;

public enum Gender
{
    Male,
    Female,
    Unknown,
    NOTHING;

    public static Gender createFromString(String in)
    {
        // Null gives NOTHING, while any other text except M or F, in either case, gives Unknown.
        // So NOTHING's "NOTHING" string parses back to Unknown.
        return in==null? NOTHING :
        in.equalsIgnoreCase("M")? Male :
            in.equalsIgnoreCase("F")? Female : Unknown;
    }

    @Override
    public String toString()
    {
        switch (this)
        {
            case Male:
                return "M";
            case Female:
                return "F";
            default:
                return super.toString();
        }

    }
    public String getLngString()
    {
        switch (this)
        {
            case Male:
                return "male";
            case Female:
                return "female";
            default:
                return "";
        }
    }
}
