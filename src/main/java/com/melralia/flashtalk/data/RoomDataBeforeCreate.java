/*
 * Holds the notify and floating flags, a name, an image path and a random color picked at
 * construction, all as public fields without validation.
 */
package com.melralia.flashtalk.data;

import com.melralia.flashtalk.util.HeyUpUtil;

public class RoomDataBeforeCreate
{
    public boolean isNotify = true;
    public boolean isFloating = true;
    public String name;
    public String randomColor;
    public String imagePath;

    public RoomDataBeforeCreate(boolean isNotify, boolean isFloating)
    {
        this.isNotify = isNotify;
        this.isFloating = isFloating;
        this.randomColor = HeyUpUtil.getInstance().getRandomColor();
    }
}
