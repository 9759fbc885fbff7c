/*
 * Describes one server endpoint: its URL, an integer method code, a content type and headers. By
 * default the method is 1, the content type is "application/json" and the header map is empty. The
 * content type can only be set through the three-argument constructor.
 */
package com.melbetix.network.data;

import java.util.HashMap;
import java.util.Map;

public class ServerApiInfo 
{
	private String              url;
	private int                 method = 1;
	private String              contentType = "application/json";
	/**
	 * Starts as an empty mutable map, so callers can add entries through getHeader(). setHeader
	 * replaces the map outright, and a null passed in is returned as it is.
	 */
	private Map<String, String> header = new HashMap<String, String>();
	
	public ServerApiInfo(String url)
	{
		super();
		
		this.url = url;
	}
	
	public ServerApiInfo(String url, int method)
	{
		super();
		
		this.url = url;
		this.method = method;
	}

	public ServerApiInfo(String url, int method, String contentType)
	{
		super();
		
		this.url = url;
		this.method = method;
		this.contentType = contentType;
	}
	
	public String getContentType()
	{
		return contentType;
	}

	public Map<String, String> getHeader()
	{
		return header;
	}

	public int getMethod()
	{
		return method;
	}
	
	public String getUrl()
	{
		return url;
	}

	public void setHeader(Map<String, String> header)
	{
		this.header = header;
	}

	public void setMethod(int method)
	{
		this.method = method;
	}
}
