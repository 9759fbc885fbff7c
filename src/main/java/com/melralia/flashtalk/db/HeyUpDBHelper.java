/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper callbacks. A
 * fresh install gets onCreate, which hands the schema and seed rows to the DBMgr singleton. An
 * existing file with a lower stored version gets onUpgrade, which replays every schema step from
 * that version up to the current one. Both callbacks wrap their work in one transaction on the
 * handle Android passes in. An exception that reaches their catch therefore leaves the file as it
 * was, apart from changes made outside the database, such as the AppDataManager flag set during
 * the upgrade.
 */
package com.melralia.flashtalk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.util.DBUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;

public class HeyUpDBHelper extends SQLiteOpenHelper  {
    private static final String TAG = HeyUpDBHelper.class.getSimpleName();

    /**
     * Stored in the database file; raising it makes Android call onUpgrade with the old value, so
     * a migration for files now at 17 has to be added as a case 17 placed above default.
     */
    static final int DATABASE_VERSION = 17;
    
    /**
     * Kept from the constructor because onCreate needs it for DBMgr init and for inserting default
     * data.
     */
    private Context context;

    public HeyUpDBHelper(Context context) {
        // Passing null as the factory uses the default cursors; the file name fixes which database
        // this helper opens.
        super(context, "heyUp.db", null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "onCreate()");

        // DBMgr is initialised with the context before its table and seed methods run on this
        // handle.
        DBMgr.getInstance().init(context);

        try {
            db.beginTransaction();
            DBMgr.getInstance().createTables(db);
            DBMgr.getInstance().insertDefaultData(context, db);
            // Reached only if both steps finish; if either throws, endTransaction rolls back the
            // tables and seed rows together, and the exception is only printed.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "kht onUpgrade() [Start] oldVersion: " + oldVersion + " , newVersion: " + newVersion);

        try {

            // One transaction covers every step below; if an exception reaches the catch,
            // setTransactionSuccessful is skipped and all steps are rolled back. Example:
            // oldVersion 12 runs the steps of cases 12 through 16 in order, while a version not
            // listed falls to default and changes nothing.
            db.beginTransaction();

            // Cases fall through on purpose so that every later migration step runs as well.
            switch (oldVersion) {
                case 1:
                    DBUtils.execSQL(db, "alter table member add is_emotion_notify INTEGER DEFAULT 0;");

                case 2:
                    DBUtils.execSQL(db, "alter table profile add is_auto_add_emotion INTEGER DEFAULT 0;");

                // Versions 3, 4 and 5 share one block, so any of them runs the same album,
                // follower and member-copy steps before going on to case 6.
                case 3:
                case 4:
                case 5: {
                    DBUtils.execSQL(db, "alter table version modify is_force INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table version modify is_no_see INTEGER DEFAULT 0;");

                    // 앨범 사진을 위해.
                    DBMgr.getInstance().createAlbumTables(db);

                    DBUtils.execSQL(db, "alter table profile add follower_count INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table profile add follower_badge_count INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table profile add last_follower_confirm_time INTEGER DEFAULT 0;");


                    DBUtils.execSQL(db, "alter table member add following_count INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table member add follower_count INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table member add following_order_time INTEGER DEFAULT 0;");


                    {
                        // ProfileData를 MEMBER DB에 삽입한다.
                        Profile profile = AppDataManager.getInstance().getProfile(db);

                        // Copies the stored profile into the member table under its own member id,
                        // reading through the upgrading db handle; if getProfile returns null,
                        // getMemberId throws and the whole upgrade is rolled back.
                        boolean isAdded = DBMgr.getInstance().getDBConnector().getMemberDBConnector().updateOrAddItem(HeyUpUtil.createMyMemberData(profile),
                                profile.getMemberId(), db);

                        Logger.d(TAG, "kht Is add memberData of profile type? ---> " + isAdded);
                    }

                }

                case 6:
                    DBUtils.execSQL(db, "alter table album_tmplt add last_article_date INTEGER DEFAULT 0;");

                case 7:
                    DBUtils.execSQL(db, "alter table member add album_home_create_time INTEGER DEFAULT 0;");

                case 8:

                    DBUtils.execSQL(db, "alter table member add is_favorite_emotion INTEGER DEFAULT 0;");

                case 9:

                    DBUtils.execSQL(db, "alter table member add is_hide_emoticon INTEGER DEFAULT 0;");

                    DBUtils.execSQL(db, "alter table profile add is_hide_emoticon INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table profile add is_hide_favorite_emotion INTEGER DEFAULT 1;");


                case 10:

                    DBUtils.execSQL(db, "alter table profile add is_show_cover_in_room INTEGER DEFAULT 0;");

                case 11:

                    DBUtils.execSQL(db, "alter table member add last_following_time INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table member add last_follower_time INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table member add last_like_time INTEGER DEFAULT 0;");


                case 12:


                    DBUtils.execSQL(db, "alter table album_tmplt add last_like_time INTEGER DEFAULT 0;");
                    Logger.d(TAG, "kht is login? ---> " + AppDataManager.getInstance().isLogin());
                    // This flag lives in AppDataManager rather than in the database, so a later
                    // failed step rolls back the schema but not this setting.
                    AppDataManager.getInstance().setNeedRegisterMeAsFriend(true);

                case 13:
                    DBUtils.execSQL(db, "alter table talk add image_type INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table talk add image_idx INTEGER;");
                    DBUtils.execSQL(db, "alter table talk add image_url TEXT;");

                    DBUtils.execSQL(db, "alter table room add last_talk_image_type INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table room add last_talk_image_idx INTEGER;");
                    DBUtils.execSQL(db, "alter table room add last_talk_image_url TEXT;");

                    DBUtils.execSQL(db, "alter table emoticon add emoticon_type TEXT DEFAULT 'emoticon';");

                    DBUtils.execSQL(db, "alter table profile add feel_image_type INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table profile add feel_image_idx INTEGER;");
                    DBUtils.execSQL(db, "alter table profile add feel_image_url TEXT;");

                    DBUtils.execSQL(db, "alter table member add feel_image_type INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table member add feel_image_idx INTEGER;");
                    DBUtils.execSQL(db, "alter table member add feel_image_url TEXT;");

                    DBUtils.execSQL(db, "alter table profile add default_emoticon_type INTEGER DEFAULT 0;");

                    // create photo_emoticon table
                    DBMgr.getInstance().createPhotoEmoticonTable(db);

                    // make photo emoticon default data
                    DBMgr.getInstance().addPhotoEmoticonDataAndManageData(db, 0L);

                case 14:
                    // Drops the payment table and recreates it through DBMgr, so rows stored in
                    // the old table are not carried over.
                    DBUtils.execSQL(db, "drop table payment;");
                    DBMgr.getInstance().createPaymentOnestoreTable(db);

                case 15:

                    DBUtils.execSQL(db, "alter table floating_setting add is_show_on_lockscreen INTEGER DEFAULT 1;");

                case 16:

                    DBUtils.execSQL(db, "alter table profile add is_contact_sync INTEGER DEFAULT 0;");
                    DBUtils.execSQL(db, "alter table profile add friend_conf TEXT;");
                    DBUtils.execSQL(db, "alter table profile add is_emotion_friend_list_open INTEGER DEFAULT 0;");

                    DBUtils.execSQL(db, "alter table member add is_emotion_friend_list_open INTEGER DEFAULT 0;");


                default:
                    break;

            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }

        Logger.d(TAG, "kht onUpgrade() [End]");
    }


}
