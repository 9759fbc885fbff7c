/*
 * Collects one connector object for each table of the app's SQLite database. The constructor
 * builds every connector once, and the getters hand those same instances to callers, so all code
 * that goes through one DBConnector shares them. createTables runs each connector's createTable
 * against the database it is given, ending with the three album tables. createAlbumTables runs
 * only those last three calls. Nothing here opens or closes the database: the caller supplies it,
 * and the connectors do their own querying.
 */
package com.melralia.flashtalk.db;

import android.database.sqlite.SQLiteDatabase;

public class DBConnector {
	/**
	 * Every field is final and is assigned with new in the constructor, so none is ever null and
	 * none is replaced during the object's life.
	 */
	private final ProfileDBConnector profileDBConnector;
	private final MemberDBConnector memberDBConnector;
	private final TalkDBConnector talkDBConnector;
	private final RoomDBConnector roomDBConnector;
	private final RoomMemberDBConnector roomMemberDBConnector;
	private final QuickMenuAppDBConnector quickMenuAppDBConnector;
	private final NotifySettingDBConnector notifySettingDBConnector;
	private final FloatingSettingDBConnector floatingSettingDBConnector;
	private final NotifyBlockDBConnector notifyBlockDBConnector;
	private final EmoticonDBConnector emoticonDBConnector;
	private final EmoticonFrameDBConnector emoticonFrameDBConnector;
	private final PhotoEmoticonDBConnector photoEmoticonDBConnector;
	private final FavoriteEmoticonDBConnector favoriteEmoticonDBConnector;
	private final EmoticonManageDBConnector emoticonManageDBConnector;
	private final DownloadDBConnector downloadDBConnector;
	private final VersionDBConnector versionDBConnector;
	private final BannerDBConnector bannerDBConnector;
	private final MyFeelBgDBConnector myFeelBgDBConnector;
	private final ContentsConfirmTimeDBConnector contentsConfirmTimeDBConnector;
	private final AlbumHomeDBConnector albumHomeDBConnector;
	private final AlbumTmpltDBConnector albumTmpltDBConnector;
	private final AlbumArticleDBConnector albumArticleDBConnector;
	private final SendPaymentOnstoreDBConnector sendPaymentOnstoreDBConnector;

	/**
	 * Connectors are created in the same order as the field list, and none is given the database
	 * here; the database only arrives later through createTables or createAlbumTables.
	 */
	public DBConnector() {
		profileDBConnector = new ProfileDBConnector();
		memberDBConnector = new MemberDBConnector();
		talkDBConnector = new TalkDBConnector();
		roomDBConnector = new RoomDBConnector();
		roomMemberDBConnector = new RoomMemberDBConnector();
		quickMenuAppDBConnector = new QuickMenuAppDBConnector();
		notifySettingDBConnector = new NotifySettingDBConnector();
		floatingSettingDBConnector = new FloatingSettingDBConnector();
		notifyBlockDBConnector = new NotifyBlockDBConnector();
		emoticonDBConnector = new EmoticonDBConnector();
		emoticonFrameDBConnector = new EmoticonFrameDBConnector();
		photoEmoticonDBConnector = new PhotoEmoticonDBConnector();
		favoriteEmoticonDBConnector = new FavoriteEmoticonDBConnector();
		emoticonManageDBConnector = new EmoticonManageDBConnector();
		downloadDBConnector = new DownloadDBConnector();
		versionDBConnector = new VersionDBConnector();
		bannerDBConnector = new BannerDBConnector();
		myFeelBgDBConnector = new MyFeelBgDBConnector();
		contentsConfirmTimeDBConnector = new ContentsConfirmTimeDBConnector();
		albumHomeDBConnector = new AlbumHomeDBConnector();
		albumTmpltDBConnector = new AlbumTmpltDBConnector();
		albumArticleDBConnector = new AlbumArticleDBConnector();
		sendPaymentOnstoreDBConnector = new SendPaymentOnstoreDBConnector();
	}

	/**
	 * Issues only the three album createTable calls, in the same home, template, article order
	 * that ends createTables, and leaves every other table untouched.
	 */
	public void createAlbumTables(SQLiteDatabase db) {
		albumHomeDBConnector.createTable(db);
		albumTmpltDBConnector.createTable(db);
		albumArticleDBConnector.createTable(db);
	}

