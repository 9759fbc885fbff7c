/*
 * Lazily built single instance that registers itself with DBMgr as a member listener when
 * constructed; its change callback does nothing.
 */
package com.melralia.flashtalk.db;

public class DBDataCenter implements BaseDBConnector.OnDBChangeListener{
	private static DBDataCenter instance;

	private DBDataCenter() {
		init();
	}


	public static DBDataCenter getInstance() {
		if(instance == null) instance = new DBDataCenter();

		return instance;
	}

	public void init() {
		DBMgr.getInstance().registerMemberListener(this);
	}

	@Override
	public <T> void onChanged(BaseDBConnector.NotifyType type, T data) {
	}
}
