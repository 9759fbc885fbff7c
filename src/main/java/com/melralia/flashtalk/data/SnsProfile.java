/*
 * Plain holder for a social-login profile: string id, type, gender, email, name, profile image
 * path and age range. Each field stays null until its setter runs, and nothing is validated.
 */
package com.melralia.flashtalk.data;

public class SnsProfile
{
    private String id;
    private String snsType;
    private String gender;
    private String email;
    private String name;
    private String profilePath;
    private String ageRange;

    public String getAgeRange()
    {
        return ageRange;
    }

    public String getEmail()
    {
        return email;
    }

    public String getGender()
    {
        return gender;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getProfilePath()
    {
        return profilePath;
    }

    public String getSnsType()
    {
        return snsType;
    }

    public void setAgeRange(String ageRange)
    {
        this.ageRange = ageRange;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * The type is stored under the name setJoinType but read back with getSnsType.
     */
    public void setJoinType(String joinType)
    {
        this.snsType = joinType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProfilePath(String profilePath)
    {
        this.profilePath = profilePath;
    }
}
