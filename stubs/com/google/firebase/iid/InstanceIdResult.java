// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult, which no registry serves.
package com.google.firebase.iid;

public interface InstanceIdResult
{
	String getToken();
}
