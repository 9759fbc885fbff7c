/*
 * Maps a link type string and its values to an Intent and starts it from the given activity for a
 * result. The shorter moveToLink overloads fill the missing arguments with null and pass on to the
 * five-argument form, which tests linkType against each known value in turn. An empty type is
 * logged and ignored, and an unknown type does nothing. Most branches use MOVE_WITH_LINK as the
 * request code, while contact sync, the emotion profile, the album (999) and text/plain sharing
 * (1006) use other codes. Most branches catch and print exceptions, so a bad link value leaves the
 * current screen in place.
 */
package com.melralia.flashtalk.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.ContactSyncSettingActivity;
import com.melralia.flashtalk.EventDetailActivity;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.NoticeDetailActivity;
import com.melralia.flashtalk.ProfileActivity;
import com.melralia.flashtalk.SelectMemberForShareActivity;
import com.melralia.flashtalk.StoreBrandHomeActivity;
import com.melralia.flashtalk.StoreChargePointActivity;
import com.melralia.flashtalk.StoreEmoticonDetailActivity;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;

public class LinkUtil
{
    public static final String TAG = LinkUtil.class.getSimpleName();

    /**
     * Same as the four-argument form with a null temp value.
     */
    public static void moveToLink(BaseActivity baseActivity, String linkType, String linkValue)
    {
        moveToLink(baseActivity, linkType, linkValue, null);
    }

    public static void moveToLink(BaseActivity baseActivity, String linkType, String linkValue, String linkTmpValue)
    {
        moveToLink(baseActivity, linkType, linkValue, linkTmpValue, null);
    }

    /**
     * The last parameter is share text held as a String, not an Android Context; only the
     * text/plain branch reads it.
     */
    public static void moveToLink(BaseActivity baseActivity, String linkType, String linkValue, String linkTmpValue, String context)
    {
        if(TextUtils.isEmpty(linkType))
        {
            Logger.e(TAG, "Invalid Link type.");
            return;
        }

        if(linkType.equals("market"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(AppDataManager.getInstance().getMarketType().equals("samsung"))
            {
                intent.setData(Uri.parse("samsungapps://ProductDetail/"+ linkValue));
            }
            else if(AppDataManager.getInstance().getMarketType().equals("oneStore"))
            {
                intent.setData(Uri.parse("onestore://common/product/"+ linkValue));
            }
            else
            {
                intent.setData(Uri.parse("market://details?id=" + linkValue));
            }

            baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
        }

        else if(linkType.equals("web"))
        {
            if (TextUtils.isEmpty(linkValue))
            {
                Logger.d(TAG, "LinkValue is empty.");
                return;
            }
			if(!linkValue.startsWith("http://") && !linkValue.startsWith("https://")) {
				linkValue = "http://" + linkValue;
			}
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(linkValue));
				baseActivity.startActivityForResult(intent,Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        else if(linkType.equals("event"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, EventDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("event_server_id",linkValue);
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("brand"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, StoreBrandHomeActivity.class);
                // linkValue carries a numeric id that Utils.getLong converts before it goes into
                // the extra.
                intent.putExtra("server_brand_id", Utils.getLong(linkValue));
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("emoticon"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, StoreEmoticonDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("server_emoticon_id",Utils.getLong(linkValue));
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("notify"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, NoticeDetailActivity.class);
                intent.putExtra("notice_id", Utils.getLong(linkValue));
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("invite"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, InviteActivity.class);
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("payment"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, StoreChargePointActivity.class);
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("contactSyncSetting"))
        {
            try
            {
                Intent intent = new Intent(baseActivity, ContactSyncSettingActivity.class);
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK_CONTACT_SYNC_SETTING);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("registered_me"))
        {
            try
            {
                // The registered_me, follower and album branches take the member id from the
                // current profile, not from linkValue.
                Profile myProfile = AppDataManager.getInstance().getProfile();
                Intent intent = new Intent(baseActivity, CommonMemberListActivity.class);
                intent.putExtra("select_type", CommonMemberListActivity.Type.RegisteredMe);
                intent.putExtra("target_id", myProfile.getMemberId());
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("other_app"))
        {
            // linkValue has the form action|package. The first part is used as an Intent action;
            // if no activity handles it, the second part names the store page to open instead.
            String value[];
            try
            {
                value = linkValue.split("\\|");
                try
                {
                    Intent intent = new Intent(value[0]);
                    baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
                    // Returns on success, so the store fallback below runs only after an
                    // ActivityNotFoundException.
                    return;
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any other failure, such as a null linkValue, ends here without the fallback.
                return;
            }
            // the app is not installed: open its market page instead
            if (value.length < 2)
            {
                // A value with no '|' splits into one part, so there is no package name to fall
                // back to.
                Logger.e(TAG, "Invalid other_app link value.");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + value[1]));
            baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
        }

        else if(linkType.equals("follower"))
        {
        	// The event is reported before the intent is built, so it is logged even if starting
        	// the screen fails.
        	baseActivity.sendEventReport("친구", "팔로워리스트(본인)");
        	
            Profile myProfile = AppDataManager.getInstance().getProfile();
            try
            {
            	Intent intent = new Intent(baseActivity, CommonMemberListActivity.class);
                intent.putExtra("select_type", CommonMemberListActivity.Type.Follower);
                intent.putExtra("target_id", myProfile.getMemberId());
                baseActivity.startActivityForResult(intent, Constants.RequestCode.MOVE_WITH_LINK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("album"))
        {
            try {
                Profile myProfile = AppDataManager.getInstance().getProfile();
                Intent intent = new Intent(baseActivity, AlbumHomeActivity.class);
                intent.putExtra("member_id", myProfile.getMemberId());
                intent.putExtra("album_tmplt_seq", Utils.getLong(linkValue));
                intent.putExtra("album_seq", Utils.getLong(linkTmpValue));
                // album_tmplt_seq comes from linkValue and album_seq from linkTmpValue.
                baseActivity.startActivityForResult(intent, 999);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if(linkType.equals("emotion"))
        {
        	Intent intent = null;
			try {
				intent = new Intent(baseActivity, ProfileActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Long.valueOf throws NumberFormatException for a non-numeric linkValue; it is
				// caught below, so no profile opens.
				intent.putExtra("member_id", Long.valueOf(linkValue));
				intent.putExtra("from_home_tab_index",  0);
				intent.putExtra("where_from", "WHERE_FROM_eFRIEND");
				baseActivity.startActivityForResult(intent, Constants.RequestCode.PROFILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		else if(linkType.equals("text/plain"))
		{
			try
			{
				// linkValue, linkTmpValue and the context string go into the subject, title and
				// text extras of the share screen.
				Intent intent = new Intent(baseActivity, SelectMemberForShareActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(Intent.EXTRA_SUBJECT, linkValue);
				intent.putExtra(Intent.EXTRA_TITLE, linkTmpValue);
				intent.putExtra(Intent.EXTRA_TEXT,context);
				baseActivity.startActivityForResult(intent, 1006);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }


}