	/**
	 * TABLE 생성
	 */
	public void createTables(SQLiteDatabase db) {
		// The profile table is created first; the download table created further down declares a
		// foreign key on profile(member_id) with cascading delete.
		profileDBConnector.createTable(db);
		memberDBConnector.createTable(db);
		talkDBConnector.createTable(db);
		roomDBConnector.createTable(db);
		roomMemberDBConnector.createTable(db);
		quickMenuAppDBConnector.createTable(db);
		notifySettingDBConnector.createTable(db);
		floatingSettingDBConnector.createTable(db);
		notifyBlockDBConnector.createTable(db);
		emoticonDBConnector.createTable(db);
		emoticonFrameDBConnector.createTable(db);
		photoEmoticonDBConnector.createTable(db);
		favoriteEmoticonDBConnector.createTable(db);
		emoticonManageDBConnector.createTable(db);
		downloadDBConnector.createTable(db);
		versionDBConnector.createTable(db);
		bannerDBConnector.createTable(db);
		myFeelBgDBConnector.createTable(db);
		contentsConfirmTimeDBConnector.createTable(db);
		// sendPayment's table is the last of the non-album group, so the album tables always come
		// after it.
		sendPaymentOnstoreDBConnector.createTable(db);

		// These three calls match createAlbumTables exactly, so a database built by either path
		// gets the album tables in the same order.
		albumHomeDBConnector.createTable(db);
		albumTmpltDBConnector.createTable(db);
		albumArticleDBConnector.createTable(db);
	}

	/**
	 * Each getter returns the single instance built in the constructor, so repeated calls give the
	 * same object rather than a new connector.
	 */
	public AlbumArticleDBConnector getAlbumArticleDBConnector() {
		return albumArticleDBConnector;
	}

	public AlbumHomeDBConnector getAlbumHomeDBConnector() {
		return albumHomeDBConnector;
	}

	public AlbumTmpltDBConnector getAlbumTmpltDBConnector() {
		return albumTmpltDBConnector;
	}

	public BannerDBConnector getBannerDBConnector() {
		return bannerDBConnector;
	}

	public ContentsConfirmTimeDBConnector getContentsConfirmTimeDBConnector() {
		return contentsConfirmTimeDBConnector;
	}

	public DownloadDBConnector getDownloadDBConnector() {
		return downloadDBConnector;
	}

	public EmoticonDBConnector getEmoticonDBConnector() {
		return emoticonDBConnector;
	}

	public EmoticonFrameDBConnector getEmoticonFrameDBConnector() {
		return emoticonFrameDBConnector;
	}

	public EmoticonManageDBConnector getEmoticonManageDBConnector() {
		return emoticonManageDBConnector;
	}

	public FavoriteEmoticonDBConnector getFavoriteEmoticonDBConnector() {
		return favoriteEmoticonDBConnector;
	}

	public FloatingSettingDBConnector getFloatingSettingDBConnector() {
		return floatingSettingDBConnector;
	}

	public MemberDBConnector getMemberDBConnector() {
		return memberDBConnector;
	}

	public MyFeelBgDBConnector getMyFeelBgDBConnector() {
		return myFeelBgDBConnector;
	}

	public NotifyBlockDBConnector getNotifyBlockDBConnector() {
		return notifyBlockDBConnector;
	}

	public NotifySettingDBConnector getNotifySettingDBConnector() {
		return notifySettingDBConnector;
	}

	public PhotoEmoticonDBConnector getPhotoEmoticonDBConnector() {
		return photoEmoticonDBConnector;
	}

	public ProfileDBConnector getProfileDBConnector() {
		return profileDBConnector;
	}

	public QuickMenuAppDBConnector getQuickMenuAppDBConnector() {
		return quickMenuAppDBConnector;
	}

	public RoomDBConnector getRoomDBConnector() {
		return roomDBConnector;
	}

	public RoomMemberDBConnector getRoomMemberDBConnector() {
		return roomMemberDBConnector;
	}

	public SendPaymentOnstoreDBConnector getSendPaymentOnstoreDBConnector() {
		return sendPaymentOnstoreDBConnector;
	}

	public TalkDBConnector getTalkDBConnector() {
		return talkDBConnector;
	}

	public VersionDBConnector getVersionDBConnector() {
		return versionDBConnector;
	}
}
