/*
 * Describes one app entry, or a search entry, for list display: name, package and class, icon,
 * check flags and an item type. ALPHA_COMPARATOR orders entries by name, compareTo puts checked
 * entries first, and THIRD_PARTY_FILTER decides which installed applications count as user apps.
 * equals changes meaning with the item type. A search entry matches any entry whose name contains
 * its text, while other entries match on package plus class name.
 */
package com.melralia.flashtalk.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.melralia.flashtalk.constants.Constants.ItemType;

import java.text.Collator;
import java.util.Comparator;
import java.util.regex.Pattern;

public class AppInfo implements Comparable<AppInfo> {
    /**
     * 정렬
     */
    public static final Comparator<AppInfo> ALPHA_COMPARATOR = new Comparator<AppInfo>() {
        // Uses the default locale's collation rules, so names sort the way that language orders
        // letters rather than by raw character code. The collator is created once and reused for
        // every comparison.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppInfo appInfo, AppInfo appInfo2) {
            return collator.compare(appInfo.mAppName, appInfo2.mAppName);
        }
    };
    /**
     * 3rd party 어플리케이션에 대한 필터
     */
    public static final AppFilter THIRD_PARTY_FILTER = new AppFilter() {
        @Override
        public void init() {

        }

        @Override
        public boolean filterApp(ApplicationInfo info) {
            // Accepts a system app once it has been updated, and any app without the system flag.
            // Only a system app that has not been updated is rejected.
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return true;
            } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return true;
            }
            return false;
        }
    };
    public CharSequence mAppName;
    public String mAppPackge, mClassName, mCategoryName;
    public long mId;
    public byte[] mBlobData;
    public Drawable mIcon;
    public boolean mIsDownloadApp, mIsExternalApp, mIsDefault, mIsCheck;
    private long userId;
    private ResolveInfo resolveInfo;
    private Bitmap iconBmp;
    private Drawable iconDrawable;
    private ItemType itemType;

    public AppInfo() {
        mId = -1;
        mIcon = null;
        mBlobData = null;
        mAppName = "";
        mAppPackge = null;
        mClassName = null;
        mIsDownloadApp = mIsExternalApp = mIsDefault = mIsCheck = false;

        itemType = ItemType.NormalType;
    }

    /**
     * Leaves package and class names null, so this form suits search entries. The non-search
     * branch of equals dereferences both names, so entries built this way need them set before
     * that branch runs.
     */
    public AppInfo(CharSequence name, ItemType type) {
        mId = -1;
        this.mAppName = name;
        this.itemType = type;
    }

    @Override
    public int compareTo(AppInfo appInfo) {
        // Checked entries sort before unchecked ones. All other pairs tie at 0, so a stable sort
        // keeps their earlier order.
        if (mIsCheck != appInfo.mIsCheck) {
            return mIsCheck ? -1 : 1;
        }
        return 0;
    }

    public interface AppFilter {
        void init();

        boolean filterApp(ApplicationInfo info);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof AppInfo) {
            // Only this object's type picks the rule. A search entry named "cam" equals an entry
            // named " Camera ", because the other name is trimmed and the text may appear anywhere
            // in it.
            if (itemType == ItemType.SearchType) {
                String name = ((AppInfo) o).mAppName.toString().trim();
                // search text is matched literally, case-insensitively
                String regex = "(?i:.*" + Pattern.quote(mAppName.toString()) + ".*)";
                result = name.matches(regex);

            } else {
                result = this.mAppPackge.equals(((AppInfo) o).mAppPackge) && this.mClassName.equals(((AppInfo) o).mClassName);
            }
        }

        return result;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public Bitmap getIconBmp() {
        return iconBmp;
    }

    public void setIconBmp(Bitmap iconBmp) {
        this.iconBmp = iconBmp;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType type) {
        this.itemType = type;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setBlob(byte[] b) {
        mBlobData = b;
    }
}
