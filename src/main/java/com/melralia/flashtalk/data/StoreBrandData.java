/*
 * Holds one store brand entry for display: an int resource id for its title image, company, title,
 * description and emoticon count. The getters and setters store and return values unchanged.
 */
package com.melralia.flashtalk.data;

public class StoreBrandData
{
    private int titleImgResId;
    private String company;
    private String title;
    private String description;
    private int emoticonCount;

    /**
     * Sets every field except description, which stays null until setDescription is called.
     */
    public StoreBrandData(int titleImgResId, String company, String title, int emoticonCount)
    {
        this.titleImgResId = titleImgResId;
        this.company = company;
        this.title = title;
        this.emoticonCount = emoticonCount;
    }

    public String getCompany()
    {
        return company;
    }

    public String getDescription()
    {
        return description;
    }

    public int getEmoticonCount()
    {
        return emoticonCount;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTitleImgResId()
    {
        return titleImgResId;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEmoticonCount(int emoticonCount)
    {
        this.emoticonCount = emoticonCount;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTitleImgResId(int titleImgResId)
    {
        this.titleImgResId = titleImgResId;
    }
}
