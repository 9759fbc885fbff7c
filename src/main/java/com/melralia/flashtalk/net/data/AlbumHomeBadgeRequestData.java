/*
 * Serves as both request and response for album home badge counts. Before sending, the caller sets
 * the member id, the last follower-confirm time, and one Params entry per album template with its
 * last like-confirm time. These are serialized under memberseq, lastFollowerConfirmTime and
 * albumTmplts. The response's data block returns a badge count per template as AlbumTmpltBadge
 * items, each keyed by albumTmpltSeq.
 */
package com.melralia.flashtalk.net.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumHomeBadgeRequestData extends HeyUpBaseRequest {
    public ResultData getResultData() {
        return resultData;
    }

    @SerializedName("data")
    private ResultData resultData;

    public void setAlbumTmpltList(ArrayList<Params> albumTmpltList) {
        this.albumTmpltList = albumTmpltList;
    }

    @SerializedName("albumTmplts")
    private ArrayList<Params> albumTmpltList;

    public void setLastFollowerConfirmTime(String lastFollowerConfirmTime) {
        this.lastFollowerConfirmTime = lastFollowerConfirmTime;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    @SerializedName("lastFollowerConfirmTime")
    private String lastFollowerConfirmTime;


    @SerializedName("memberseq")
    private long    memberId;


    /**
     * Outgoing entry that pairs a template sequence with the time its likes were last checked. It
     * has setters only, because it is only serialized.
     */
    public static class Params {
        public void setAlbumTmpltSeq(long albumTmpltSeq) {
            this.albumTmpltSeq = albumTmpltSeq;
        }

        public void setLastLikeConfirmTime(String lastLikeConfirmTime) {
            this.lastLikeConfirmTime = lastLikeConfirmTime;
        }

        @SerializedName("albumTmpltSeq")
        private long      albumTmpltSeq;
        @SerializedName("lastLikeConfirmTime")
        private String  lastLikeConfirmTime;
    }

    public class ResultData {
        public ArrayList<AlbumTmpltBadge> getAlbumTmpltBadgeList() {
            return albumTmpltBadgeList;
        }

        @SerializedName("albumTmplts")
        private ArrayList<AlbumTmpltBadge> albumTmpltBadgeList;

    }

    /**
     * Incoming badge count for one album template.
     */
    public static class AlbumTmpltBadge {
        @SerializedName("albumTmpltSeq")
        private long      albumTmpltSeq;
        @SerializedName("badgeCount")
        private int     badgeCount;

        /**
         * Equality depends only on albumTmpltSeq, so contains or indexOf can find a template's
         * badge from an instance built with just setAlbumTmpltSeq. badgeCount is ignored. The
         * argument is cast without a type check, so it must be an AlbumTmpltBadge.
         */
        @Override
        public boolean equals(@Nullable Object obj) {

            if ( albumTmpltSeq == ((AlbumTmpltBadge)obj).albumTmpltSeq ) {
                return true;
            }
            return false;
        }

        public long getAlbumTmpltSeq() {
            return albumTmpltSeq;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public void setAlbumTmpltSeq(long albumTmpltSeq) {
            this.albumTmpltSeq = albumTmpltSeq;
        }
    }



}
