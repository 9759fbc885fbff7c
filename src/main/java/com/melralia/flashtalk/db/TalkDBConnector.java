package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.net.data.ConfirmTalkRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class TalkDBConnector extends BaseDBConnector {
    private static final String TAG = TalkDBConnector.class.getSimpleName();
    public static final String TABLE_NAME = "talk";     // 테이블 이름

    // 테이블 컬럼 이름들
    public static final String COLUMN_ROWID = "_id";                    // PK 아이디
    public static final String COLUMN_SERVER_TALK_ID = "server_talk_id";     // 서버 톡 아이디
    public static final String COLUMN_SERVER_BRAND_ID = "server_brand_id";      // 서버 브랜드 아이디
    public static final String COLUMN_SERVER_EMOTICON_ID = "server_emoticon_id";      // 서버 이모티콘 아이디
    public static final String COLUMN_MSG = "msg";                  // 메세지
    public static final String COLUMN_FRAME_COUNT = "frame_count";              // 프레임 개수
    public static final String COLUMN_EMOTICON_FRAME_NAME = "emoticon_frame_name";    // 이모티콘 프레임 이름
    public static final String COLUMN_SENDER_ID = "sender_id";              // 보낸이 아이디(서버)
    public static final String COLUMN_SEND_TIME = "send_time";              // 보낸시간
    public static final String COLUMN_SENDER_NAME = "sender_name";            // 보낸이 닉네임
    public static final String COLUMN_SENDER_PROFILE_PATH = "sender_profile_path";      // 보낸이 프로필 이미지 url 경로
    public static final String COLUMN_SENDER_RANDOM_COLOR = "sender_random_color";      // 보낸이 랜덤 배경칼라
    public static final String COLUMN_IS_SEND_ERROR = "is_send_error";      // 보내기 에러 여부
    public static final String COLUMN_CONFIRM_TIME = "confirm_time";      // 대화 서버 확인 시각
    public static final String COLUMN_UNCONFIRM_COUNT = "unconfirm_count";      // 아직 확인하지 않은 유저 카운트
    public static final String COLUMN_MSG_TYPE = "msg_type";      // 메세지 타입
    public static final String COLUMN_IMAGE_TYPE = "image_type";      // 이미지 타입
    public static final String COLUMN_IMAGE_IDX = "image_idx";      // 이미지 인덱스
    public static final String COLUMN_IMAGE_URL = "image_url";      // 이미지 url
    public static final String COLUMN_ROOM_ID = "room_id";          // 채팅방 아이디
    public static final String COLUMN_USER_ID = "user_id";          // 유져 아이디

    public TalkDBConnector() {
        super();
    }

    /**
     * DB에 추가될 데이터 리턴
     *
     * @param data
     */
    private ContentValues toContentValues(BaseFrameData data) {
        ContentValues values = new ContentValues();
        if(data instanceof TalkData) {
            TalkData talkData = (TalkData) data;
            values.put(COLUMN_SERVER_TALK_ID, talkData.getServerTalkId());
            values.put(COLUMN_SERVER_BRAND_ID, talkData.getServerBrandId());
            values.put(COLUMN_SERVER_EMOTICON_ID, talkData.getServerEmoticonId());
            values.put(COLUMN_EMOTICON_FRAME_NAME, talkData.getFrameName());
            values.put(COLUMN_FRAME_COUNT, talkData.getFrameCount());
            values.put(COLUMN_MSG, talkData.getMsg());
            values.put(COLUMN_SENDER_ID, talkData.getSenderMemberId());
            values.put(COLUMN_SEND_TIME, talkData.getSendTime());
            values.put(COLUMN_SENDER_NAME, talkData.getSenderNickname());
            values.put(COLUMN_SENDER_PROFILE_PATH, talkData.getSenderProfilePath());
            values.put(COLUMN_SENDER_RANDOM_COLOR, talkData.getSenderRandomColor());
            values.put(COLUMN_MSG_TYPE, talkData.getMsgType());
            values.put(COLUMN_IMAGE_TYPE, talkData.getImageType());
            values.put(COLUMN_IMAGE_IDX, talkData.getImageIdx());
            values.put(COLUMN_IMAGE_URL, talkData.getImageUrl());
            values.put(COLUMN_UNCONFIRM_COUNT, talkData.getUnconfirmCount());
            values.put(COLUMN_ROOM_ID, talkData.getRoomId());
            values.put(COLUMN_USER_ID, talkData.getUserId());
            values.put(COLUMN_CONFIRM_TIME, talkData.getConfirmTime());
            values.put(COLUMN_IS_SEND_ERROR, talkData.isSendError() ? 1 : 0);
        }

        return values;
    }

    /**
     * 커서의 현재 행을 TalkData로 변환한다.
     * 멤버 정보가 조인되어 있으면 멤버의 닉네임, 프로필 정보를 우선 사용한다.
     *
     * @param cursor
     */
    private TalkData cursorToTalkData(Cursor cursor) {
        TalkData talkData = new TalkData();
        try {
            // 닉네임, 이미지 경로 처리를 위해
            int columnIndex = cursor.getColumnIndex("email");
            String memberNick = columnIndex != -1 ? cursor.getString(columnIndex) : null;
            String senderNickname = null;
            String senderProfilePath = null;
            String randomColor = null;
            if (TextUtils.isEmpty(memberNick)) { // 멤버 정보가 없으면 톡 자체 데이터로 처리(나가기한 후 일 수도 있음)
                senderNickname = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_NAME));
                senderProfilePath = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_PROFILE_PATH));
                randomColor = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_RANDOM_COLOR));
            } else {
                senderNickname = cursor.getString(cursor.getColumnIndex("nickname"));
                senderProfilePath = cursor.getString(cursor.getColumnIndex("profile_path"));
                randomColor = cursor.getString(cursor.getColumnIndex("random_color"));
                // 멤버 이름이 바뀌었으면 수정된 닉네임으로 변경
                String contactNickname = cursor.getString(cursor.getColumnIndex("contact_nickname"));
                String changedNickname = cursor.getString(cursor.getColumnIndex("changed_nickname"));
                // 친구가 프로필 닉네임 변경이 최우선, 내가 연락처 닉네임 변경이 그 다음 순위로 적용
                if (!TextUtils.isEmpty(changedNickname)) {
                    senderNickname = changedNickname;
                } else if (!TextUtils.isEmpty(contactNickname)) {
                    senderNickname = contactNickname;
                }
            }

            talkData.setSenderNickname(senderNickname);
            talkData.setSenderProfilePath(senderProfilePath);
            talkData.setSenderRandomColor(randomColor);
            long id = ((columnIndex = cursor.getColumnIndex("talk_id")) != -1 ? cursor.getLong(columnIndex) : cursor.getLong(cursor.getColumnIndex(COLUMN_ROWID)));
            talkData.setId(id);
            talkData.setServerTalkId(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_TALK_ID)));
            talkData.setServerBrandId(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_BRAND_ID)));
            talkData.setServerEmoticonId(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_EMOTICON_ID)));
            talkData.setFrameName(cursor.getString(cursor.getColumnIndex(COLUMN_EMOTICON_FRAME_NAME)));
            talkData.setFrameCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FRAME_COUNT)));
            talkData.setMsg(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
            talkData.setSenderMemberId(cursor.getLong(cursor.getColumnIndex(COLUMN_SENDER_ID)));
            talkData.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
            talkData.setSendError(cursor.getLong(cursor.getColumnIndex(COLUMN_IS_SEND_ERROR)) == 1);
            talkData.setConfirmTime(cursor.getLong(cursor.getColumnIndex(COLUMN_CONFIRM_TIME)));
            talkData.setUnconfirmCount(cursor.getInt(cursor.getColumnIndex(COLUMN_UNCONFIRM_COUNT)));
            talkData.setMsgType(cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_TYPE)));
            talkData.setImageType(cursor.getInt(cursor.getColumnIndex(COLUMN_IMAGE_TYPE)));
            talkData.setImageIdx(cursor.getLong(cursor.getColumnIndex(COLUMN_IMAGE_IDX)));
            talkData.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
            talkData.setRoomId(cursor.getLong(cursor.getColumnIndex(COLUMN_ROOM_ID)));
            talkData.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return talkData;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("CREATE TABLE ");
            strBuilder.append(TABLE_NAME + " ( ");
            strBuilder.append(COLUMN_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
            strBuilder.append(COLUMN_SERVER_TALK_ID + " INTEGER,");
            strBuilder.append(COLUMN_SERVER_BRAND_ID + " INTEGER,");
            strBuilder.append(COLUMN_SERVER_EMOTICON_ID + " INTEGER,");
            strBuilder.append(COLUMN_EMOTICON_FRAME_NAME + " TEXT,");
            strBuilder.append(COLUMN_FRAME_COUNT + " INTEGER,");
            strBuilder.append(COLUMN_MSG + " TEXT,");
            strBuilder.append(COLUMN_SENDER_ID + " INTEGER,");
            strBuilder.append(COLUMN_SEND_TIME + " INTEGER,");
            strBuilder.append(COLUMN_SENDER_NAME + " TEXT,");
            strBuilder.append(COLUMN_SENDER_PROFILE_PATH + " TEXT,");
            strBuilder.append(COLUMN_SENDER_RANDOM_COLOR + " TEXT,");
            strBuilder.append(COLUMN_IS_SEND_ERROR + " INTEGER DEFAULT 0,");
            strBuilder.append(COLUMN_CONFIRM_TIME + " INTEGER,");
            strBuilder.append(COLUMN_UNCONFIRM_COUNT + " INTEGER,"); // 새메세지와 같은 경우 아직 수신을 하지 않은 사람 수를 카운팅 해서 등록(안읽은 수로 판단)
            strBuilder.append(COLUMN_MSG_TYPE + " INTEGER,");
            strBuilder.append(COLUMN_IMAGE_TYPE + " INTEGER DEFAULT 0,");
            strBuilder.append(COLUMN_IMAGE_IDX + " INTEGER,");
            strBuilder.append(COLUMN_IMAGE_URL + " TEXT,");
            strBuilder.append(COLUMN_ROOM_ID + " INTEGER,");
            strBuilder.append(COLUMN_USER_ID + " INTEGER,");
            strBuilder.append("FOREIGN KEY(" + COLUMN_ROOM_ID + ")" + " REFERENCES room(_id) ON DELETE CASCADE");

            strBuilder.append(");");
            db.execSQL(strBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(TAG, "== SQLException : " + e.getMessage());
        }
    }

    /**
     * 아이템 추가
     *
     * @param talkData
     * @return 추가된 row 아이디, 실패 시 -1
     */
    public long addItem(BaseFrameData talkData) {
        long rowId = -1;
        try {
            SQLiteDatabase db = openDatabase(1);
            rowId = db.insert(TABLE_NAME, null, toContentValues(talkData));
            if (rowId == -1) {
                return rowId;
            }
            talkData.setId(rowId);
            notify(NotifyType.Add, talkData);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }

        return rowId;
    }

    /**
     * 복수의 데이터를 하나의 트랜젝션으로 추가/업데이트 한다
     *
     * @param insertTalks 추가할 대화 목록
     * @param updateTalks 수정할 대화 목록
     * @param userId      유져 아이디
     * @return 성공 여부
     */
    public boolean applyAllItemsByGubun(ArrayList<TalkData> insertTalks, ArrayList<TalkData> updateTalks, long userId) {
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = openDatabase(1);
            db.beginTransaction();

            // Insert 처리
            if (!Utils.isEmpty(insertTalks)) {
                int rowLen = 0;
                for (TalkData insertData : insertTalks) {
                    Logger.d(TAG, "applyAllItemsByGubun() add server talk id: " + insertData.getServerTalkId());
                    long id = db.insert(TABLE_NAME, null, toContentValues(insertData));
                    if (id != -1) {
                        rowLen++;
                        insertData.setId(id);
                    }
                }
                if (rowLen != insertTalks.size()) {
                    result = false;
                }
            }

            // 추가가 모두 성공했다면 수정 처리
            if (result) {
                if (!Utils.isEmpty(updateTalks)) {
                    for (TalkData updateData : updateTalks) {
                        Logger.d(TAG, "Update server talk id: " + updateData.getServerTalkId());
                        db.update(TABLE_NAME, toContentValues(updateData), COLUMN_SERVER_TALK_ID + "=? and " + COLUMN_USER_ID + "=?", new String[]{String.valueOf(updateData.getServerTalkId()), String.valueOf(userId)});
                    }
                }
            }

            // 추가가 모두 성공했다면 트렌젝션 성공 설정
            if (result) {
                db.setTransactionSuccessful();

                if(!Utils.isEmpty(insertTalks)) {
                    notify(NotifyType.Add, insertTalks);
                }
                if(!Utils.isEmpty(updateTalks)) {
                    notify(NotifyType.Update, updateTalks);
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase();
        }

        return false;
    }

    /**
     * 아이템 제거
     *
     * @param talkData
     * @return 삭제된 row 수
     */
    public int deleteItem(TalkData talkData) {
        int row = 0;
        try {
            SQLiteDatabase db = openDatabase(1);
            String whereClause = (new StringBuilder())
                    .append(COLUMN_ROWID)
                    .append("=?").toString();

            row = db.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(talkData.getId())});
            Logger.d(TAG, "Row num: " + row);
            if (row > 0) {
                notify(NotifyType.Delete, talkData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            row = 0;
        } finally {
            closeDatabase();
        }

        return row;
    }

    /**
     * 아이템 제거 (All)
     */
    public void deleteItems() {
        try {
            SQLiteDatabase db = openDatabase(1);
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 특정 채팅방, 유져 대화 목록 삭제 (All)
     *
     * @param roomId
     * @param userId
     */
    public void deleteItems(long roomId, long userId) {
        try {
            SQLiteDatabase db = openDatabase(1);
            int row = db.delete(TABLE_NAME, COLUMN_ROOM_ID + "=? And " + COLUMN_USER_ID + "=?", new String[]{String.valueOf(roomId), String.valueOf(userId)});
            Logger.d(TAG, "delete row nums: " + row);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Talk ServerTaklId로 유져 id에 맞는 데이터 한개 리턴
     *
     * @param serverTalkId
     * @param userId
     */
    public TalkData getItemWithServerTalkId(long serverTalkId, long userId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(0);

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_MSG_TYPE + "=? and ");
            sql.append("a." + COLUMN_SERVER_TALK_ID + "=? ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + "=? ");
            sql.append("ORDER BY a." + COLUMN_SEND_TIME + " DESC limit 1;");

            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(1), String.valueOf(serverTalkId), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TalkData result = cursorToTalkData(cursor);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    /**
     * 선택한 대화 목록 아이템 리턴
     *
     * @param roomId 방번호
     * @param userId 유져ID
     */
    public ArrayList<TalkData> getItems(long roomId, long userId) {
        Cursor cursor = null;
        ArrayList<TalkData> list = new ArrayList<TalkData>();
        try {
            SQLiteDatabase db = openDatabase(0);
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_ROOM_ID + "=? ");
            sql.append("and ");
            sql.append("a." + COLUMN_USER_ID + "=? ");
            sql.append("ORDER BY ");
            sql.append("a." + COLUMN_SERVER_TALK_ID + " DESC");
            sql.append(";");

            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(roomId), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    TalkData talkData = cursorToTalkData(cursor);
                    list.add(talkData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return list;
	}

    /**
     * 선택한 대화 목록 이전 아이템 리턴
     *
     * @param roomId
     * @param userId
     * @param serverTalkId
     */
    public ArrayList<TalkData> getItemsBefore(long roomId, long userId, long serverTalkId) {
        Cursor cursor = null;
        ArrayList<TalkData> list = new ArrayList<TalkData>();
        try {
            SQLiteDatabase db = openDatabase(0);

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_ROOM_ID + "=? ");
            sql.append("and ");
            sql.append("a." + COLUMN_USER_ID + "=? ");
            sql.append("and ");
            sql.append("(a." + COLUMN_IS_SEND_ERROR + " is null or a." + COLUMN_IS_SEND_ERROR + "=0) ");
            sql.append("And a." + COLUMN_SERVER_TALK_ID + "<? ");
            sql.append("ORDER BY ");
            sql.append("a." + COLUMN_SEND_TIME + " ASC;");

            cursor = db.rawQuery(sql.toString(),
                    new String[]{String.valueOf(roomId), String.valueOf(userId), String.valueOf(serverTalkId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(cursorToTalkData(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return list;
    }

    public ArrayList<TalkData> getItemsV2(long roomId, long userId, long serverTalkId, int limit) {
        Cursor cursor = null;
        ArrayList<TalkData> list = new ArrayList<TalkData>();
        try {
            SQLiteDatabase db = openDatabase(0);
            if(serverTalkId <= 0) {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ");
                sql.append("a.*, ");
                sql.append("b.email, ");
                sql.append("b.nickname, ");
                sql.append("b.contact_nickname, ");
                sql.append("b.changed_nickname, ");
                sql.append("b.profile_path, ");
                sql.append("b.random_color ");
                sql.append("FROM " + TABLE_NAME + " a ");
                sql.append("left join member b ");
                sql.append("ON ");
                sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
                sql.append("AND ");
                sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
                sql.append("WHERE ");
                sql.append("a." + COLUMN_ROOM_ID + "=? ");
                sql.append("and ");
                sql.append("a." + COLUMN_USER_ID + "=? ");
                sql.append("and ");
                sql.append("(a." + COLUMN_IS_SEND_ERROR + " is null or a." + COLUMN_IS_SEND_ERROR + "=0) ");
                sql.append("GROUP BY ");
                sql.append("a." + COLUMN_SERVER_TALK_ID + " ");
                sql.append("ORDER BY ");
                sql.append("a." + COLUMN_SERVER_TALK_ID + " DESC ");
                sql.append("limit ?;");
                cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(roomId), String.valueOf(userId), String.valueOf(limit)});

            } else {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ");
                sql.append("a.*, ");
                sql.append("b.email, ");
                sql.append("b.nickname, ");
                sql.append("b.contact_nickname, ");
                sql.append("b.changed_nickname, ");
                sql.append("b.profile_path, ");
                sql.append("b.random_color ");
                sql.append("FROM " + TABLE_NAME + " a ");
                sql.append("left join member b ");
                sql.append("ON ");
                sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
                sql.append("AND ");
                sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
                sql.append("WHERE ");
                sql.append("a." + COLUMN_ROOM_ID + "=? ");
                sql.append("and ");
                sql.append("a." + COLUMN_USER_ID + "=? ");
                sql.append("And a." + COLUMN_SERVER_TALK_ID + "<? ");
                sql.append("and ");
                sql.append("(a." + COLUMN_IS_SEND_ERROR + " is null or a." + COLUMN_IS_SEND_ERROR + "=0) ");
                sql.append("GROUP BY ");
                sql.append("a." + COLUMN_SERVER_TALK_ID + " ");
                sql.append("ORDER BY ");
                sql.append("a." + COLUMN_SERVER_TALK_ID + " DESC ");
                sql.append("limit ?;");
                cursor = db.rawQuery(sql.toString(),
                        new String[]{String.valueOf(roomId), String.valueOf(userId), String.valueOf(serverTalkId), String.valueOf(limit)});
            }

            if (cursor != null && cursor.getCount() > 0) {
                // 서버톡 아이디 순으로 저장한다.
                cursor.moveToLast();
                do {
                    list.add(cursorToTalkData(cursor));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return list;
    }

    /**
     * 서버에서 받은 확인 시각으로 대화의 확인 시각을 업데이트
     *
     * @param conversations 확인된 대화 목록
     * @param userId        유져 아이디
     */
    public void updateConfirmTime(ArrayList<ConfirmTalkRequestData.Conversation> conversations, long userId) {
        if (Utils.isEmpty(conversations)) {
            return;
        }
        try {
            SQLiteDatabase db = openDatabase(1);

            ContentValues values = new ContentValues();
            for (ConfirmTalkRequestData.Conversation conversation : conversations) {
                values.put(COLUMN_CONFIRM_TIME, DateUtils.getTimeMillisecond(conversation.getConfirmtime()));
                int result = db.update(TABLE_NAME, values, COLUMN_SERVER_TALK_ID + "=? And " + COLUMN_USER_ID + "=?",
                        new String[]{String.valueOf(conversation.getConversationseq()), String.valueOf(userId)});
                Logger.d(TAG, "Update result is " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 아이템 업데이트
     *
     * @param talkData
     * @return 업데이트된 row 수, 실패 시 -1
     */
    public int updateItem(TalkData talkData) {
        int row = 0;
        try {
            SQLiteDatabase db = openDatabase(1);
            String whereClause = new StringBuilder()
                    .append(COLUMN_ROWID)
                    .append("=?")
                    .toString();

            ContentValues values = toContentValues(talkData);

            String whereArgs[] = new String[]{String.valueOf(talkData.getId())};
            row = db.update(TABLE_NAME, values, whereClause, whereArgs);
            Logger.d(TAG, "Update result is " + row);
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
        } finally {
            closeDatabase();
        }

        return row;
    }

    /**
     * 대화 정보 업데이트 정보
     *
     * @param serverTalkId 서버 톡 아이디
     * @param msg          메세지
     * @param sendTime     타임스템프
     * @return 업데이트된 row 수, 실패 시 -1
     */
    public int updateTalkInfo(long serverTalkId, String msg, long sendTime) {
        int row = 0;
        try {
            SQLiteDatabase db = openDatabase(1);
            String whereClause = new StringBuilder()
                    .append(COLUMN_SERVER_TALK_ID)
                    .append("=?")
                    .toString();

            ContentValues values = new ContentValues();
            values.put(COLUMN_MSG, msg);
            values.put(COLUMN_SEND_TIME, sendTime);

            String whereArgs[] = new String[]{String.valueOf(serverTalkId)};
            row = db.update(TABLE_NAME, values, whereClause, whereArgs);
            Logger.d(TAG, "Update result is " + row);
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
        } finally {
            closeDatabase();
        }

        return row;
    }

    /**
     * 아직 확인하지 않은 유저 카운트 업데이트
     *
     * @param talkData
     * @return 업데이트된 row 수, 실패 시 -1
     */
    public synchronized int updateUnconfirmCount(TalkData talkData) {
        int row = 0;

        try {
            SQLiteDatabase db = openDatabase(1);
            String whereClause = new StringBuilder()
                    .append(COLUMN_ROWID)
                    .append("=?")
                    .toString();

            ContentValues values = new ContentValues();
            values.put(COLUMN_UNCONFIRM_COUNT, talkData.getUnconfirmCount());


            String whereArgs[] = new String[]{String.valueOf(talkData.getId())};
            row = db.update(TABLE_NAME, values, whereClause, whereArgs);
            Logger.d(TAG, "Update result is " + row);
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
        } finally {
            closeDatabase();
        }

        return row;
    }

    /**
     * 서버 톡 아이디별로 아직 확인하지 않은 유저 카운트를 줄이고, 필요시 확인 시각을 기록
     *
     * @param talknIds 서버 톡 아이디 목록
     * @param confirm  확인 시각 기록 여부
     * @param userId   유져 아이디
     */
    public synchronized void updateUnconfirmCountAndConfirmTime(ArrayList<Long> talknIds, boolean confirm, long userId) {
        if (talknIds == null || talknIds.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = openDatabase(1);

            long confirmTime = Calendar.getInstance().getTimeInMillis();
            ArrayList<TalkData> successDatas = new ArrayList<TalkData>();

            for (long serverTalkId : talknIds) {
                Cursor cursor = db.query(TABLE_NAME, null, COLUMN_SERVER_TALK_ID + "=?",
                        new String[]{String.valueOf(serverTalkId)}, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    int unconfirmCount = cursor.getInt(cursor.getColumnIndex(COLUMN_UNCONFIRM_COUNT));
                    Logger.d(TAG, "unconfirmCount: " + unconfirmCount);

                    ContentValues values = new ContentValues();
                    values.put(COLUMN_UNCONFIRM_COUNT, unconfirmCount - 1);
                    if (confirm) {
                        values.put(COLUMN_CONFIRM_TIME, confirmTime);
                    }

                    int res = db.update(TABLE_NAME, values, COLUMN_SERVER_TALK_ID + "=?",
                            new String[]{String.valueOf(serverTalkId)});
                    Logger.d(TAG, "unconfirmCount update result: " + res);

                    if (res > 0) {
                        TalkData updateData = new TalkData();
                        updateData.setServerTalkId(serverTalkId);
                        updateData.setUserId(userId);
                        successDatas.add(updateData);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            notify(NotifyType.ConfirmTalk, successDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 아직 홗인하지 않은 메세지 concoversationseq 수집
     *
     * @param roomId roomId. 유져가 참여하고 있는 room 아이디
     * @param userId 사용자 멤버 아이디
     */
    public Vector<Long> getUnconfirmServerTalkIds(long roomId, long userId) {
        Cursor cursor = null;
        Vector<Long> talkIds = new Vector<Long>();

        try {
            SQLiteDatabase db = openDatabase(0);

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_MSG_TYPE + "=? and ");
            sql.append("a." + COLUMN_ROOM_ID + "=? ");
            sql.append("and ");
            sql.append("a." + COLUMN_USER_ID + "=? ");
            sql.append("and a." + COLUMN_CONFIRM_TIME + " <= 0 ");
            sql.append("ORDER BY ");
            sql.append("a." + COLUMN_SEND_TIME + " DESC;");

            cursor = db.rawQuery(sql.toString(),
                    new String[]{String.valueOf(1), String.valueOf(roomId), String.valueOf(userId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    talkIds.add(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_TALK_ID)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return talkIds;
    }

    /**
     * 최근 대화 아이템을 가져온다. 안읽은 메세지도 포함
     *
     * @param roomId room 아이디
     */
    public TalkData getRecentItem(long roomId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(0);
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_IS_SEND_ERROR + "!=1 and ");
            sql.append("a." + COLUMN_MSG_TYPE + "=? and ");
            sql.append("a." + COLUMN_ROOM_ID + "=? ");
            sql.append("ORDER BY ");
            sql.append("a." + COLUMN_SEND_TIME + " DESC ");
            sql.append("limit 1;");

            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(1), String.valueOf(roomId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TalkData result = cursorToTalkData(cursor);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    /**
     * 가장 최근 대화 아이템을 리턴한다.
     *
     * @param roomId        검색할 방
     * @param userId        사용자 아이디
     * @param excludeUserId -1이면 사용자가 보낸 메세지를 제외하고, 그 외에는 사용자가 보낸 메세지만 검색
     */
    public TalkData getRecentItem(long roomId, long userId, long excludeUserId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(0);
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_MSG_TYPE + "=? and ");
            sql.append("a." + COLUMN_ROOM_ID + "=? ");
            sql.append("and ");
            sql.append("a." + COLUMN_USER_ID + "=? ");
            String sql1;
            String[] args;
            if (excludeUserId == -1) {
                sql1 = sql.toString() + "and " + "a." + COLUMN_SENDER_ID + "!=? ORDER BY " + "a." + COLUMN_SEND_TIME + " DESC limit 1;";
                args = new String[]{String.valueOf(1), String.valueOf(roomId), String.valueOf(userId), String.valueOf(userId)};
            } else {
                sql1 = sql.toString() + "and " + "a." + COLUMN_SENDER_ID + "=? ORDER BY " + "a." + COLUMN_SEND_TIME + " DESC limit 1;";
                args = new String[]{String.valueOf(1), String.valueOf(roomId), String.valueOf(userId), String.valueOf(userId)};
            }

            cursor = db.rawQuery(sql1.toString(), args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TalkData result = cursorToTalkData(cursor);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    /**
     * <P>
     * 가장 최신 메세지 아이템을 꺼낸다.
     *
     * @return 메세지 없음 : NULL. 메세지 있음 : 가장 최신의 메세지 아이템
     */
    public TalkData getLastItem(long roomId, long userId) {
        TalkData result = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = openDatabase(0);
            String selection = COLUMN_MSG_TYPE + "=? And " + COLUMN_ROOM_ID + "=? And " + COLUMN_USER_ID + "=?";
            String[] selectionArg = {String.valueOf(1), String.valueOf(roomId), String.valueOf(userId)};
            String orderBy = COLUMN_SEND_TIME + " DESC" + " limit 1";
            cursor = db.query(TABLE_NAME, null, selection, selectionArg, null, null, orderBy);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    result = cursorToTalkData(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return result;
    }

    /**
     * <P>
     * 새로운 메세지를 DB로 부터 읽어온다. 자신의 메세지는 제외한다.
     *
     * @return 메세지 없음 : NULL. 메세지 있음 : 가장 최신의 메세지 아이템
     */
    public TalkData getLastOtherItem(long roomId, long userId) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = openDatabase(0);

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a." + COLUMN_ROWID + " talk_id, ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left outer join member b ");
            sql.append("on ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append(" ");
            sql.append("WHERE  ");
            sql.append("a." + COLUMN_MSG_TYPE + "=? And ");
            sql.append("a." + COLUMN_ROOM_ID + "=? And ");
            sql.append("a." + COLUMN_SENDER_ID + " != ? ");
            sql.append("And ");
            sql.append("a." + COLUMN_USER_ID + "=?  ");
            sql.append("ORDER BY ");
            sql.append("a." + COLUMN_SEND_TIME + " desc  ");
            sql.append("limit 1;");

            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(1), String.valueOf(roomId), String.valueOf(userId), String.valueOf(userId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TalkData result = cursorToTalkData(cursor);

                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    /**
     * <P>
     * 사용자가 보낸 가장 최신 메세지를 DB로 부터 읽어온다.
     *
     * @return 메세지 없음 : NULL. 메세지 있음 : 가장 최신의 메세지 아이템
     */
    public TalkData getLastMeItem(long userId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(0);
            String[] selectionArg = {String.valueOf(userId), String.valueOf(userId)};
            // 채팅방의 최신 정보를 가져오기 위해서 talk 과 room을 조인해서 사용
            // talk중에 내 메세지를 가져오기 위해 제약을 추가
            cursor = db.rawQuery("SELECT a._id talk_id, a.*, b.* FROM talk a, room b  WHERE  a.room_id = b._id and a.user_id=? And a.sender_id == ? ORDER BY a."
                    + TalkDBConnector.COLUMN_SEND_TIME + " desc  limit 1;", selectionArg);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TalkData result = cursorToTalkData(cursor);

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    /**
     * 확인되지 않은 새로운 메세지 개수 (MSG Type 만 확인)
     *
     * @param userId 개수를 가져오고 싶은 유져 아이디
     */
    public int getTotalNewMsgCount(long userId) {
        return getNewMsgCount(-1, userId);
    }

    /**
     * 확인되지 않은 새로운 메세지 개수 (MSG Type 만 확인)
     *
     * @param roomId 개수를 가져오고 싶은 채팅방 아이디, 전체 대화를 가져오려면, -1
     * @param userId 개수를 가져오고 싶은 유져 아이디
     */
    public int getNewMsgCount(long roomId, long userId) {
        int result = 0;

        Cursor cursor = null;

        try {
            SQLiteDatabase db = openDatabase(0);

            String selection = "";
            String[] selectionArg = null;
            // 내가 보낸거는 뺀다.
            if (roomId == -1) {
                selection = COLUMN_CONFIRM_TIME + "=? and " + COLUMN_MSG_TYPE + "=? And " + COLUMN_USER_ID + "=? And " + COLUMN_SENDER_ID + "!=?";
                selectionArg = new String[]{String.valueOf(0), String.valueOf(1), String.valueOf(userId), String.valueOf(userId)};
            } else {
                selection = COLUMN_CONFIRM_TIME + "=? and " + COLUMN_MSG_TYPE + "=? And " + COLUMN_ROOM_ID + "=? and " + COLUMN_USER_ID + "=? And " + COLUMN_SENDER_ID + "!=?";
                selectionArg = new String[]{String.valueOf(0), String.valueOf(1), String.valueOf(roomId), String.valueOf(userId), String.valueOf(userId)};

            }
            cursor = db.query(TABLE_NAME, new String[]{"count(*)"}, selection,
                    selectionArg, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
                Logger.d(TAG, "new msg count: " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return result;
    }

    /**
     * 주어진 대화들의 서버 톡 아이디로 DB 아이템 리턴
     *
     * @param list
     * @param userId
     */
    public ArrayList<TalkData> getTalkItems(ArrayList<TalkData> list, long userId) {
        if (Utils.isEmpty(list)) {
            return null;
        }

        Cursor cursor = null;

        int size = list.size();

        String selection = "";

        String[] selectionArgs = new String[size + 1];
        selectionArgs[0] = String.valueOf(userId);
        selection = TalkDBConnector.COLUMN_USER_ID + "=? and " + TalkDBConnector.COLUMN_SERVER_TALK_ID + " in (";

        int index = 1;
        for (TalkData talkData : list) {
            selection += "?";
            selectionArgs[index] = String.valueOf(talkData.getServerTalkId());

            if (index < size) {
                selection += ",";
            } else {
                selection += ")";
            }
            index++;
        }

        ArrayList<TalkData> newList = new ArrayList<TalkData>();
        try {
            SQLiteDatabase db = openDatabase(0);
            cursor = db.query(TalkDBConnector.TABLE_NAME, null, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    TalkData data = cursorToTalkData(cursor);
                    newList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return newList;
    }

    /**
     * 보내기 에러가 있는 아이템들을 가져옵니다.
     *
     * @param roomId 방 번호
     * @param userId userID
     */
    public ArrayList<TalkData> getSendErrorItems(long roomId, long userId) {
        Cursor cursor = null;
        ArrayList<TalkData> talkDatas = new ArrayList<TalkData>();

        try {
            SQLiteDatabase db = openDatabase(0);

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("a.*, ");
            sql.append("b.email, ");
            sql.append("b.nickname, ");
            sql.append("b.contact_nickname, ");
            sql.append("b.changed_nickname, ");
            sql.append("b.profile_path, ");
            sql.append("b.random_color ");
            sql.append("FROM " + TABLE_NAME + " a ");
            sql.append("left join member b ");
            sql.append("ON ");
            sql.append("a." + COLUMN_SENDER_ID + " = b.member_id ");
            sql.append("AND ");
            sql.append("a." + COLUMN_USER_ID + " = b.user_id ");
            sql.append("WHERE ");
            sql.append("a." + COLUMN_ROOM_ID + "=? ");
            sql.append("and ");
            sql.append("a." + COLUMN_USER_ID + "=? ");
            sql.append("and ");
            sql.append("a." + COLUMN_IS_SEND_ERROR + "='1' ");
            sql.append("ORDER BY ");
            sql.append("a." + COLUMN_SEND_TIME + " ASC");
            sql.append(";");

            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(roomId), String.valueOf(userId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    talkDatas.add(cursorToTalkData(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return talkDatas;
    }

    public void updateSenderNicknameByLeave(long senderId, long userId) {
        try {
            SQLiteDatabase db = openDatabase(1);

            ContentValues values = new ContentValues();
            // 해당 보낸이의 닉네임을 비운다
            values.put(COLUMN_SENDER_NAME, "");

            int result = db.update(TABLE_NAME, values,
                    COLUMN_SENDER_ID + "=?",
                    new String[]{String.valueOf(senderId)});

            Logger.d(TAG, "Update result is " + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

}
