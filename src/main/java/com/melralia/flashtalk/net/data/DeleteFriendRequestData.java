package com.melralia.flashtalk.net.data;

// Registered in HeyUpApplication; no screen sends it.
public class DeleteFriendRequestData extends HeyUpBaseRequest {
}
